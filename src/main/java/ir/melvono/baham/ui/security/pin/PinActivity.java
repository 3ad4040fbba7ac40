/*
 * Holds a single process-wide LockCallbacks in a static field that setPin replaces and clearPin
 * empties.
 */
package ir.melvono.baham.ui.security.pin;

import android.app.Activity;

import app.security.LockCallbacks;

public abstract class PinActivity extends Activity {

    public static LockCallbacks pin;

    public static void clearPin() {
        PinActivity.pin = null;
    }

    public static void setPin(LockCallbacks pin) {
        if (PinActivity.pin != null)
            PinActivity.pin = null;
        PinActivity.pin = pin;
    }
}
