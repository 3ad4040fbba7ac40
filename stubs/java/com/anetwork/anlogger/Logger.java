package com.anetwork.anlogger;

import android.util.Log;

/** Stand-in for the ad SDK's logger (not the library): writes to android.util.Log. */
public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
