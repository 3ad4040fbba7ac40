/*
 * A linear layout manager whose scrolling in both directions can be switched off through a
 * LiveData flag that is read each time scrolling is checked.
 */
package ir.melvono.baham.tools

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager

class LockableLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    private val isScrollDisabled: LiveData<Boolean?>
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Only a value of true blocks scrolling; null and false both leave the normal
     * LinearLayoutManager behaviour in place.
     */
    override fun canScrollHorizontally(): Boolean {
        return isScrollDisabled.value != true && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return isScrollDisabled.value != true && super.canScrollVertically()
    }
}
