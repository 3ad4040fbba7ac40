/*
 * Holds a window, changes its soft input mode on construction, and installs the subclass's insets
 * listener on the decor view once attach is called.
 */
package insets;

import android.view.View;
import android.view.Window;

public abstract class InsetsListenerBase {
    public Window window;

    public InsetsListenerBase(Window window) {
        this.window = window;
        // 16 is SOFT_INPUT_ADJUST_RESIZE.
        window.setSoftInputMode(16);
    }

    public abstract View.OnApplyWindowInsetsListener createListener();

    public void attach() {
        window.getDecorView().setOnApplyWindowInsetsListener(createListener());
    }
}
