/*
 * Filters log calls by one process-wide minimum level before passing them to android.util.Log.
 * Lower Log constants mean more verbose output, so a call prints only when the set level is at or
 * below the call's own priority.
 */
package io.norsalix;

import android.util.Log;

import java.io.File;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

final class NorsalixLog {
    private static final boolean LogToFile = false;
    public static final String SDK_VERSION_NAME = "2.0.1";
    public static final String TAG_PREF = "NORSALIX-";

    OutputStreamWriter streamWriter = null;
    private FileLogThread logQueue = null;

    private static volatile NorsalixLog Instance;
    private File currentFile = null;
    SimpleDateFormat dateFormat;
    private static int logLevel;

    private static int getLogLevel() {
        // Zero, the int default, or any negative value counts as unset, so INFO applies. For
        // example, with level 0 the effective level is INFO (4), so d() at DEBUG (3) is dropped.
        if (logLevel > 0)
            return logLevel;
        // defaults to INFO when no level has been set
        return Log.INFO;
    }

    /**
     * Expects a Log priority constant such as Log.DEBUG; passing 0 brings back the INFO default.
     */
    static void setLogLevel(int logLevel) {
        NorsalixLog.logLevel = logLevel;
    }

    private NorsalixLog() {

    }

    /**
     * Double-checked locking: the volatile field publishes a fully built instance to other
     * threads, and the local copy saves a second volatile read.
     */
    static NorsalixLog getInstance() {
        NorsalixLog localInstance = Instance;
        if (localInstance == null) {
            synchronized (NorsalixLog.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NorsalixLog();
                }
            }
        }
        return localInstance;
    }

    public static void e(String t, String m, Throwable th) {
        if (getLogLevel() <= Log.ERROR)
            Log.e(t, m, th);
    }

    public static void e(String t, String m) {
        if (getLogLevel() <= Log.ERROR)
            Log.e(t, m);
    }

    /**
     * The tag is ignored; the stack trace goes to standard error instead of Log.
     */
    public static void e(String t, Throwable th) {
        if (getLogLevel() <= Log.ERROR)
            th.printStackTrace();
    }

    public static void d(String t, String m) {
        if (getLogLevel() <= Log.DEBUG)
            Log.d(t, m);
    }

    public static void i(String t, String m) {
        if (getLogLevel() <= Log.INFO)
            Log.i(t, m);
    }

    public static void v(String t, String m) {
        if (getLogLevel() <= Log.VERBOSE)
            Log.v(t, m);
    }

    public static void w(String t, String m, Throwable th) {
        // The WARN check happens in the two-argument w, so this overload filters the same way; th
        // must be non-null.
        w(t, m + "\n" + th.getMessage());
    }

    public static void wtf(String t, Throwable th) {
        e(t, th);
    }

    /**
     * For m "x" and o {1, 2} this yields "x [1, 2, ]". The string is built even when VERBOSE is
     * filtered out.
     */
    public static void v(String t, String m, Object... o) {
        String s = "";
        for (Object i : o) {
            s += i + ", ";
        }
        s = m + " [" + s + "]";
        v(t, s);
    }

    public static void w(String t, String mes) {
        if (getLogLevel() <= Log.WARN)
            Log.w(t, mes);
    }

}
