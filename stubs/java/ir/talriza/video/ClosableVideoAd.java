package ir.talriza.video;

import android.app.Activity;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. A closable video ad that never loads: it is never ready nor visible, and showing it does nothing. */
public class ClosableVideoAd {
    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isVisible() {
        return false;
    }

    public void show(Activity activity) {
    }

    public void destroy() {
    }
}
