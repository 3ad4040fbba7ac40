package helpers;

import android.util.Log;

import app.helpers.AnalyticsLogger;

/** The app's log: debug lines to logcat, errors also to the analytics error report. */
public final class Logger {

    private static final String TAG = "Baham";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Logs the parts joined by spaces. */
    public static void logAll(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        Log.d(TAG, sb.toString());
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /** Logs the error and hands it to the analytics error report. */
    public static void reportException(Throwable e, boolean async) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
        AnalyticsLogger.INSTANCE.logError(TAG, async ? "reportException(async)" : "reportException", e);
    }
}
