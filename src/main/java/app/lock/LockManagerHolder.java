/*
 * Holds the active LockManager in a static field. startLocking resets any previous manager,
 * installs the AppLockImpl singleton and calls its lockApp.
 */
package app.lock;

import android.content.Context;

public class LockManagerHolder {

    public static LockManager current;
    public static LockManagerHolder instance;

    public static LockManagerHolder getInstance() {
        synchronized (LockManagerHolder.class) {
            if (instance == null) {
                instance = new LockManagerHolder();
            }
        }
        return instance;
    }

    public void startLocking(Context context, Class mActivityClass, int lockMode) {
        if (this.current != null) {
            this.current.resetLock();
        }

        // getInstance returns an existing singleton when there is one, so later calls reuse it and
        // their arguments are ignored.
        this.current = AppLockImpl.getInstance(context,mActivityClass,lockMode);

        this.current.lockApp();
    }

    public LockManager getCurrent() {
        return this.current;
    }
}
