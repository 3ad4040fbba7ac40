/*
 * Callable holding a non-null FirebaseAnalytics that returns analytics.zza().zzH() unchanged on
 * each call.
 */
package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SessionIdTask implements Callable {
    public final FirebaseAnalytics analytics;

    public SessionIdTask(FirebaseAnalytics analytics) {
        // A null instance fails here, at construction, rather than inside call().
        Objects.requireNonNull(analytics);
        this.analytics = analytics;
    }

    @Override
    public Object call() {
        return this.analytics.zza().zzH();
    }
}
