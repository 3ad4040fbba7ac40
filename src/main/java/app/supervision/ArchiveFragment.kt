/*
 * Shows a paged, swipeable list of stories for supervision and keeps the toolbar title showing how
 * many items are listed. The view model is attached in onCreate. Once the view exists, initContent
 * builds the adapter and asks for the first page, and pages come back through showMessages and are
 * appended. Scrolling to the last row asks for the next page while the view model reports more. A
 * swipe or a row's remove action takes the item out of the adapter and passes it to the undo
 * snackbar with two callbacks: one calls skipStory, the other puts the item back at its old index.
 */
package app.supervision

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import app.databinding.ScrollListBinding
import app.dialog.BaseFragment2
import app.dialog.MessageDialog
import app.groupsupport.UndoSnackbarHelper
import app.stories.StoriesFragment
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.base.ActivityWithFragment

class ArchiveFragment : BaseFragment2<ScrollListBinding, StoryViewModel>(), CommentListView, StoryItem.Listener {

    var layoutManager: LinearLayoutManager? = null

    /**
     * Lazy, so binding.coordinator is only read on the first archive, after the view has been
     * created.
     */
    val undoHelper: UndoSnackbarHelper by lazy { UndoSnackbarHelper(binding.coordinator) }

    /**
     * Holds the toolbar's first title, so each count update builds on the plain title and does not
     * append to an earlier count.
     */
    private var title: String = ""

    companion object {
        val TAG: String = ArchiveFragment::class.java.simpleName

        /**
         * The flag is read back in initContent and becomes the view model's admin flag.
         */
        fun newInstance(isConfirmSupport: Boolean): ArchiveFragment {
            val args = Bundle()
            args.putBoolean("CONFIRM_SUPPORT", isConfirmSupport)
            val fragment = ArchiveFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var adapter: StoryAdapter? = null

    override val layoutId: Int get() {
        return R.layout.fragment_reported_story
    }

    override fun createViewModel(): StoryViewModel {
        return ViewModelProvider(this).get(StoryViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached before initContent requests the first page, so loaded pages can reach
        // showMessages through this view.
        mViewModel.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
    }

    override fun getHostActivity(): FragmentActivity? {
        return activity
    }

    override fun openStory(story: Story, position: Int) {
        activity?.let { mViewModel.loadUserStories(it, story.id.toString()) }
    }

    override fun requestDelete(story: Story, position: Int) {
        activity?.let {
            // The positive button sends the request with supportAdminId, or an empty string when
            // it is null.
            MessageDialog.newInstance().setMessageRes(R.string.send_request_delete).setPositiveButton(R.string.confirm) { message ->
                mViewModel.requestSupport(it, story.id, story.supportAdminId
                        ?: "")
            }.setNegativeText(getString(R.string.cancel))
                    .showDialog(it.supportFragmentManager)
        }
    }

    override fun showMedia(story: Story, position: Int) {
        activity?.let {
            val medias = ArrayList<StoryMedia>()
            val media = StoryMedia().apply {
                stories.add(story)
                userName = story.userName
                userID = story.userId
                userPic = story.userPic
                isMe = true
                isSeen = true
            }

            medias.add(media)
            // The single story is wrapped in one StoryMedia marked as the user's own and already
            // seen, then opened at index 0.
            val storyFragment = StoriesFragment.newInstance(medias, 0, false)
            it.supportFragmentManager.beginTransaction().add(R.id.content, storyFragment, StoriesFragment.getTagName())
                    .addToBackStack(StoriesFragment.getTagName())
                    .commit()
            storyFragment.closeOnBack = false
            (activity as? ActivityWithFragment)?.headerView?.visibility = View.GONE
            // A new listener is added on each call and removes itself once the back stack is
            // empty.
            it.supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    // Bring the host view back once the story viewer has been popped
                    if (it.supportFragmentManager.backStackEntryCount == 0) {
                        (activity as? ActivityWithFragment)?.headerView?.visibility = View.VISIBLE
                        it.supportFragmentManager.removeOnBackStackChangedListener(this)
                    }
                }
            })
        }
    }

