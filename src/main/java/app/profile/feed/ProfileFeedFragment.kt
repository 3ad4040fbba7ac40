/*
 * Lists one user's posts from the local message table, filtered by owner and post type, under a
 * header row that holds the post count and a grid/list toggle. loadMessages marks the user's
 * cached rows and calls fetchPosts; on failure it swaps in a retry fragment. parseMessages turns
 * the JSON into messages and stores postCount. A layout toggle goes through applyScrollPosition,
 * which flips adapter mode, notifies the content URI and records a target position that
 * onDataReady scrolls to. scrollPending, scrollPosition2 and firstVisiblePosition carry that state
 * between calls, and cached rows are deleted when the fragment is destroyed.
 */
package app.profile.feed

import android.content.ContentValues
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.ApiService
import app.helpers.DebugFlags
import app.helpers.Logger
import app.messages.MessageListFragment
import app.paging.adapter.ChatMediaIntent
import app.profile2.ProfileFragment
import app.profile.intent.ProfileIntent
import compat.ColorResolver
import app.ui.viewext.intDpToPx
import com.google.gson.GsonBuilder
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.model.MessagesWithInformation
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.util.Application

/**
 * Feed of a single user's posts, shown inside the profile screen.
 */
class ProfileFeedFragment : MessageListFragment() {
    private var userId = "0"
    private var postCount = "0"
    private val loadingFragment = ChatMediaIntent()

    /**
     * This is held as a field, so the same lambda goes to every fetchPosts call; it only shows the
     * retry view.
     */
    private val errorHandler: (Throwable) -> Unit = { throwable ->
        showErrorState(throwable)
    }

    override fun getLogTag(): String = TAG

    override fun getSelection(): String =
        if (DebugFlags.DEBUG) {
            "MessageOwnerID=?"
        } else {
            "MessageStatus=? AND MessageOwnerID=?"
        }

    override fun getSelectionArgs(): Array<String> =
        if (DebugFlags.DEBUG) {
            arrayOf(userId, getPostType().toString())
        } else {
            arrayOf("1", userId, getPostType().toString())
        }

    companion object {
        private val TAG: String = ProfileFeedFragment::class.java.simpleName
        private val ERROR_TAG = TAG + "_ERROR"

        @JvmStatic
        val userIdArgKey = "UserID"

        /**
         * The id stored here is read back in onCreate; without arguments, userId stays "0".
         */
        fun newInstance(userId: String): ProfileFeedFragment {
            val args = Bundle().apply {
                putString(userIdArgKey, userId)
            }
            return ProfileFeedFragment().apply { arguments = args }
        }
    }

