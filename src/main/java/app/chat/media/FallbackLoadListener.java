package app.chat.media;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.daimajia.easing.R;

import images.ImageMetadata;

import ir.melvono.baham.enums.ProfileMediaContentType;

import androidx.core.content.ContextCompat;

import listeners.ImageLoadListener;

/**
 * Listener for the retried thumbnail load. It is the last step, so failure shows a fixed
 * placeholder instead of retrying again.
 */
public class FallbackLoadListener extends ImageLoadListener {
    public final PictureLoadListener listener;

    public FallbackLoadListener(PictureLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        listener.progressView.setVisibility(View.GONE);
        // Video rows get a video placeholder drawable. Other rows get a res: URI to a loading
        // gradient drawable.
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
        setFinalImage(id, (ImageMetadata) imageInfo, animatable);
    }
    public void setFinalImage(String id, ImageMetadata imageInfo, Animatable animatable) {
        // The animatable is passed on as null, so an animated result is not handed to the base
        // handler.
        super.onFinalImageSet(id, imageInfo, null);
        listener.progressView.setVisibility(View.GONE);
    }
}
