package ir.talriza.video;

import android.content.Context;
import android.view.View;

import ir.talriza.video.model.VideoParams;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. The view that would play a video ad; with no ad it plays nothing, and back is never held. */
public class VideoAdView extends View {
    public VideoAdView(Context context) {
        super(context);
    }

    public void setVideoParams(VideoParams params) {
    }

    public boolean isBackDisabled() {
        return false;
    }

    public void close() {
    }
}
