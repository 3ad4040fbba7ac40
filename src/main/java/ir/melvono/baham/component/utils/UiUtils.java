package ir.melvono.baham.component.utils;

import android.content.Context;
import android.os.Handler;

import app.threads.WorkerThread;
import ir.melvono.baham.util.Application;

/** The XMPP connection's shared threads and the application context it sends its broadcasts from. */
public final class UiUtils {
    /** Connecting and re-enabling XMPP run here, one after another, off the main thread. */
    public static final WorkerThread networkQueue = new WorkerThread("networkQueue");
    /** Disconnecting runs on a thread of its own. */
    public static final Handler executor = new Handler(new WorkerThread("xmppExecutor").getLooper());
    public static final Context appContext = Application.getContext();

    private UiUtils() {}
}
