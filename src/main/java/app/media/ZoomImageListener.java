/*
 * Fresco listener for a message image that loads on tap. Once the image arrives, it sizes the
 * holder's image to the picture's aspect ratio, hides the spinner and rebinds the image's click to
 * open the zoom screen for the URL kept in the view's tag. On failure it only hides the spinner.
 */
package app.media;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.imagepipeline.image.ImageInfo;
import ir.melvono.baham.enums.Prefix;
import ir.melvono.baham.model.Picture;
import ir.melvono.baham.model.ZoomObject;
import ir.melvono.baham.ui.media.image.ZoomActivity;

import com.facebook.drawee.controller.BaseControllerListener;

public class ZoomImageListener extends BaseControllerListener {
    public final MessageAdapter adapter;
    public final MessageAdapter.MessageViewHolder holder;

    public ZoomImageListener(MessageAdapter adapter, MessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        ImageInfo imgI = (ImageInfo) imageInfo;
        handleImage(id, imgI, animatable);

    }

    public final void openPicture(View view) {
        String nm = view.getTag().toString();
        adapter.activity.startActivity(ZoomActivity.createIntent(adapter.activity,
                new ZoomObject(new Picture(nm), Prefix.PhpThumb, false)));
    }

    public void handleImage(String id, ImageInfo imgI, Animatable animatable) {
        super.onFinalImageSet(id, imgI, animatable);
        // Example: 300×1200 gives 0.25, which is under 0.3, so the ratio falls back to 1 and the
        // view is drawn square.
        float imageRatio = (float) imgI.getWidth() / imgI.getHeight();
        if (imageRatio < .3) imageRatio = 1f;
        holder.image.setAspectRatio(imageRatio);
        holder.progress.setVisibility(View.GONE);
        // Later taps zoom instead of reloading.
        holder.image.setOnClickListener(this::openPicture);

    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        holder.progress.setVisibility(View.GONE);
    }
}
