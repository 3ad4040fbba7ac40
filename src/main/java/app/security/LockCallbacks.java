package app.security;

import android.app.Activity;

/**
 * Told by the pin-protected screens when they pause, stop, resume or see the user act; the app
 * lock decides from these when to show the lock screen.
 */
public interface LockCallbacks {
    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityResumed(Activity activity);

    /** Interaction alone changes nothing unless the lock says otherwise. */
    default void onUserInteracted(Activity activity) {
    }
}
