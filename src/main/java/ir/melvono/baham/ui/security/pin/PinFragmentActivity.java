/*
 * Keeps a static LockCallbacks listener for FragmentActivity subclasses, separate from
 * PinCompatActivity's; this class only stores or clears it and never calls it.
 */
package ir.melvono.baham.ui.security.pin;

import androidx.fragment.app.FragmentActivity;

import app.security.LockCallbacks;

public abstract class PinFragmentActivity extends FragmentActivity {
private static LockCallbacks lifecycleListener;
    public static void setLifecycleListener(LockCallbacks listener) {
        if(lifecycleListener!=null)
            lifecycleListener=null;
        lifecycleListener = listener;
    }
    public static void clearLifecycleListener() {
        lifecycleListener=null;
    }
}
