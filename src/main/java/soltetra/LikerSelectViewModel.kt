/*
 * Loads the UserSession user's followers or following one page at a time and reports progress, the
 * empty state and the items to the attached view, cast to SelectionCallback. offset and hasMore
 * hold the paging state. loadLikers runs only while hasMore is true and clears it for the request
 * in flight, and onLikersLoaded sets it again.
 */
package soltetra

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.api.ApiService
import app.api.TextHolder
import app.dialog.BaseListPresenter
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.util.utils.AppUtils2
import app.helpers.UserSession

class LikerSelectViewModel : BaseListPresenter<Any>() {
    var isFollower: Boolean = false
    var offset = 0
    var hasMore = true

    fun onLikersLoaded(response: TextHolder) {
        try {
            (view as SelectionCallback?)?.onPositionChanged(View.GONE)
            val items = response.value as ArrayList<LikerList>? ?: ArrayList<LikerList>()
            (view as SelectionCallback?)?.onPageChanged(if (items.isEmpty() && offset==0) View.VISIBLE else View.GONE)
            // offset counts the items received, and a page of 25 or more means another may follow.
            // For example, 25 items move offset from 0 to 25 with hasMore true, and 10 more move
            // it to 35 and stop paging.
            offset += items.size
            hasMore = items.size >= 25
            (view as SelectionCallback?)?.onItemsLoaded(items)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * hasMore stays false after an error, so no more pages load until the dialog resets it.
     */
    fun onLoadError(it: Throwable) {
        (view as SelectionCallback?)?.apply {
            onPositionChanged(View.GONE)
            onRefresh()
        }
    }

    fun loadLikers(activity: FragmentActivity?) {
        if (activity != null&&hasMore) {
            // When offline nothing is requested and hasMore stays true, so a later scroll can try
            // again.
            if (!AppUtils2.instance.isOnline(activity)) {
                (view as SelectionCallback?)?.onRefresh()
                (view as SelectionCallback?)?.onPageChanged(View.VISIBLE)
                return
            }
            // Cleared before the call so that scroll events during the request cannot start a
            // second one.
            hasMore=false
            (view as SelectionCallback?)?.onPositionChanged(View.VISIBLE)
            (view as SelectionCallback?)?.onPageChanged(View.GONE)
            ApiService.getUserFriends(
                UserSession.userId,
                if (isFollower) "follower" else "following",
                offset.toString(),
                ""
            ).enqueue(
                activity,
                { response -> onLikersLoaded(response) },
                { throwable -> onLoadError(throwable) })
        }
    }

    fun notifySelection() {
        (view as SelectionCallback?)?.onSelectionDone()
    }
}
