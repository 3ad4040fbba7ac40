package ir.talriza.core;

import android.view.View;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Gives the SDK's views fresh ids. */
public final class ViewIds {
    private ViewIds() {
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
