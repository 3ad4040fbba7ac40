/*
 * Starts itself in its constructor. run prepares a looper, builds the handler on it, opens the
 * latch and then loops. Every post, delay and cancel first waits on that latch for the handler, so
 * a task posted right after construction waits until the loop exists and is then queued in order.
 */
package core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A thread with its own looper; tasks posted to it run on it one after another, in order.
 */
public class WorkerThread extends Thread {

    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile Handler handler;

    public WorkerThread(String name) {
        super(name);
        start();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        // Counted down only after the handler is assigned, so a caller that returns from await
        // without being interrupted reads a handler that is already set.
        ready.countDown();
        Looper.loop();
    }

    private Handler handler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            // The interrupt flag is set again, and the field is returned as it stands, which is
            // still null if run has not built the handler yet.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    public void post(Runnable runnable) {
        handler().post(runnable);
    }

    public void postRunnable(Runnable runnable) {
        handler().post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public void cancel(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }
}
