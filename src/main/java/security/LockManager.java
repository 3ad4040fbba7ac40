package security;

import android.content.Context;

import app.lock.AppLockImpl;

/**
 * What notifications need to know about the app lock: whether one is set up, and whether the user
 * has unlocked the app in this session (false until the lock screen reports a verified pin).
 */
public class LockManager {

    public static volatile boolean unlocked = false;

    public static boolean isLockEnabled(Context context) {
        return AppLockImpl.hasLockSetup(context);
    }
}
