/*
 * First-stage Fresco listener for the thumbnails MediaAdapter.loadPicture requests. A successful
 * load hides the progress view, which is the overlay loadPicture passes in. A failure builds a
 * fresh controller for the same thumbnail URL with a FallbackLoadListener wrapping this object, so
 * the image is requested once more and a second failure ends on a placeholder.
 */
package app.chat.media;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import app.helpers.ThumbnailConfig;

import com.facebook.imagepipeline.image.ImageInfo;

import ir.melvono.baham.model.Picture;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.drawee.controller.BaseControllerListener;

public class PictureLoadListener extends BaseControllerListener {
    public final MediaAdapter adapter;
    public final SimpleDraweeView imageView;
    public final View progressView;
    public final Picture picture;

    public PictureLoadListener(MediaAdapter adapter, SimpleDraweeView iv, View progressView, Picture pic) {
        this.adapter = adapter;
        this.imageView = iv;
        this.progressView = progressView;
        this.picture = pic;
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        // The new controller carries FallbackLoadListener rather than this class, so each bind
        // makes at most one retry without a counter.
        PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setControllerListener(new FallbackLoadListener(this));
        imageView.setController(builder
                .setUri(Uri.parse(ThumbnailConfig.INSTANCE.buildThumbUrl(picture.getName(), ThumbnailConfig.INSTANCE.getSizePreset21())))
                .build());
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        setFinalImage(id, (ImageInfo) imageInfo, animatable);
    }
    public void setFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        progressView.setVisibility(View.GONE);
    }
}
