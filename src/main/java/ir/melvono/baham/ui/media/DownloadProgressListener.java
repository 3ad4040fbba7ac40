/*
 * Reacts to cache events from the CacheDataSource used while a played video is saved to a file.
 * When the cache is ignored, it shows a toast about a temporary copy and deletes the target file.
 * When cached bytes are read, it replaces the download button image with a completion animation,
 * fades the button out and shows a saved toast. Every UI change is posted through the owning
 * VideoPlayer's runOnUiThread and is skipped once that activity is finishing.
 */
package ir.melvono.baham.ui.media;

import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;

import java.io.File;

import androidx.media3.datasource.cache.CacheDataSource;

/**
 * Handles progress updates during video download.
 */
public class DownloadProgressListener implements CacheDataSource.EventListener {

    private final VideoPlayer videoPlayer;
    private final ImageView view;
    private final File file;

    public DownloadProgressListener(VideoPlayer videoPlayer, ImageView view, File file) {
        this.videoPlayer = videoPlayer;
        this.view = view;
        this.file = file;
    }

    @Override
    public void onCacheIgnored(int status) {
        try {
            if (!videoPlayer.isFinishing()) {
                videoPlayer.runOnUiThread(this::showSuccessToast);
            }
            // The file is deleted even when the activity is finishing. File.delete reports failure
            // by returning false, so a file that stays on disk goes unnoticed here.
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCachedBytesRead(long downloaded, long total) {
        if (!videoPlayer.isFinishing() && view != null) {
            videoPlayer.runOnUiThread(() -> showAnimatedSuccess(view));
        }
    }

    private void showSuccessToast() {
        mToast.ShowToast(videoPlayer, ToastType.Success, R.string.downloaded_to_temp);
    }

    private void showAnimatedSuccess(ImageView view) {
        // create can return null. In that case the else branch simply hides the button instead of
        // animating it.
        AnimatedVectorDrawableCompat animatedDrawable = AnimatedVectorDrawableCompat.create(videoPlayer, R.drawable.download_complete_5secs);
        view.setImageDrawable(animatedDrawable);
        if (animatedDrawable != null) {
            animatedDrawable.start();
            if (!videoPlayer.isFinishing()) {
                // The fade starts 2000 ms after the animation begins and lasts 500 ms, so the
                // button is gone about 2.5 s after completion.
                YoYo.with(Techniques.FadeOutDown)
                        .delay(2000)
                        .duration(500)
                        .onEnd(animator -> view.setVisibility(View.GONE))
                        .playOn(view);
            }
        } else {
            view.setVisibility(View.GONE);
        }
        mToast.ShowToast(videoPlayer, ToastType.Success, R.string.video_saved);
    }
}
