package ir.melvono.baham.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.appcompat.app.AppCompatActivity;
import java.util.HashMap;
import java.util.Map;

import app.receiver.LockRegistry;

/**
 * Base of the app's screens. It counts the live instances of each screen class, so that
 * {@link #isRunning(Class)} can answer when the system refuses the task list.
 */
public class BaseActivity extends AppCompatActivity {

    private static final Map<Class<?>, Integer> live = new HashMap<>();
    /** The app lock's hooks: the lock that is set up sees the screen resume and asks for the PIN. */
    private final LockRegistry lock = new LockRegistry(() -> this);

    public static boolean isRunning(Class<?> activityClass) {
        synchronized (live) {
            Integer count = live.get(activityClass);
            return count != null && count > 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (live) {
            Integer count = live.get(getClass());
            live.put(getClass(), count == null ? 1 : count + 1);
        }
        lock.onActivityCreate();
    }

    @Override
    protected void onResume() {
        lock.onActivityResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        lock.onActivityPause();
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        lock.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        lock.onActivityDestroy();
        synchronized (live) {
            Integer count = live.get(getClass());
            if (count != null && count > 1) live.put(getClass(), count - 1);
            else live.remove(getClass());
        }
        super.onDestroy();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) focus = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** Called before a form is sent; it may run off the main thread. */
    protected void beforeSubmit() {
        runOnUiThread(this::hideKeyboard);
    }
}
