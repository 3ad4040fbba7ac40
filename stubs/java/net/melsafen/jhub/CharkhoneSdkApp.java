package net.melsafen.jhub;

import android.content.Context;

/**
 * Stand-in for the vendor in-app billing SDK's settings (not the SDK). The host app never sets
 * the SDK up, so no context, icon, full-screen choice or step listener is configured (null).
 */
public final class CharkhoneSdkApp {
    public static final String TAG = "CharkhoneSdk";

    /** Told the phone number before the code is requested; false stops the purchase. */
    public interface StepListener {
        boolean nextStep(String mobile);
    }

    private CharkhoneSdkApp() {
    }

    public static Context getContext() {
        return null;
    }

    public static Integer getIconResId() {
        return null;
    }

    public static Boolean isFullScreen() {
        return null;
    }

    public static StepListener getStepListener() {
        return null;
    }
}
