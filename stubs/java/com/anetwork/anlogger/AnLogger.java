package com.anetwork.anlogger;

import android.util.Log;

/** Stand-in for the ad SDK's logger (not the library): writes to android.util.Log. */
public final class AnLogger {
    private AnLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
