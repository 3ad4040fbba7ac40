/*
 * Static pass-throughs to SecureSharedData that hold no state of their own: each getter passes on
 * its key and default, and each setter passes on its key and value. putString, setString and write
 * all make the same saveData call, and putInt and setInt share saveIntData, so the legacy names
 * can be mixed freely.
 */
package ir.melvono.baham.share;

import android.content.Context;

import app.preferences.SecureSharedData;

/**
 * The legacy screens' name for the app's key/value store: the same entries ("uname", "upw",
 * "MyID", ...) that SecureSharedData keeps, which the rest of the app reads.
 */
public final class PrefsHelper {
    /**
     * The class has only static calls, so no instance is ever made.
     */
    private PrefsHelper() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SecureSharedData.getData(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SecureSharedData.saveData(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        SecureSharedData.saveData(context, key, value);
    }

    public static void write(Context context, String key, String value) {
        SecureSharedData.saveData(context, key, value);
    }

    /**
     * Ints go through SecureSharedData's int calls rather than the string ones.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return SecureSharedData.getIntData(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SecureSharedData.saveIntData(context, key, value);
    }

    public static void setInt(Context context, String key, int value) {
        SecureSharedData.saveIntData(context, key, value);
    }

    public static void remove(Context context, String key) {
        SecureSharedData.removeData(context, key);
    }
}
