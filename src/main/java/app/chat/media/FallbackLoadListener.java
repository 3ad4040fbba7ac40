/*
 * Second-stage Fresco listener that PictureLoadListener installs after a first thumbnail load
 * fails. It reads the adapter, image view and progress view from that PictureLoadListener, hides
 * the progress view on success or failure, and on failure shows a local placeholder.
 */
package app.chat.media;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import ir.melvono.baham.R;

import com.facebook.imagepipeline.image.ImageInfo;

import ir.melvono.baham.enums.ProfileMediaContentType;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.controller.BaseControllerListener;

public class FallbackLoadListener extends BaseControllerListener {
    public final PictureLoadListener listener;

    public FallbackLoadListener(PictureLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        listener.progressView.setVisibility(View.GONE);
        // Video adapters get a drawable directly; every other mediaType, null included, loads the
        // gradient drawable through a res-scheme URI whose path is the resource id.
        if(listener.adapter.mediaType == ProfileMediaContentType.video){
            listener.imageView.setImageDrawable(ContextCompat.getDrawable(listener.adapter.context, R.drawable.ic_video_ph));
        }else{
            listener.imageView.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.img_loading_grad))
                    .build());
        }
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        setFinalImage(id, (ImageInfo) imageInfo, animatable);
    }
    public void setFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, null);
        listener.progressView.setVisibility(View.GONE);
    }
}
