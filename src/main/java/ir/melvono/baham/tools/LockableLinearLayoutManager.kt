package ir.melvono.baham.tools

import android.content.Context

import androidx.lifecycle.z_2
import androidx.recyclerview.widget.LinearLayoutManager

class LockableLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val isScrollDisabled: z_2<Boolean?>
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Only a value of exactly true blocks scrolling; null or false defer to LinearLayoutManager.
     */
    override fun canScrollHorizontally(): Boolean {
        return isScrollDisabled.f() != true && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return isScrollDisabled.f() != true && super.canScrollVertically()
    }
}