    override fun showMessages(messages: ArrayList<Story>) {
        // Pages are appended, so each new page adds to the earlier ones. If setupList has not yet
        // created the adapter, the messages are dropped.
        adapter?.items?.addAll(messages)
        adapter?.notifyDataSetChanged()
        updateTitle()
    }

    fun archiveItem(item: Story, position: Int) {
        // The first callback calls skipStory for the item. The second reinserts the item at the
        // index it had when removed.
        undoHelper.showWithUndo(
                { createViewModel().skipStory(item.id, item.supportAdminId) },
                {
                    // Skips the reinsert when the fragment is no longer attached, but the title
                    // update still runs.
                    if (isAdded) {
                        adapter?.items?.add(position, item)
                        adapter?.notifyItemInserted(position)
                    }
                    updateTitle()
                }
        )
    }

    override fun scrollToMessage(messageIdToScrollWidth: Long) {
        // Removes only the first item whose id matches, then returns without checking the rest.
        adapter?.items?.forEachIndexed { index, it ->
            if (it.id == messageIdToScrollWidth) {
                adapter?.removeItem(index)
                updateTitle()
                return
            }
        }
    }

    fun removeAt(pos: Int) {
        // Reads the item before removing it, so archiveItem can offer it back at the same index. A
        // null item only refreshes the title.
        val item = adapter?.items?.get(pos)
        if (item != null) {
            adapter?.removeItem(pos)
            archiveItem(item, pos)
        }
        updateTitle()
    }


    fun initContent() {
        activity?.let {
            // Defaults to false when there are no arguments or the key is missing.
            createViewModel().admin = arguments?.getBoolean("CONFIRM_SUPPORT", false) ?: false
            // The list is set up before the first page is requested, so the adapter exists when
            // showMessages receives results.
            setupList()
            mViewModel.loadNextPage(it)
        }
    }

    override fun removeItem(story: Story, position: Int) {
        if (activity != null) {
            removeAt(position)
        }
    }

    private fun setupList() {
        activity?.let { act ->
            (StoryAdapter(act).also { adapter = it }).listener = this

            layoutManager = LinearLayoutManager(act)
            binding.recyclerView.let {
                it.layoutManager = layoutManager
                it.adapter = adapter
                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Loads when the last visible row is the final one. For example, with 10
                        // items and last visible position 9, 9 >= 9 loads. With 2 or fewer items
                        // it never loads. Any exception is swallowed.
                        val lastVisiblePosition = layoutManager?.findLastVisibleItemPosition()
                                ?: 0
                        val totalItemCount = layoutManager?.itemCount ?: 0
                        try {
                            if (mViewModel.hasMore && totalItemCount > 2 && lastVisiblePosition >= totalItemCount - 1) {
                                mViewModel.loadNextPage(activity!!)
                            }
                        } catch (_: Exception) {

                        }
                    }
                })
            }
            // Only swipe flags are returned, so rows cannot be dragged and onMove is never used to
            // reorder.
            val touchCallback = object : ItemTouchHelper.Callback() {
                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    val swipeFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                    return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_SWIPE, swipeFlags)
                }

                override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                    target: RecyclerView.ViewHolder): Boolean {
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, position: Int) {
                    // Both swipe directions remove the row and start the undo snackbar.
                    removeAt(viewHolder.absoluteAdapterPosition)
                }
            }

            val touchHelper = ItemTouchHelper(touchCallback)
            touchHelper.attachToRecyclerView(binding.recyclerView)
        }
    }

    private fun updateTitle() {
        activity?.findViewById<Toolbar>(R.id.title)?.let {
            if (title.isEmpty())
                // Runs only while no title is cached. For example, "Stories" with 3 items becomes
                // "Stories (<size text> 3)".
                title = it.title?.toString() ?: ""
            it.title = "$title (${getString(R.string.size)} ${adapter?.items?.size
                    ?: 0})"
        }
    }
}
