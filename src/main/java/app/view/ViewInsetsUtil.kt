package app.view

import android.view.View

/** Shows a list, or hides it while it is in its empty state. */
object ViewInsetsUtil {
    @JvmStatic
    fun setEmptyState(view: View, isEmpty: Boolean) {
        view.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
