package app.threads;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread that runs the work posted to it in order.
 */
public final class WorkerThread extends HandlerThread {
    private final Handler handler;

    public WorkerThread(String name) {
        super(name);
        start();
        handler = new Handler(getLooper());
    }

    public void postRunnable(Runnable runnable) {
        handler.post(runnable);
    }
}
