package ir.melvono.baham.component.emojicon;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Passes nested scroll events straight to the default behavior without changing them.
 */
public final class ScrollSearchViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

}
