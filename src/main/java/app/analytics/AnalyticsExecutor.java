/*
 * Thread pool that runs queued tasks on at most one worker thread, started on demand; the
 * FirebaseAnalytics argument is only checked for null.
 */
package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AnalyticsExecutor extends ThreadPoolExecutor {
    // Pool sizes and keep-alive time are fixed; the passed values are ignored.
    public AnalyticsExecutor(FirebaseAnalytics analytics, int corePoolSize, int maximumPoolSize, 
                      long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        // With core size 0 and maximum 1, each task is queued and a single worker starts when none
        // is alive, so tasks run one at a time; 30 is read in the caller's unit, e.g. 30 seconds
        // for SECONDS.
        super(0, 1, 30L, unit, workQueue);
        // This runs after super(), so a null analytics throws only once the pool is built; the
        // reference is not kept.
        Objects.requireNonNull(analytics);
    }

}
