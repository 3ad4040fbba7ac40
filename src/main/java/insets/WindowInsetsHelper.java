/*
 * Routes a window's insets callbacks to an InsetsHandler. createListener wraps applyInsets in a
 * PartitionEvent, and each applyInsets call looks up the view with viewId in the decor view and
 * passes it, the value and the shared AtomicInteger to the handler. Nothing is installed until the
 * inherited attach() is called.
 */
package insets;

import android.view.View;
import android.view.Window;

import java.util.concurrent.atomic.AtomicInteger;

public class WindowInsetsHelper extends InsetsListenerBase {
    public int viewId;
    public InsetsHandler handler;

    public AtomicInteger state;

    /**
     * Targets android.R.id.content, the window's content container.
     */
    public WindowInsetsHelper(Window window, InsetsHandler handler, AtomicInteger state) {
        this(window, handler, android.R.id.content, state);
    }

    public WindowInsetsHelper(Window window, InsetsHandler handler, int viewId, AtomicInteger state) {
        super(window);
        this.handler = handler;
        this.viewId = viewId;
        this.state = state;
    }

    /**
     * Uses a ScrollInsetsAnimator with a null counter, which that handler does not read.
     */
    public WindowInsetsHelper(Window window) {
        this(window, new ScrollInsetsAnimator(), null);
    }

    @Override
    public View.OnApplyWindowInsetsListener createListener() {
        return new PartitionEvent(this::applyInsets);
    }

    public final View findContentView() {
        return window.getDecorView().findViewById(this.viewId);
    }

    /**
     * Returns false when no view with viewId exists yet, leaving the handler uncalled.
     */
    public final boolean applyInsets(int insetsType) {
        View contentRoot = findContentView();
        if (contentRoot != null) {
            return handler.handleInsets(contentRoot, insetsType, state);
        }
        return false;
    }
}
