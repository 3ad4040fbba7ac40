package ir.melvono.baham.util.emoji.emojicon

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

class ScrollSearchViewOnScrollBehavior<V : View> : CoordinatorLayout.Behavior<V>() {
    /**
     * Forwards all arguments, including the consumed array, to the base Behavior unchanged.
     */
    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
    }



}
