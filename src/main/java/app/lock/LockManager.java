package app.lock;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.HashSet;

/**
 * Contract for the app lock. LockManagerHolder keeps one active manager: it calls resetLock on the
 * old one, then lockApp on the new one. Entries in trustedActivities are compared against
 * getClass().getName(), so they must be fully qualified class names. A null pin passed to setPin
 * clears the lock instead of storing anything.
 */
public abstract class LockManager {
    
    /**
     * Class names of activities that the lock ignores.
     * */
    public HashSet<String> trustedActivities = new HashSet<>();

    /**
     * Registers this manager as the active lock.
     * */
    public abstract void lockApp();

    /**
     * Return true if the lock is required for the passed visit type.
     * */
    public abstract boolean isLockRequired(int visitType);

    /**
     * Stores the hashed pin, or clears the lock when the pin is null.
     * */
    public abstract boolean setPin(@Nullable String pin);

    /**
     * Called when an activity does not need the lock screen.
     * */
    public abstract void lockIfNeeded();

    /**
     * Registers the screen receiver for the passed activity.
     * */
    public abstract void registerOnResume(Activity currentActivity);

    /**
     * Releases the screen receiver for the passed activity.
     * */
    public abstract void unregisterScreenReceiver(Activity currentActivity);

    /**
     * Cleanup anything done by the old lock accessor here.
     * Called just before being replaced by another lock accessor.
     * */
    public abstract void resetLock();

    /**
     * Return true if the passed pin matches with the one that was set.
     * */
    public abstract boolean verifyPin(@Nullable String pin);

    /**
     * Stores the lock timeout.
     * */
    public abstract void setLockTimeout(long timeout);

    /**
     * Returns the stored lock timeout.
     * */
    public abstract long getLockTimeout();

    /**
     * Return the active lock type.
     * */
    public abstract int getLockType();

    /**
     * Return whether fingerprint unlocking is enabled.
     * */
    public abstract boolean isFingerprintEnabled();

    /**
     * Stores the lock type.
     * */
    public abstract void setLockType(int lockType);

    /**
     * Stores whether fingerprint unlocking is enabled.
     * */
    public abstract void setFingerprintEnabled(boolean enable);

    /**
     * Stores the attempt count.
     * */
    public abstract void setAttemptCount(int attempts);

    /**
     * Returns the stored attempt count.
     * */
    public abstract int getAttemptCount();

    /**
     * Set the lock type that is stored with the next pin.
     * */
    public abstract void setLockMode(int lockMode);

    /**
     * Set whether the app must lock.
     * */
    public abstract void setMustLock(boolean mustLock);

}
