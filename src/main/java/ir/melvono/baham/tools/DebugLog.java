package ir.melvono.baham.tools;

import android.util.Log;

import ir.melvono.baham.BuildConfig;

/**
 * Writes the given values, joined by spaces, to the debug log of debug builds.
 */
public class DebugLog {
    private static final String TAG = "Baham";

    public static void log(Object... values) {
        if (!BuildConfig.DEBUG) return;
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(v);
        }
        Log.d(TAG, sb.toString());
    }
}
