package net.melsafen.jhub.jstore.activity;

import android.app.Activity;

/**
 * Stand-in for the vendor billing SDK's lifecycle helper (not the SDK): with no store service
 * there is nothing to bind on resume or release on pause.
 */
public class LifecycleHelper {
    public LifecycleHelper(Activity activity) {
    }

    public void pause(Activity activity) {
    }

    public void resume(Activity activity) {
    }
}
