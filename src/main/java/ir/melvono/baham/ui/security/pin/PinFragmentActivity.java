package ir.melvono.baham.ui.security.pin;

import androidx.fragment.app.FragmentActivity;

import yh.ActivityLifecycleListener;

/**
 * This keeps its own static listener, separate from PinCompatActivity's. Nothing in this class
 * calls it.
 */
public abstract class PinFragmentActivity extends FragmentActivity {
private static ActivityLifecycleListener lifecycleListener;
    public static void setLifecycleListener(ActivityLifecycleListener listener) {
        if(lifecycleListener!=null)
            lifecycleListener=null;
        lifecycleListener = listener;
    }
    public static void clearLifecycleListener() {
        lifecycleListener=null;
    }
}
