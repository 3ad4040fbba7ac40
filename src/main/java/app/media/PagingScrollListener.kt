package app.media

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.esafirm.imagepicker.helper.permission.Permission

/**
 * Reports every scroll of a list and asks for the next page once the last visible row comes
 * within [threshold] rows of the end while scrolling down.
 */
class PagingScrollListener(
    private val threshold: Int,
    private val onScroll: (RecyclerView.LayoutManager, Int, Int) -> Unit,
    private val onNearEnd: () -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        onScroll(layoutManager, dx, dy)
        if (dy > 0 && layoutManager is LinearLayoutManager &&
            layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1 - threshold
        ) {
            onNearEnd()
        }
    }

    /** What a paged list asks of the screen that hosts it. */
    interface Callback {
        /** Reloads the list from its first page. */
        fun refresh() {}

        fun onUserClick(userId: String, userName: String, storyId: String?, tag: String?, position: Int)

        fun requestPermission(permission: Permission, answer: (Boolean) -> Unit)
    }
}
