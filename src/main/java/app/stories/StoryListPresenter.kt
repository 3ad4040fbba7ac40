/*
 * Drives a paged story list for a fragment view. loadStories requests the story config only while
 * PollViewFactory.isPreviewing is false, fills PollViewFactory's pending object types and gradient
 * colors from it, and can then start paging. loadNextPage requests stories from offset loadedCount
 * and holds hasMore false while the request runs. onStoriesLoaded wraps each story in a
 * StoryMedia, advances the offset and reorders the batch with prioritizeUnseen before handing it
 * to the view. Failures set hasMore back to true and offer a retry dialog whose click calls
 * loadNextPage again.
 */
package app.stories

import android.content.ContentValues
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.StoryConfigResponse
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import app.callbacks.LikerClickListener
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.dialog.BaseListPresenter
import app.dialog.MessageDialog
import app.helpers.AppHelper
import app.helpers.UserSession

class StoryListPresenter() : BaseListPresenter<StoriesFragmentListener>() {

    /**
     * Offset sent to getSpecialStories; it grows by the size of each page that arrives.
     */
    var loadedCount = 0

    /**
     * Gate for loadNextPage: false while a request is running or after a short page, and set back
     * to true on failures.
     */
    var hasMore = true

    fun prioritizeUnseen(
        context: Context,
        list: ArrayList<StoryMedia>,
        idList: ArrayList<Long>
    ): ArrayList<StoryMedia> {
        // A null result from filterExistingIds counts as no matches.
        val result = AppHelper.filterExistingIds(context, idList) ?: arrayListOf<Any?>()
        val ordered = arrayListOf<StoryMedia>()
        // Items whose id is listed go just before the last entry, all others to the front
        for (item in list) {
            // Example with A listed, B not, and C listed: A goes in at max(-1, 0) = 0, giving [A];
            // B goes to the front, giving [B, A]; C goes in at index 1, giving [B, C, A]. Each
            // item needs at least one story, and onStoriesLoaded adds exactly one.
            if (result.contains(item.stories[0].id)) ordered.add((ordered.size - 1).coerceAtLeast(0), item) else ordered.add(0, item)
        }
        return ordered
    }

    fun insertDeliveryRecord(id: Long) {
        val app = Application.getInstance().applicationContext
        // Ids of zero or below are ignored and nothing is written.
        if (id > 0) {
            val ts = System.currentTimeMillis()
            val values = ContentValues().apply {
                put("id", id)
                put("time", ts)
                put("deliver", 0)
            }
            app.contentResolver.insert(
                BahamContentProvider.storyUri,
                values
            )
            // Observers of the messages URI are notified even though the row goes to the story
            // URI.
            app.contentResolver.notifyChange(BahamContentProvider.messagesUri, null)
        }
    }

    fun showRetryDialog(activity: FragmentActivity?) {
        if (activity == null) return
        // With no view attached, no dialog appears. A click reruns loadNextPage through
        // onRetryClick, and cancelling goes to onRetryCancelled.
        val callback = view
        callback?.onDialogRequested(
            R.string.retry,
            { d -> onRetryClick(this, activity, d) },
            true,
            { d -> onRetryCancelled(this, d) },
            false
        )
    }

    fun recordDelivery(id: Long) = insertDeliveryRecord(id)

    /** Tells the screens that list stories that this one is gone. */
    fun deleteStory(storyId: Long) =
        events.EventBus.getInstance().postEvent(events.EventBus.STORY_DELETED, storyId)

    fun loadStories(activity: FragmentActivity?, loadList: Boolean, callback: LikerClickListener) {
        // A missing or finishing activity gets no callback at all.
        if (activity == null || activity.isFinishing) return
        val factory = PollViewFactory
        // The flag is set before the config request, so repeated calls skip refetching. Only a
        // failed config load clears it again.
        if (factory.isPreviewing) {
            // Success is reported at once, even if the earlier config request has not finished
            // yet.
            callback.onResult(true)
            if (loadList) loadNextPage(activity)
        } else {
            factory.isPreviewing = true
            // Success goes to loadConfig and failure to onConfigLoadError.
            ApiService.getStoryConfig().launchInScope(
                viewModelScope,
                { result -> loadConfig(activity, loadList, this, callback, result as TextHolder) },
                { err -> onConfigLoadError(activity, this, err) }
            )
        }
    }

    fun loadNextPage(activity: FragmentActivity?) {
        // A closed hasMore drops the call, so only one page request runs at a time.
        if (activity == null || !hasMore) return
        val callback = view
        if (callback != null && callback.isActive) {
            // Closed before the request, so further calls are ignored until a result or an error
            // arrives.
            hasMore = false
            val frag = view
            // 0 equals View.VISIBLE.
            frag?.setProgressVisibility(0)
            ApiService.getSpecialStories(loadedCount).launchInScope(
                viewModelScope,
                { res -> onStoriesLoaded(activity, this, res as TextHolder) },
                { err -> onStoriesLoadError(this, activity, err) }
            )
        } else {
            // With no active view, no request is sent and a retry is offered.
            showRetryDialog(activity)
        }
    }

