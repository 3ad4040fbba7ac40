/*
 * Shows a paged three-column grid of stories and opens a single story full screen when one is
 * tapped. Clicks and scroll-to-end go to StoriesViewModel, which answers through
 * handleViewModelEvent with ShowStory, ShowError or ShowConfirmDialog. Its storiesLiveData feeds
 * the adapter and the subtitle count. The view model is registered with EventBus for STORY_DELETED
 * in onViewReady and unregistered in onDestroy, so deletions elsewhere shrink the grid. A failed
 * load asks the user before retrying.
 */
package quametro

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.R as MaterialR
import ir.melvono.baham.R
import app.databinding.AppBarLayoutBinding
import app.helpers.AppHelper
import app.helpers.Logger
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.stories.StoriesFragment
import story.Partition
import app.story.StoryAdapter
import app.story.StoryItem
import app.dialog.MessageDialog
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.story.admin.special.state.StoriesMonitorRequest
import events.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storiesui.StoriesAction
import storiesui.StoriesState
import storiesui.StoriesUiEvent

class StoriesMonitorFragment : BaseViewModelFragment<StoriesViewModel>(R.layout.fragment_stories_monitor) {

    private val viewModelClass = StoriesViewModel::class.java
    override fun getDataClass(): Class<StoriesMonitorRequest> = StoriesMonitorRequest::class.java
    /**
     * Lazy because createAdapter needs requireActivity and the binding, which exist only after the
     * view is created; the first access is in onViewReady.
     */
    private val adapter by lazy { createAdapter() }

    override fun getViewModelClass() = viewModelClass
    override fun getResultData(): Parcelable = Bundle.EMPTY

    /**
     * Logs the back-stack size only when it is zero; the listener in showStoryViewer calls it only
     * in that case.
     */
    private fun logBackStackIfEmpty(activity: FragmentActivity) {
        val count = activity.supportFragmentManager.backStackEntryCount
        if (count == 0) {
            Logger.log("ewcscc", count)
        }
    }

    private fun createAdapter() = StoryAdapter(
        requireActivity(), 1,
        headerView = (binding as AppBarLayoutBinding).contentContainer
    )

    override fun getScreenTitle() = "StoriesMonitorFragment"

    /**
     * The cast assumes every UiState delivered here is a StoriesState; any other type throws
     * ClassCastException.
     */
    private fun handleState(
        state: UiState,
        safeActivity: FragmentActivity
    ) {
        when (val storiesState = state as StoriesState) {
            is StoriesState.ShowStory -> {
                showStoryViewer(storiesState.story, storiesState.ids)
            }

            is StoriesState.ShowError -> {
                try {
                    // Skips the dialog when the fragment is not added, and any exception from
                    // showing it is swallowed.
                    if (isAdded)
                        AppHelper.showJsonResultDialog(activity, storiesState.message, null, null)
                } catch (_: Exception) {

                }
            }

            StoriesState.ShowConfirmDialog -> showConfirmDialog()
        }
    }

