/*
 * Pages a story list from the server and pushes each result to the attached view, cast as
 * ResponseListener, and also sends caption updates and deletions for selected story ids.
 * loadStories uses hasMore as a guard: it is cleared before every request and set again only when
 * a successful response returns a full page. The companion handlers receive the view model
 * explicitly and mostly return early when the activity is finishing or no view is attached.
 * applyChanges sends the updates in the first id list, and only after they succeed does it delete
 * the second list; with no updates it deletes straight away.
 */
package app.story

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.api.TextHolder
import app.api.ApiService
import app.api.RemoteCall
import app.dialog.BaseListPresenter
import ir.melvono.baham.model.UserStoriesResponse
import observable.ObservableValue

class StoryListViewModel : BaseListPresenter<Any>() {
    /**
     * Position of the next page, advanced by the number of stories actually received rather than
     * by pageSize.
     */
    private var offset = 0
    private val pageSize = 25

    private val _emptyState = ObservableValue(false)
    val emptyState: ObservableValue<Boolean> = _emptyState

    private val _loadingState = ObservableValue(false)
    val loadingState: ObservableValue<Boolean> = _loadingState

    var hasMore = true
        private set

    /**
     * Loads the next page of stories, or the first page again when [reset] is set.
     */
    fun loadStories(
        activity: Activity,
        reset: Boolean = false,
        alternate: Boolean
    ) {
        if (reset) {
            offset = 0
            hasMore = true
        }
        if (!hasMore) return
        // Cleared before the request so a second call made before the response arrives returns at
        // the check above.
        hasMore = false

        // The first page drives the view's full toggle, while later pages only flip loadingState.
        if (offset == 0) {
            (view as ResponseListener?)?.onToggled(true)
        } else {
            _loadingState.value = true
        }

        if (alternate) {
            RemoteCall.enqueue(
                call = ApiService.getAlternateStories(offset),
                scope = viewModelScope,
                onSuccess = createSuccessHandler(activity, reset),
                onError = createErrorHandler(activity)
            )
        } else {
            RemoteCall.enqueue(
                call = ApiService.getStories(offset),
                scope = viewModelScope,
                onSuccess = createSuccessHandler(activity, reset),
                onError = createErrorHandler(activity)
            )
        }
    }

    /**
     * The returned lambda captures this view model and the reset flag, so the companion handler
     * knows whether the view should replace or append.
     */
    fun createSuccessHandler(activity: Activity, reset: Boolean): (TextHolder) -> Unit {
        return { res ->
            onStoriesLoaded(activity, this, reset, res)
        }
    }

    fun createErrorHandler(activity: Activity): (Throwable) -> Unit {
        return { t ->
            onLoadFailed(activity, this, t)
        }
    }

    companion object {
        private fun onStoriesLoaded(
            activity: Activity,
            vm: StoryListViewModel,
            reset: Boolean,
            res: TextHolder
        ) {
            try {
                // Skips every update when the activity is closing or the view was detached while
                // the request was running.
                if (activity.isFinishing || vm.view == null) return
                (vm.view as ResponseListener?)?.onReset()
                vm._loadingState.value = false
                val body = res.value as UserStoriesResponse?
                val stories = body?._return?.res ?: arrayListOf()
                // Empty only when the very first page has nothing; a later empty page at offset 25
                // leaves emptyState false.
                vm._emptyState.value = stories.isEmpty() && vm.offset == 0
                // Example: 25 stories at offset 0 move offset to 25 and keep hasMore true; 10 more
                // move it to 35 and set hasMore false.
                vm.offset += stories.size
                // A full page means more stories may follow.
                vm.hasMore = stories.size >= vm.pageSize
                (vm.view as ResponseListener?)?.showStories(stories, reset)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onChangesSaved(
            pair: Pair<java.util.ArrayList<Long>, java.util.ArrayList<Long>>,
            vm: StoryListViewModel,
            activity: FragmentActivity,
            res: TextHolder
        ) {
            try {
                // The update succeeded, so deletion of the second list is chained here; with
                // nothing to delete, the server text is shown instead.
                if (pair.second.isNotEmpty()) {
                    vm.deleteStories(vm.joinIds(pair.second), activity)
                } else {
                    (vm.view as ResponseListener?)?.onReset()
                    (vm.view as ResponseListener?)?.showError(res.text?:"")
                }
            } catch (e: Exception) {
            }
        }

        private fun onChangesFailed(activity: FragmentActivity, vm: StoryListViewModel, it: Throwable) {
            try {
                if (activity.isFinishing || vm.view == null) return
                (vm.view as ResponseListener?)?.onReset()
                (vm.view as ResponseListener?)?.onRefresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onDeleteSucceeded(vm: StoryListViewModel, res: TextHolder) {
            (vm.view as ResponseListener?)?.onReset()
            (vm.view as ResponseListener?)?.showError(res.text?:"")
        }

        private fun onDeleteFailed(activity: FragmentActivity, vm: StoryListViewModel, it: Throwable) {
            try {
                if (activity.isFinishing || vm.view == null) return
                (vm.view as ResponseListener?)?.onReset()
                (vm.view as ResponseListener?)?.onRefresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * hasMore is not restored on failure, so loading resumes only through a call with reset
         * set.
         */
        private fun onLoadFailed(activity: Activity, vm: StoryListViewModel, it: Throwable) {
            try {
                if (activity.isFinishing || vm.view == null) return
                (vm.view as ResponseListener?)?.onReset()
                vm._loadingState.value = false
                (vm.view as ResponseListener?)?.onRefresh()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun applyChanges(
        activity: FragmentActivity,
        changes: Pair<java.util.ArrayList<Long>, java.util.ArrayList<Long>>,
        caption: String?
    ) {
        // Updates go first, and the deletion follows from onChangesSaved once the update succeeds.
        if (changes.first.isNotEmpty()) {
            (view as ResponseListener?)?.onToggled(true)
            val ids = joinIds(changes.first)
            RemoteCall.enqueue(
                call = ApiService.updateStories(ids, caption, false),
                scope = viewModelScope,
                onSuccess = { res ->
                    onChangesSaved(changes, this, activity, res)
                },
                onError = {
                    onChangesFailed(activity, this, it)
                }
            )
        } else {
            // With no updates, the deletion is sent directly.
            deleteStories(joinIds(changes.second), activity)
        }
    }

    fun deleteStories(ids: String, activity: FragmentActivity) {
        (view as ResponseListener?)?.onToggled(true)
        // Uses the same endpoint as updates, passing a null caption and the true flag for
        // deletion.
        RemoteCall.enqueue(
            call = ApiService.updateStories(ids, null, true),
            scope = viewModelScope,
            onSuccess = { res ->
                onDeleteSucceeded(this, res)
            },
            onError = {
               onDeleteFailed(activity, this, it)
            }
        )
    }

    /**
     * Builds a comma-separated list in iteration order, for example 3, 7 and 9 become "3,7,9".
     */
    fun joinIds(ids: java.util.ArrayList<Long>): String {
        var result = ""
        ids.forEach { id ->
            result = if (result.isEmpty()) id.toString() else "$result,$id"
        }
        return result
    }
}
