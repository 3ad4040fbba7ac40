/*
 * Hosts a video ad view in a full-screen landscape activity. onCreate rejects any container type
 * other than the three video types with an AdadException. It then builds a RelativeLayout root
 * holding one VideoAdView configured from the VideoParams extra. Back presses go through the video
 * view, which is closed when back is allowed; when the view reports back as disabled, the press is
 * ignored.
 */
package ir.talriza.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.anetwork.anlogger.AnLogger;

import ir.talriza.ad.AdContainerType;
import ir.talriza.core.AdadException;
import ir.talriza.core.ViewIds;
import ir.talriza.video.model.VideoParams;

public class AdadVideoAdActivity extends Activity {

    private VideoAdView videoView;

    /**
     * When back is disabled, the early return skips super, so the activity stays open. Otherwise
     * the view closes first and super then handles the press; with no view, super runs directly.
     */
    @Override
    public void onBackPressed() {
        if (videoView != null) {
            if (!videoView.isBackDisabled()) {
                videoView.close();
            } else {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        AdContainerType adType = (AdContainerType) intent.getSerializableExtra("i_a_a_t");
        // Only VIDEO_FULL, VIDEO_CLOSABLE and VIDEO are accepted from the extra; any other type
        // throws before the window is set up.
        if (!adType.equals(AdContainerType.VIDEO_FULL) && !adType.equals(AdContainerType.VIDEO_CLOSABLE) && !adType.equals(AdContainerType.VIDEO))
            throw new AdadException("Wrong ad type for AdadVideoAdActivity");
        // Window features must be requested before setContentView, which is called at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        VideoParams videoParamModel = intent.getParcelableExtra("i_v_p_m");

        RelativeLayout rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        // The root layout gets an id generated through ViewIds rather than one from a layout file.
        rootLayout.setId(ViewIds.generateViewId());

        videoView = new VideoAdView(this);
        videoView.setVideoParams(videoParamModel);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The video view fills the root, centered horizontally and aligned to its bottom edge.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        videoView.setLayoutParams(params);
        rootLayout.addView(videoView);
        setContentView(rootLayout);

        AnLogger.info("ADAD_SDK", "handleVideo method called and finished successfully in AdadActivity");
    }
}