    override fun addLoadingView() {
        super.addLoadingView()
        // Pull-to-refresh is turned off for this feed, both the flag and the view.
        useSwipeRefresh = false
        binding.swipeRefresh.isEnabled = false

        val v = LayoutInflater.from(context).inflate(R.layout.horizontal_arrow_list, null)
        v.layoutParams = LayoutFactory.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 35, 10)
        v.id = R.id.PostCount
        binding.relativeContainer.addView(v)
        // The added top padding keeps the first row clear of the PostCount header added above the
        // list.
        listView.setPadding(
            listView.paddingLeft,
            35.intDpToPx(),
            listView.paddingRight,
            listView.paddingBottom
        )
        activity?.let {
            binding.coordinator.setBackgroundColor(ColorResolver.getColor(it, R.color.gray_light))
        }
    }

    override fun resetToNew() {
        type = MyFragmentsType.Profile
    }

    override fun deleteCachedPosts() {
        deleteCachedMessages()
    }

    override fun loadMessages(limit: String, lastId: String?) {
        // Removes an earlier retry view, found by ERROR_TAG, before trying again.
        childFragmentManager.findFragmentByTag(ERROR_TAG)?.let { fragment ->
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }

        onLoadStart()

        // Results go to the inherited onSuccess or to errorHandler, with this fragment as owner;
        // only limit, userId and lastId vary between calls.
        ApiService.fetchPosts(limit, userId, "0", "0", "0", "0", "", "", lastId, "")
            .subscribe(this, onSuccess, errorHandler)
    }

    override fun parseMessages(json: String) {
        messages = ArrayList()
        val messagesWithInformation = GsonBuilder().create().fromJson(json, MessagesWithInformation::class.java)
        // A null parse result gives an empty list and a postCount of "0", so count becomes 0.
        messages.addAll(messagesWithInformation?.messages ?: ArrayList())
        messages.forEach { message ->
            message.sponsorsCount = message.sponsers.size.toString()
            // The derived fields are strings: three sponsors give a sponsorsCount of "3", and
            // sponsoredByMe is "1" or "0".
            message.sponsoredByMe = if (message.isSponsoredByMe(message.sponsers)) "1" else "0"
        }
        postCount = messagesWithInformation?.postCount ?: "0"
        count = messages.size
    }

    override fun usesGrid(): Boolean = true

    private fun updateActionButtons() {
        activity?.let { host ->
            val switchLayout = binding.relativeContainer.findViewById<View>(R.id.switch_layout)
            val gridLayout = binding.relativeContainer.findViewById<View>(R.id.gird_layout)
            val switchIcon = binding.relativeContainer.findViewById<ImageView>(R.id.switch_icon)
            val gridIcon = binding.relativeContainer.findViewById<ImageView>(R.id.grid_icon)

            // The header row is only revealed when the parsed count is not "0"; it is never hidden
            // again here.
            if (postCount != "0") {
                binding.relativeContainer.findViewById<View>(R.id.PostCount)?.visibility = View.VISIBLE
            }

            val activeColor = ColorResolver.getColor(host, R.color.bahamMainColor)
            val mutedColor = ColorResolver.getColor(host, R.color.Gray3)

            // In grid mode the switch icon is active and only the grid button reacts; otherwise
            // the reverse, so only one button toggles at a time.
            if (adapter?.isGridMode() == true) {
                gridIcon?.setColorFilter(mutedColor)
                switchIcon?.setColorFilter(activeColor)
                gridLayout?.setOnClickListener(null)
                switchLayout?.setOnClickListener { applyScrollPosition() }
            } else {
                gridIcon?.setColorFilter(activeColor)
                switchIcon?.setColorFilter(mutedColor)
                switchLayout?.setOnClickListener(null)
                gridLayout?.setOnClickListener { applyScrollPosition() }
            }
        }
    }

    override fun reloadIfNeeded() {
        // Does nothing until the base class has marked the fragment as started.
        if (!started) return
        setupAdapter()
    }

    fun applyScrollPosition(position: Int = -1) {
        if (activity != null) {
            // Flips the current mode; with no adapter yet, it starts from usesGrid(), which is
            // true, so the result is list mode.
            setAdapterMode(!(adapter?.isGridMode() ?: usesGrid()))
            // Notifying the messages URI lets the list's data reload in the new mode.
            activity?.contentResolver?.notifyChange(BahamContentProvider.messagesUri, null)
            updateActionButtons()
        }
        // This is set even without an activity; -1, the default, tells onDataReady there is
        // nothing to scroll to.
        scrollPosition2 = position
    }

    private fun deleteCachedMessages() {
        val context = Application.getInstance()
        val resolver = context.contentResolver
        resolver.delete(
            BahamContentProvider.messagesUri,
            "PostType=? AND MessageOwnerID=?",
            arrayOf(getPostType().toString(), userId)
        )
    }

    override fun onAdapterEvent(value: Int) {
        try {
            // A parent other than ProfileFragment throws here and is only logged; the event value
            // is not used.
            val parentFragment = parentFragment as ProfileFragment
            parentFragment.viewModel.handleState(ProfileIntent.RemovePostIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resumeFromLastPosition(): Boolean {
        adapter?.let {
            // Only in list mode does this switch back to grid at the position recorded by
            // onPageChanged and return true; in grid mode, or with no adapter, it returns false.
            if (!it.isGridMode()) {
                applyScrollPosition(firstVisiblePosition)
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, so the inherited onCreate already sees it as false.
        showOptionsMenu = false
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null UserID falls back to "0".
            userId = it.getString(userIdArgKey, "0") ?: "0"
        }
    }

    override fun onDestroy() {
        // Deletes this user's cached rows of the current post type before the base class tears
        // down.
        deleteCachedMessages()
        super.onDestroy()
    }

    override fun onDataReady() {
        // Runs only when a target position was stored and no scroll is already under way;
        // scrollPending is cleared below, so a second call cannot start another.
        if (scrollPosition2 <= -1 || !scrollPending) return

        val currentManager = adapter
        val count = currentManager?.itemCount ?: 0
        var nextSpinnerItem = 0

        // The list is hidden while it jumps, so the intermediate scroll is not seen.
        listView.visibility = View.INVISIBLE
        scrollPending = false

        if (adapter != null && (adapter?.itemCount ?: 0) > 0) {
            // Aims up to four items past the target: a count of 20 and a position of 10 give 4, so
            // the first scroll goes to 14; a count of 12 and a position of 10 give 2, so it goes
            // to 12.
            nextSpinnerItem = count - scrollPosition2
            if (nextSpinnerItem >= 4) nextSpinnerItem = 4
        }

        Logger.log("ProfileFeedFragment: changeView adapterItemCounts =  $count")
        Logger.log("ProfileFeedFragment: changeView scrollPosition =  $scrollPosition2")
        Logger.log("ProfileFeedFragment: changeView nextPosition =  $nextSpinnerItem")

        val finalPosition = scrollPosition2 + nextSpinnerItem
        val layoutManager = listView.layoutManager

        when (layoutManager) {
            is LinearLayoutManager -> {
                Logger.log("ProfileFeedFragment: LinearLayoutManager: changeView finalPosition = $finalPosition")
                layoutManager.scrollToPosition(finalPosition)
            }

            is GridLayoutManager -> {
                Logger.log("ProfileFeedFragment: GridLayoutManager: changeView finalPosition = $finalPosition")
                layoutManager.scrollToPosition(finalPosition)
            }
        }

        Logger.log("ProfileFeedFragment: duration: 0")
        // After a 1 ms delay, the list is scrolled again to the exact target and then shown; the
        // state is reset so the next applyScrollPosition can scroll again.
        Handler(Looper.getMainLooper()).postDelayed({
            // Keep the target item just below the post count header
            val postCountView = view?.findViewById<View>(R.id.PostCount)
            val offset = postCountView?.y?.toInt() ?: 0
            when (val manager = listView.layoutManager) {
                is GridLayoutManager -> manager.scrollToPositionWithOffset(scrollPosition2, 0)
                is LinearLayoutManager -> manager.scrollToPositionWithOffset(scrollPosition2, offset)
            }
            listView.visibility = View.VISIBLE
            listView.post {
                // Rows are rebound after the scroll, but only if the fragment is still attached.
                if (isAdded) {
                    listView.adapter?.notifyDataSetChanged()
                }
            }
            scrollPending = true
            scrollPosition2 = -1
        }, 1)
    }

    override fun onBeforeLoad() {
        updateActionButtons()
    }

    private fun onLoadStart() {
        try {
            // Skipped when detached or when the activity is finishing; any provider error is only
            // logged.
            if (activity == null || requireActivity().isFinishing) return
            val contentValues = ContentValues()
            // Sets MessageStatus to "0" on every cached row of this user and post type before the
            // new request.
            contentValues.put("MessageStatus", "0")
            activity?.contentResolver?.update(
                BahamContentProvider.messagesUri,
                contentValues,
                "MessageOwnerID=? AND PostType=?",
                arrayOf(userId, getPostType().toString())
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPageChanged(position: Int) {
        val layoutManager = listView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Saved while the grid is showing, before applyScrollPosition flips to the other mode,
            // so resumeFromLastPosition can return to it.
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        }
        applyScrollPosition(position)
    }

    private fun showErrorState(throwable: Throwable) {
        // Skipped once the fragment is detached, since the child transaction needs an attached
        // fragment.
        if (!this.isAdded || activity == null) return

        loadingFragment.setRetryAction {
            refresh()
        }

        // Tagged with ERROR_TAG so the next loadMessages can find and remove it.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, loadingFragment, ERROR_TAG)
            .commit()
    }

    /**
     * Guards onDataReady against overlapping scrolls; it is false only while one is under way.
     */
    private var scrollPending = true
    /**
     * Target position for onDataReady; -1 means none.
     */
    private var scrollPosition2 = -1
    /**
     * Grid position saved by onPageChanged; -1 until set.
     */
    private var firstVisiblePosition = -1
}