    companion object {

        fun onStoriesLoaded(
            activity: FragmentActivity,
            presenter: StoryListPresenter,
            data: TextHolder
        ) { try {
            // A finishing activity or a missing view leaves all state untouched.
            if (!activity.isFinishing && presenter.view != null) {
                presenter.view?.onReset()
                presenter.view?.setProgressVisibility(View.GONE)
                val response = data.value as UserStoriesResponse?
                val items = response?._return?.res ?: arrayListOf()
                // The nav view shows only when the very first page is empty: 0 items with
                // loadedCount 0 shows it, and 0 items after 25 earlier ones hides it.
                presenter.view
                    ?.setNavVisibility(if (items.isEmpty() && presenter.loadedCount == 0) View.VISIBLE else View.GONE)
                presenter.loadedCount = presenter.loadedCount + items.size
                // A full page of 25 means more stories may follow
                presenter.hasMore = items.size >= 25
                val temp = arrayListOf<StoryMedia>()
                val myId = UserSession.userId
                val ids = arrayListOf<Long>()
                for (story in items) {
                    ids.add(story.id)
                    val item = StoryMedia()
                    item.userID = story.userId
                    item.userName = story.userName
                    item.userPic = story.userPic
                    // The match is made on the text form of userId against the session's user id.
                    item.isMe = story.userId.toString() == myId
                    // Only the exact string "1" marks a story as public.
                    item.isPublic = story.isPublic == "1"
                    item.stories.add(story)
                    temp.add(item)
                }
                val ordered = presenter.prioritizeUnseen(activity, temp, ids)
                presenter.view?.addStories(ordered)
            }
        } catch (ex: Exception) {
            // A failure reopens paging so the next call can fetch again.
            presenter.hasMore = true
            ex.printStackTrace()
        } }

        fun onStoriesLoadError(
            presenter: StoryListPresenter,
            activity: FragmentActivity,
            err: Throwable
        ) { try {
            presenter.view
                ?.setProgressVisibility(View.GONE)
            presenter.hasMore = true
            // The retry dialog's click calls loadNextPage, which now passes the reopened gate.
            presenter.showRetryDialog(activity)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } }

        fun onRetryClick(
            presenter: StoryListPresenter,
            activity: FragmentActivity,
            dialog: MessageDialog?
        ) {
            presenter.loadNextPage(activity)
        }

        fun onRetryCancelled(
            presenter: StoryListPresenter,
            dialog: MessageDialog?
        ) = run {
            presenter.view?.isAdded
        }

        fun loadConfig(
            activity: FragmentActivity,
            loadList: Boolean,
            presenter: StoryListPresenter,
            callback: LikerClickListener,
            result: TextHolder
        ) { try {
            if (!activity.isFinishing) {
                // A null or wrongly typed value throws, so onConfigLoadError shows the alert toast.
                val response = result.value!! as StoryConfigResponse
                // Rebuilt from scratch on each config load, so entries from earlier loads do not
                // pile up.
                PollViewFactory.pendingViews.clear()
                for (obj in response.availableObjects) {
                    try {
                        PollViewFactory.pendingViews.add(StoryObjectType.valueOf(obj))
                    } catch (e: Exception) {
                        // Unknown names map to unSupported, so the list keeps one entry per
                        // available object, in the same order.
                        PollViewFactory.pendingViews.add(StoryObjectType.unSupported)
                    }
                }
                for (obj in response.gradientBackgrounds) {
                    try {
                        val parts = obj.split(",")
                        // Example: "x,y,z" adds a three-part array, while "x" alone, having no
                        // comma, is skipped.
                        if (parts.size > 1)
                            PollViewFactory.gradientColors.add(parts.toTypedArray())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The first page request starts before the caller learns that the config has
                // loaded.
                if (loadList) presenter.loadNextPage(activity)
                callback.onResult(true)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception here, including the cast above, also clears isPreviewing, so config
            // can be fetched again later.
            onConfigLoadError(activity, presenter, ex)
        } }

        fun onConfigLoadError(
            activity: FragmentActivity,
            presenter: StoryListPresenter,
            err: Throwable
        ) { try {
            // Clearing the flag lets the next loadStories call request the config again rather
            // than reporting success.
            PollViewFactory.isPreviewing = false
            if (!activity.isFinishing) {
                presenter.view
                    ?.showToast(R.string.three_dot_loading, ToastType.Alert)
                presenter.view?.isAdded
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } }
    }
}
