/*
 * Drives a paged story list for a CommentListView. loadNextPage fetches reported stories when
 * admin is set and archived ones otherwise, advances an offset, and passes each page through
 * saveStories to the view. Other actions load one user's stories, confirm or skip support, or
 * delete stories, and each reports back through a pair of success and error callbacks. Most
 * callbacks return early if the activity is finishing or the view is detached, then reset the view
 * and show a dialog with the result text when the result is checked. Errors mark the list empty
 * and request a refresh, and exceptions inside callbacks are printed rather than thrown.
 */
package app.supervision

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.dialog.BaseListPresenter
import app.helpers.AppHelper
import app.helpers.Logger
import observable.ObservableValue
import poll.results.PollResultHelper
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.UserStoriesResponse

class StoryViewModel : BaseListPresenter<Any>() {

    /**
     * Bound flags: empty is true when a page came back with no stories or a request failed, and
     * loadingMore shows progress for pages after the first.
     */
    val empty = ObservableValue(false)
    val loadingMore = ObservableValue(false)
    /**
     * Count of stories received so far, sent as the start of the next page request.
     */
    private var offset = 0
    var hasMore = true
        private set
    var admin = false

    /**
     * admin is read again on every page, so it should be set before the first loadNextPage.
     */
    fun createPageRequest(): RemoteCall<app.api.TextHolder> =
        if (admin) ApiService.getReportedStories(offset)
        else ApiService.getArchivedStories(offset)

    /**
     * Both outcomes of fetchStories show the same page list, so the page reaches the view whether
     * or not the helper call succeeds; the helper's own result is not used.
     */
    fun saveStories(activity: FragmentActivity, default: ArrayList<Story>) {
        PollResultHelper.fetchStories(null, default).launchWithLifecycle(
            activity,
            { onListLoaded(default, it as ArrayList<*>) },
            { onListError(default, it) }
        )
    }

    private fun onListLoaded(default: ArrayList<Story>, result: ArrayList<*>) {
        (view as CommentListView?)?.showMessages(default)
    }

    private fun onListError(default: ArrayList<Story>, error: Throwable) {
        (view as CommentListView?)?.showMessages(default)
    }

    fun loadNextPage(activity: FragmentActivity) {
        // hasMore also guards against overlapping requests. Clearing it before the request makes
        // repeat calls return until onPageSuccess sets it again, and after onPageError it stays
        // false, so paging stops.
        if (!hasMore) return
        hasMore = false
        // The first page shows the full loading state, while later pages only raise loadingMore.
        if (offset == 0) (view as CommentListView?)?.showLoading(true)
        else loadingMore.value = true
        createPageRequest().execute(
            viewModelScope,
            { onPageSuccess(activity, it) },
            { onPageError(activity, it) }
        )
    }

    fun loadUserStories(activity: FragmentActivity, id: String) {
        // For admins this call does nothing and no user stories are loaded.
        if (admin) return
        (view as CommentListView?)?.showLoading(true)
        ApiService.getUserStories(id).execute(
            viewModelScope,
            { onSelectSuccess(activity, it, id) },
            { onSelectError(activity, it) }
        )
    }

    fun sendSupport(activity: FragmentActivity, position: Long, supportAdminId: String, isSkip: Boolean) {
        (view as CommentListView?)?.scrollToMessage(position)
        ApiService.confirmStorySupport(supportAdminId, isSkip).execute(
            viewModelScope,
            { onSendSuccess(activity, it) },
            { onSendError(activity, it) }
        )
    }

    fun requestSupport(activity: FragmentActivity, position: Long, supportAdminId: String) {
        // Admins confirm support instead of deleting, with isSkip false; skipStory takes the same
        // path with isSkip true.
        if (admin) {
            sendSupport(activity, position, supportAdminId, false)
            return
        }
        (view as CommentListView?)?.showLoading(true)
        ApiService.deleteStories(true, position).execute(
            viewModelScope,
            { onFetchSuccess(activity, it, position) },
            { onFetchError(activity, it) }
        )
    }

    fun skipStory(adapterPosition: Long, supportAdminId: String?) {
        // Without an attached view there is no activity to report to, so the skip is dropped.
        val activity = (view as CommentListView?)?.hostActivity ?: return
        if (admin) {
            // A null supportAdminId is sent as an empty id.
            sendSupport(activity, adapterPosition, supportAdminId ?: "", true)
            return
        }
        ApiService.skipStoryReport(adapterPosition.toString()).execute(
            viewModelScope,
            { onSkipSuccess(activity, adapterPosition, it) },
            { onSkipError(adapterPosition, it) }
        )
    }
    
    private fun onPageSuccess(activity: FragmentActivity, result: TextHolder) {
        try {
            // Results that arrive after the activity finishes or the view detaches are ignored.
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            loadingMore.value = false
            if (result.checked) {
                AppHelper.showJsonResultDialog(activity, result.text, null, null)
            } else {
                val response = result.value as UserStoriesResponse?
                val res = response?._return?.res ?: arrayListOf()
                empty.value = res.isEmpty()
                // Example: a first page of 25 gives offset 25 and hasMore true, and a second page
                // of 10 gives offset 35 and hasMore false.
                offset += res.size
                // Only a full page of 25 means more stories may follow
                hasMore = res.size >= 25
                saveStories(activity, res)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onPageError(activity: FragmentActivity, error: Throwable) {
        try {
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            loadingMore.value = false
            (view as CommentListView?)?.onRefresh()
            empty.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSelectSuccess(activity: FragmentActivity, result: TextHolder, userId: String) {
        try {
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            // On an unchecked result the view scrolls to userId read as a number; a non-numeric id
            // throws, and the catch below only prints it.
            if (result.checked) {
                AppHelper.showJsonResultDialog(activity, result.text, null, null)
            } else {
                (view as CommentListView?)?.scrollToMessage(userId.toLong())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSelectError(activity: FragmentActivity, error: Throwable) {
        try {
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            (view as CommentListView?)?.onRefresh()
            empty.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSendSuccess(activity: FragmentActivity, result: TextHolder) {
        try {
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            if (result.checked) {
                AppHelper.showJsonResultDialog(activity, result.text, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onSendError(activity: FragmentActivity, error: Throwable) {
        try {
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            (view as CommentListView?)?.onRefresh()
            empty.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onFetchSuccess(activity: FragmentActivity, result: TextHolder, position: Long) {
        try {
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            if (result.checked) {
                AppHelper.showJsonResultDialog(activity, result.text, null, null)
            } else {
                (view as CommentListView?)?.scrollToMessage(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onFetchError(activity: FragmentActivity, error: Throwable) {
        try {
            if (activity.isFinishing || view == null) {
                return
            }
            (view as CommentListView?)?.onReset()
            (view as CommentListView?)?.onRefresh()
            empty.value = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other callbacks, the skip handlers neither check the activity nor reset the view,
     * and they log the outcome in both cases.
     */
    private fun onSkipSuccess(activity: FragmentActivity, position: Long, result: TextHolder) {
        if (result.checked) {
            AppHelper.showJsonResultDialog(activity, result.text, null, null)
        }
        Logger.log("skipNow", position, result.text)
    }

    private fun onSkipError(position: Long, error: Throwable) {
        Logger.log("skipNow", position, "error")
    }
}