    /**
     * Adds StoriesFragment over MaterialR.id.container on the activity's fragment manager and puts
     * the transaction on the back stack, so Back returns to the grid.
     */
    private fun showStoryViewer(story: Story, ids: IntArray) {
        activity?.let { activity ->
            val list = arrayListOf<StoryMedia>().apply {
                // Only the tapped story is wrapped, so the viewer gets a one-element list and
                // starts at index 0; ids is passed through unchanged.
                add(story.toStoryMedia())
            }
            val fragment =
                StoriesFragment.newInstance(list, 0, true, ids)
            activity.supportFragmentManager
                .beginTransaction()
                .add(
                    MaterialR.id.container,
                    fragment,
                    StoriesFragment.getTagName())
                .addToBackStack(Partition.FACTORY.tagName)
                .commit()
            // A new listener is added on every story opened and removes itself once the back stack
            // is empty.
            activity.supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    if (activity.supportFragmentManager.backStackEntryCount == 0) {
                        logBackStackIfEmpty(activity)
                        activity.supportFragmentManager.removeOnBackStackChangedListener(this)
                    }
                }
            })
        }
    }

    /**
     * Builds a StoryMedia holding just this story and copies its author fields; isMe and seen are
     * set to true whatever the story is.
     */
    private fun Story.toStoryMedia() = StoryMedia().apply {
        stories.add(this@toStoryMedia)
        userName = this@toStoryMedia.userName
        userID = this@toStoryMedia.userId
        userPic = this@toStoryMedia.userPic
        isMe = true
        seen = true
    }

    /**
     * Shown after a failed load. Yes reloads through the view model; Cancel does nothing, and
     * hasMore stays true, so scrolling to the end can still retry.
     */
    private fun showConfirmDialog() {
        activity?.let { activity ->
            val dialog = MessageDialog.newInstance()
            dialog.setTitle(activity.getString(R.string.androidapp))
            dialog.setMessage(activity.getString(R.string.story_refresh_confirm))
            dialog.setPositiveButton(activity.getString(R.string.yes), ::onRefreshConfirmed)
            dialog.setNegativeButton(activity.getString(R.string.cancel), ::onDialogCancelled)
            dialog.showDialog(childFragmentManager)
        }
    }

    private fun onDialogCancelled(dialog: MessageDialog) {}

    /**
     * A failed request leaves loadedCount unchanged, so this asks for the same page again.
     */
    private fun onRefreshConfirmed(dialog: MessageDialog) {
        viewModel.handleState(StoriesUiEvent.LoadStories)
    }

    /**
     * Runs for each storiesLiveData emission. The view model keeps appending to the same
     * ArrayList, so the adapter gets the whole list and is redrawn with notifyDataSetChanged
     * instead of a diff.
     */
    private fun updateStories(list: ArrayList<Story>) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            Log.d(getScreenTitle(), "chatRoomData: ${list.size}")
            adapter.stories = list
            adapter.notifyDataSetChanged()
            updateTitle()
        }
    }

    /**
     * Appends the adapter's item count to the title strings; with 25 items the text ends in " (",
     * the count string, then "25)".
     */
    private fun updateTitle() {
        val count = adapter.getItemCount()
        (binding as AppBarLayoutBinding).subtitleText.text =
            getString(R.string.stories_monitor)
                .plus(" (")
                .plus(getString(R.string.count))
                .plus(count).plus(")")
    }



    override fun handleViewModelEvent(
        uiState: UiState,
        activity: FragmentActivity
    ) = handleState(uiState, activity)


    /**
     * The first page is requested last, after the adapter, its listeners and the stories observer
     * are in place.
     */
    override fun onViewReady(safeActivity: FragmentActivity) {
        (binding as AppBarLayoutBinding).recyclerView.layoutManager =
            GridLayoutManager(activity, 3)
        // A missing ids array becomes an empty one, so StoryClicked always carries a non-null
        // array.
        adapter.listener = object : StoryItem.StoryClickListener {
            override fun onStoryClick(story: Story, position: Int, ids: IntArray?) =
            viewModel.onAction(
                action = StoriesAction.StoryClicked(
                    story = story,
                    ids = ids ?: IntArray(0)
                )
            )
        }
        (binding as AppBarLayoutBinding).recyclerView.adapter = adapter
        (binding as AppBarLayoutBinding).recyclerView.addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)

                // GridLayoutManager extends LinearLayoutManager, so the safe cast succeeds for
                // this grid; any other manager yields 0.
                val lastvisibleitemposition = (recyclerView.layoutManager as? LinearLayoutManager)
                    ?.findLastVisibleItemPosition() ?: 0
                // With 30 items the load fires once position 29 is visible. Repeated scroll
                // callbacks during a load are dropped by the view model's loading guard, and any
                // exception here is ignored.
                try {
                    // Request the next page once the last item becomes visible
                    if (viewModel.hasMore && lastvisibleitemposition + 1 == adapter.itemCount) {
                        viewModel.handleState(StoriesUiEvent.LoadStories)
                    }
                } catch (_: Exception) {
                }
            }
        })
        viewModel.storiesLiveData.observe(viewLifecycleOwner, ::updateStories)
        EventBus.getInstance().addObserver(viewModel, EventBus.STORY_DELETED)
        viewModel.handleState(StoriesUiEvent.LoadStories)
    }

    override fun onDestroy() {
        EventBus.getInstance().removeObserver(viewModel, EventBus.STORY_DELETED)
        super.onDestroy()
    }


}
