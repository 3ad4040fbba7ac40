/*
 * Glide listener that, once an image has loaded, switches its ImageView's layout height to wrap
 * content so the view takes the picture's own height instead of the height set before the load. A
 * failed load leaves that height as it was. Both callbacks return false, so Glide still puts the
 * drawable or error onto the target itself.
 */
package app.special;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

public class PicHeightListener implements RequestListener {
    public  final ImageView imageView;
    public final  SpecialFragment fragment;
    public PicHeightListener(SpecialFragment fragment, ImageView imageView){
        this.fragment=fragment;
        this.imageView=imageView;
    }
    @Override
    public  boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // False hands failure handling back to Glide; the preset height stays in place.
        return false;
    }


    // once loaded, let the image keep its own height (wrap content)
    public  boolean resetImageHeight(Drawable resource, Object model, Target target,
            DataSource dataSource, boolean isFirstResource) {
        // Wrap content replaces the provisional half-screen height.
        imageView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // False means the event is not consumed, so Glide still sets the drawable into the
        // ImageView after the height change.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast holds because the requests built in SpecialFragment load into an ImageView as
        // Drawables.
        return resetImageHeight((Drawable) resource, model, target, dataSource, isFirstResource);
    }
}
