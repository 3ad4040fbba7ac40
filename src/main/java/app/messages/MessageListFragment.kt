/*
 * Shows a paged feed of posts by fetching pages from the server, caching them in a content
 * provider and displaying what a CursorLoader reads back from that cache. A request from
 * loadMessages returns through onLoadSuccess, which hands parsing to a background executor.
 * parseAndSave then writes rows with saveMessagesToDb, whose UI-thread step either restarts the
 * loader or notifies the provider, so onLoadFinished and showLoadedFeeds rebuild the adapter. The
 * fields offset, pageSize, noMoreData and hasMore are shared across these steps and drive paging
 * from loadNextPage. Setup runs in order: initViews on view creation, then setupAdapter on the
 * first onResume, which starts both the network load and the loader.
 */
package app.messages

import android.content.ContentValues
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.esafirm.imagepicker.helper.permission.Permission
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import poll.results.PollResultHelper

import app.feed.DiscoverFragment

import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.model.Feed
import ir.melvono.baham.model.GridPostObject
import ir.melvono.baham.model.Messages
import ir.melvono.baham.model.PostSpan
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.tools.RecyclerViewChild
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder
import ir.melvono.baham.ui.search.SearchActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2

import app.databinding.SwipeRefreshBinding

import app.api.GsonHolder

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.ui.viewext.getColorCompat
import app.ui.viewext.intDpToPx

import app.callbacks.LikerClickListener

import app.permission.PermissionHelper
import app.permission.RequestPermissionHelper

import tb.GridSpacingDecoration

import app.story2.FetchStoriesUseCase

import app.preferences.BadgeUtils

import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder

import app.dialog.BaseFragment2
import app.dialog.ChatActionListener

import app.media.PagingScrollListener

import app.animation.ViewAnimations

/**
 * Subclasses adjust the feed through the open hooks (type, selection, sort order, limit, post
 * type, grid mode), while this class keeps the fetch, cache and display cycle.
 */
open class MessageListFragment : BaseFragment2<SwipeRefreshBinding, MessageListViewModel>(), ChatActionListener,
    LoaderManager.LoaderCallbacks<Cursor>, AppBarLayout.OnOffsetChangedListener,
    PagingScrollListener.Callback {
    /**
     * Set on the first onResume; loadNextPage does nothing until it is true.
     */
    var started = false
    var itemDecoration: GridSpacingDecoration? = null
    /**
     * Set when a page saved at offset 0 causes a reload; the next showLoadedFeeds clears it and
     * calls clearCachedOffsets again.
     */
    var freshLoad = false
    /**
     * Passed to adapter.submitItems with each list; reset at the start of every loadMessages and
     * after a successful response.
     */
    private var loadFailed = false
    /**
     * True from saveScrollPosition until scrollToSavedPosition, the span during which touches on
     * the list are blocked.
     */
    private var restoringScroll = false
    private var scrollPosition = 0
    private var scrollOffset = 0
    lateinit var listView: RecyclerViewChild
    var adapter: MessageListAdapter? = null
        private set
    open var type: MyFragmentsType? = null
    /**
     * Number of rows already requested. Zero means the next saved response replaces the cached
     * posts of this PostType; loadNextPage adds pageSize and onLoadError takes it back.
     */
    var offset = 0
    private var loadingView: View? = null
    /**
     * loadNextPage sets this before sending a request, so further scroll callbacks do nothing
     * until the response is parsed. parseAndSave then leaves it true only for an empty page, and
     * onLoadError clears it.
     */
    private var noMoreData = false
    private var refreshMenuItem: MenuItem? = null
    var count = 0
    private var loaded = false
    private var emptyView: TextView? = null
    /**
     * Returned as layoutId for the base class.
     */
    private val layoutRes = 2131558707
    /**
     * Starts at 25 and is replaced by the size of each non-empty response, so paging steps by the
     * last page's length.
     */
    var pageSize = 25
        private set
    var showOptionsMenu = true
    var useSwipeRefresh = true
    /**
     * True when the last response held more than 9 messages; handed to the adapter with each
     * submitted list.
     */
    private var hasMore = true
    var filter = ""
        private set
    /**
     * Secondary list from the cursor conversion, given to the adapter through setFeeds before the
     * items are submitted.
     */
    var feeds = ArrayList<Any>()
        private set
    /**
     * True from onCreate until the first response or error. While it is true, an empty cursor
     * neither clears the list nor shows the empty message.
     */
    var isFirstPage = true
    private val gridSpanCount = 3
    private val writePermission: RequestPermissionHelper =
        PermissionHelper.createFragmentLauncher(this, Permission.WRITE_MEDIA)
    /**
     * Pull-to-refresh reload: remembers the scroll position, asks for the first page and resets
     * the offset, so the saved response replaces the cache.
     */
    private val refreshListener: () -> Unit = {
        saveScrollPosition()
        loadMessages("0", "0")
        offset = 0
    }
    var messages = ArrayList<Messages>()
    /**
     * This and onSuccess are the handlers passed to every getMessages subscription in
     * loadMessages.
     */
    var onError: (Throwable) -> Unit = { onLoadError(it) }
        private set
    var onSuccess: (TextHolder) -> Unit = { onLoadSuccess(it) }
        private set
    /**
     * Columns read by the loader; _id is qualified with New_Joke, and Story.id is returned as
     * seenStory.
     */
    val projection = arrayOf(
        "New_Joke._id", "MessageText", "MessageTime", "MessageOwnerID", "MessageOwnerName",
        "MessageOwnerPic", "MessageLikeCount", "MessageCommentCount", "MessagePic", "mylike", "MessageVideo",
        "MessageType", "medialist", "mlocaltime", "Spnsers", "mfeature", "ViewRepport", "MessageStatus", "PID",
        "location", "poll", "span", "story", "content_uri", "version", "Extra_Data", "sponsors_Count",
        "sponsored", "attrs", "Story.id as seenStory"
    )

    /**
     * For the New type, when a fragment tagged "DiscoverFragment" exists, puts search and
     * grid-toggle buttons into that fragment's toolbar instead of an options menu. The toggle icon
     * follows the adapter's current grid mode.
     */
    private fun addDiscoverButton() {
        if (type != null && type == MyFragmentsType.New) {
            val fragment = activity?.supportFragmentManager?.findFragmentByTag("DiscoverFragment") as? DiscoverFragment
            if (fragment != null && isAdded) {
                val adapter = adapter
                fragment.setToolbarIcons(
                    2131231909,
                    View.OnClickListener { onMenuAction(R.id.action_search) },
                    if (adapter != null && adapter.isGridMode()) 2131231952 else 2131231870,
                    View.OnClickListener { onMenuAction(R.id.action_grid_zoom) }
                )
            }
        }
    }

    /**
     * Wires swipe-to-refresh to refreshListener, then runs the onDataReady hook and a location
     * request when BadgeUtils asks for one.
     */
    private fun setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener(refreshListener)
        onDataReady()
        requestLocation()
    }

    /**
     * Undoes the paging step of a failed request. When loadNextPage had set noMoreData and
     * advanced the offset, the offset goes back one page (50 with pageSize 25 becomes 25) and
     * noMoreData is cleared so scrolling can retry. Any pending scroll restore is finished, and
     * the adapter is told about the failure after a 100 ms delay.
     */
    private fun onLoadError(error: Throwable) {
        if (isAdded) {
            try {
                loadFailed = true
                isFirstPage = false
                if (noMoreData && offset >= pageSize) {
                    offset -= pageSize
                }
                noMoreData = false
                setRefreshing(false)
                refreshMenuItem?.setActionView(null)
                if (restoringScroll) {
                    scrollToSavedPosition()
                }
                lifecycleScope.launch {
                    delay(100L)
                    adapter!!.onLoadFailed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A ConfirmSupported list with a checked result shows the raw JSON in a dialog, and a null
     * text is treated as empty. The spinner stops here, before parsing, which moves to the
     * application executor so JSON decoding and database writes stay off the main thread.
     */
    private fun onLoadSuccess(res: TextHolder) {
        if (isAdded) {
            var result = res.text
            if (result == null) result = ""
            try {
                if (res.checked && type == MyFragmentsType.ConfirmSupported) {
                    AppHelper.showJsonDialog(activity, result, null, null)
                }
                isFirstPage = false
                setRefreshing(false)
                loadFailed = false
            } catch (e: Exception) {
            }
            try {
                val finalResult: String = result
                Application.getExecutor().execute { parseAndSave(finalResult, res) }
            } catch (e: Exception) {
                // If the executor rejects the task, the request is logged as failed under
                // res.subtitle.
                AnalyticsLogger.logRequest(res.subtitle!!, false, res.text)
            }
        }
    }

    /**
     * Runs in the background between parsing and caching. Either parser fills messages; pageSize
     * then takes a non-empty page's length, noMoreData marks an empty page, and hasMore needs at
     * least 10 messages (a page of 10 keeps it true, a page of 9 sets it false). Any parse or save
     * exception is logged as a failed request.
     */
    private fun parseAndSave(result: String, res: TextHolder) {
        try {
            // grid feeds arrive as an object holding a "Videos" array
            if (!result.contains("{\"Videos\":[{")) {
                parseMessages(result)
            } else {
                parseVideos(result)
            }
            if (!messages.isEmpty()) {
                pageSize = messages.size
            }
            noMoreData = messages.isEmpty()
            hasMore = messages.size > 9
            saveMessagesToDb()
            loaded = true
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.logRequest(res.subtitle!!, false, res.text)
        }
    }

    /**
     * For a Home list that came back with nothing, flags MainActivity to refresh. When the home
     * tab is selected, it re-selects page 0 through the bottom bar handler using the home footer
     * view.
     */
    private fun showHomeTab() {
        try {
            val mainActivity = activity as? MainActivity
            if (mainActivity != null) {
                mainActivity.shouldRefresh = true
                if (mainActivity.getSelectedTabId() == R.id.home) {
                    mainActivity.setCurrentPage(0)
                    val view = mainActivity.findViewById<View>(R.id.home_footer)
                    mainActivity.bottomBarClickHandler(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With show true, picks a text by type: Liked, Profile and Manage each have their own, and any
     * other type gets the same text as Profile. With false, removes the message. Nothing is shown
     * while the fragment has no activity.
     */
    fun showEmptyMessage(show: Boolean) {
        if (show) {
            if (activity != null) {
                if (type == MyFragmentsType.Liked) {
                    showMessage(getString(2131952054))
                    return
                }
                if (type == MyFragmentsType.Profile) {
                    showMessage(getString(2131952111))
                    return
                }
                if (type == MyFragmentsType.Manage) {
                    showMessage(getString(2131953764))
                    return
                }
                showMessage(getString(2131952111))
            }
            return
        }
        showMessage(null)
    }

    /**
     * Spinner used only when useSwipeRefresh is false: a 50 dp square centred horizontally, 50 dp
     * below the top of the container, invisible until setRefreshing(true).
     */
    open fun addLoadingView() {
        val view = LayoutInflater.from(requireContext()).inflate(2131559002, binding.relativeContainer, false)
        loadingView = view
        val params = loadingView!!.layoutParams as RelativeLayout.LayoutParams
        params.width = 50.intDpToPx()
        params.height = 50.intDpToPx()
        params.topMargin = 50.intDpToPx()
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        view.layoutParams = params
        loadingView!!.visibility = View.INVISIBLE
        binding.relativeContainer.addView(loadingView)
    }

    /**
     * Builds the RecyclerView in code and adds it to the container, then creates an adapter in the
     * mode from usesGrid. A host that is not an AppCompatActivity gets no list, and listView stays
     * uninitialised.
     */
    fun setupList() {
        val appCompatActivity = activity as? AppCompatActivity
        if (appCompatActivity != null) {
            val child = RecyclerViewChild(appCompatActivity)
            child.id = R.id.recyclerView
            child.layoutParams = LayoutFactory.createRelative(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // With clipToPadding off, the 65 dp bottom padding lets the last item scroll up past
            // the bottom edge instead of being cut off.
            child.clipToPadding = false
            child.setPadding(0, 0, 0, 65.intDpToPx())
            child.setHasFixedSize(true)
            // Item animations are off, so each submitted list replaces rows without change
            // animations.
            child.itemAnimator = null
            listView = child
            binding.relativeContainer.addView(listView)
            setAdapterMode(usesGrid())
            adapter?.setFooterEnabled(true)
        }
    }

    /**
     * Called first in initViews, so unless a subclass overrides this, the list runs as the New
     * feed.
     */
    open fun resetToNew() {
        type = MyFragmentsType.New
    }

    /**
     * Removes every cached row whose PostType equals this list's post type; saveMessagesToDb calls
     * this before the first page of a load is written.
     */
    open fun deleteCachedPosts() {
        activity?.contentResolver?.delete(
            BahamContentProvider.messagesUri,
            "PostType=?",
            arrayOf(getPostType().toString())
        )
    }

    open fun afterListUpdated() {
        Log.i("tag", "")
    }

    /**
     * Same reload as pull-to-refresh, skipped when the fragment is not attached.
     */
    override fun refresh() {
        super.refresh()
        try {
            if (isAdded) {
                saveScrollPosition()
                loadMessages("0", "0")
                offset = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Falls back to the New type's code when type is null. The value serves as the loader id, the
     * PostType column value and the last selection argument.
     */
    open fun getPostType(): Int {
        val fragmentType = type
        if (fragmentType != null) {
            return fragmentType.type
        }
        return MyFragmentsType.New.type
    }

    /**
     * Always counts from row 0, so the cursor grows to cover every page loaded so far: offset 25
     * with pageSize 25 gives " Limit 0,50". The leading space lets it follow getSortOrder
     * directly.
     */
    open fun getLimitClause(): String {
        return " Limit 0," + (offset + pageSize)
    }

    /**
     * Without a story id, the user's profile opens. With one, the user's stories are fetched and
     * opened, animating from the tapped view's bounds.
     */
    override fun onUserClick(userId: String, userName: String, storyId: String?, tag: String?, position: Int) {
        if (activity != null) {
            if (TextUtils.isEmpty(storyId)) {
                ProfileRequestBuilder(userId, userName).build().start(context)
                return
            }
            sendUserRequest(userId, userName, getViewBounds(tag, position))
        }
    }

    /**
     * Runs from onViewCreated. setupList must come before addLoadingView and the later
     * setupAdapter, because both use the container and listView.
     */
    open fun initViews() {
        resetToNew()
        setupRefresh()
        setupList()
        addLoadingView()
    }

    override val layoutId: Int
        get() = layoutRes

    /**
     * Null or empty text removes the empty view. Otherwise the text view found by id, or a new one
     * from LayoutFactory, gets centred text and is added to the container.
     */
    fun showMessage(text: String?) {
        if (isAdded) {
            val activity = activity
            if (activity != null) {
                try {
                    emptyView = binding.relativeContainer.findViewById(R.id.emptyTextView)
                    if (text != null && text.length != 0) {
                        if (emptyView != null) {
                            emptyView!!.text = text
                        } else {
                            emptyView = LayoutFactory.createTextView(
                                activity,
                                LayoutFactory.createRelative(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    8, 130, 8, 8, 10
                                ),
                                14,
                                requireActivity().getColorCompat(2131101133),
                                0
                            )
                        }
                        emptyView!!.id = R.id.emptyTextView
                        emptyView!!.gravity = Gravity.CENTER
                        emptyView!!.text = text
                        binding.relativeContainer.addView(emptyView)
                    } else if (emptyView != null) {
                        binding.relativeContainer.removeView(emptyView)
                        emptyView = null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * With swipe refresh, drives the SwipeRefreshLayout spinner; otherwise shows loadingView or
     * sets it to GONE.
     */
    fun setRefreshing(isRefreshing: Boolean) {
        try {
            if (isAdded) {
                if (useSwipeRefresh) {
                    binding.swipeRefresh.isRefreshing = isRefreshing
                    return
                }
                val loadingView = loadingView
                if (loadingView != null) {
                    if (isRefreshing) {
                        loadingView.visibility = View.VISIBLE
                    } else {
                        loadingView.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every request clears the PollResultHelper keys handled by clearCachedOffsets and resets
     * loadFailed. Limit carries the offset as text ("0" for the first page) and maxKey the id of
     * the last item already shown; the other arguments are fixed, with filter last.
     */
    open fun loadMessages(Limit: String, maxKey: String?) {
        clearCachedOffsets()
        loadFailed = false
        ApiService.getMessages(
            Limit,
            "0",
            "0",
            "0",
            "0",
            "0",
            "",
            "",
            maxKey,
            filter
        ).subscribe(this, onSuccess, onError)
    }

    /**
     * Shows a loading dialog while the user's stories are fetched. On success only StoryMedia
     * items are kept and opened from the first one; on failure the dialog closes and an HTTP error
     * toast appears.
     */
    open fun sendUserRequest(userId: String, userName: String, viewBounds: IntArray?) {
        if (isAdded) {
            val dialog = LoadingDialog.create(activity)
            try {
                dialog.show()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // userId has to parse as a Long for the request to be built.
            RemoteCall { FetchStoriesUseCase().execute(FetchStoriesUseCase.Request(userId.toLong(), userName)) }
                .subscribe(this, { response ->
                    if (isAdded && activity != null) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        openStory(ArrayList(response.data.filterIsInstance<StoryMedia>()), 0, viewBounds)
                    }
                }, {
                    try {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        mToast.ShowHttpError(activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        }
    }

    /**
     * Decodes a JSON array of Messages and derives two string fields, later stored as
     * sponsors_Count and sponsored. The first is the sponsor count, e.g. "2" for two sponsers; the
     * second is "1" or "0" for whether the current user is among them. Exceptions are rethrown so
     * parseAndSave can log the request.
     */
    open fun parseMessages(result: String) {
        try {
            messages = ArrayList()
            val parsed: Any = GsonBuilder().create()
                .fromJson(result, TypeToken.getParameterized(List::class.java, Messages::class.java).type)
            // Gson builds List targets as ArrayList, which this cast relies on.
            messages = parsed as ArrayList<Messages>
            for (message in messages) {
                message.sponsorsCount = message.sponsers.size.toString()
                message.sponsoredByMe = if (message.isSponsoredByMe(message.sponsers)) "1" else "0"
            }
            markLastSeen()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Orders by the save time that saveMessagesToDb stamps into mlocaltime; getLimitClause is
     * appended to this string.
     */
    open fun getSortOrder(): String {
        return "New_Joke.mlocaltime"
    }

    open fun getLogTag(): String {
        return TAG
    }
    /** Reports a load of this list under its log tag. */
    fun trackEvent() = AnalyticsLogger.reportNamedEvent(getLogTag())


    /**
     * Reverses saveScrollPosition: restores touches and nested scrolling, then brings the recorded
     * first item back to its saved top offset.
     */
    fun scrollToSavedPosition() {
        listView.setOnTouchListener(null)
        listView.isNestedScrollingEnabled = true
        restoringScroll = false
        val layoutManager = listView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset)
            return
        }
        if (layoutManager is GridLayoutManager) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset)
            return
        }
        listView.scrollToPosition(scrollPosition)
    }

    /**
     * A subclass changing this must keep placeholders that match getSelectionArgs, because
     * onCreateLoader appends " AND PostType=?" and the post type is the last argument. Here "1"
     * fills MessageStatus.
     */
    open fun getSelection(): String {
        return "MessageStatus=?"
    }

    open fun getSelectionArgs(): Array<String> {
        return arrayOf("1", getPostType().toString())
    }

    override fun createViewModel(): MessageListViewModel {
        return ViewModelProvider(this).get(MessageListViewModel::class.java)
    }

    /**
     * Finds the tapped item's view by tag and measures it against the zoomed view, allowing for
     * the cutout height. Any failure yields null bounds.
     */
    open fun getViewBounds(tag: String?, position: Int): IntArray? {
        return try {
            val view = listView.findViewWithTag<View>(tag)
            val activity = activity
            ViewAnimations.getLocationBounds(
                view,
                activity?.findViewById(R.id.zoomed),
                true,
                AppUtils2.instance.getCutoutHeight()
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Only a permission named WRITE_MEDIA goes to the launcher; for any other permission the
     * answer callback is not called.
     */
    override fun requestPermission(permission: Permission, answer: (Boolean) -> Unit) {
        if (permission.name == "WRITE_MEDIA") {
            writePermission.requestPermissions { granted: Boolean -> answer.invoke(granted) }
        }
    }

    /**
     * Writes messages into the provider. When offset is 0, the cached posts of this type are
     * deleted first and freshLoad is set. After the bulk insert, the UI thread either restarts the
     * loader for a later page, so the longer Limit clause takes effect, or, for the first page,
     * notifies observers of messagesUri so the running loader requeries.
     */
    open fun saveMessagesToDb() {
        var restartLoader = false
        if (activity != null && offset == 0) {
            deleteCachedPosts()
            onDataReady()
            restartLoader = true
        }
        val valuesList: MutableList<ContentValues> = ArrayList()
        val size = messages.size
        for (i1 in 0 until size) {
            val values = ContentValues()
            values.put("_id", messages[i1].MID)
            values.put("MessageText", messages[i1].MText)
            values.put("MessageTime", messages[i1].MTime)
            values.put("MessageOwnerID", messages[i1].MOwnerID)
            // Report lists store the message title in the owner-name column.
            if (type == MyFragmentsType.Report) {
                values.put("MessageOwnerName", messages[i1].getTitle())
            } else {
                values.put("MessageOwnerName", messages[i1].MOwnerName)
            }
            values.put("MessageOwnerPic", messages[i1].MOwnerPic)
            values.put("MessageLikeCount", messages[i1].MLikeCount)
            values.put("MessageCommentCount", messages[i1].MCommentsCount)
            values.put("PostType", getPostType())
            values.put("medialist", messages[i1].medialist)
            // Each row is stamped with the save time, which getSortOrder orders by.
            values.put("mlocaltime", System.currentTimeMillis())
            try {
                values.put("mfeature", messages[i1].feature)
            } catch (e: Exception) {
            }
            try {
                values.put("location", messages[i1].location)
            } catch (e: Exception) {
            }
            try {
                values.put("poll", messages[i1].poll)
            } catch (e: Exception) {
            }
            try {
                values.put("ViewRepport", messages[i1].viewed)
            } catch (e: Exception) {
            }
            // Posts whose MVideo is longer than 5 characters store videopic as their picture; all
            // others store MPic.
            if (messages[i1].MVideo.length > 5) {
                values.put("MessagePic", messages[i1].videopic)
            } else {
                values.put("MessagePic", messages[i1].MPic)
            }
            values.put("MessageStatus", messages[i1].MStatus)
            values.put("MessageType", messages[i1].pageid)
            values.put("MessageVideo", messages[i1].MVideo)
            values.put("span", messages[i1].getStringSpan())
            try {
                val sponsers = Gson().toJson(messages[i1].getSponsers())
                // An empty list serialises to "[]" and null to "null", both at most 4 characters,
                // so no Spnsers value is written for them.
                if (sponsers.length > 4) {
                    values.put("Spnsers", sponsers)
                }
            } catch (e: Exception) {
            }
            values.put("story", messages[i1].story)
            values.put("version", messages[i1].version)
            // The poll key is put again from extra_data, replacing the value put from
            // messages[i1].poll; an empty string is stored if serialising fails. If reading
            // extra_data throws, the earlier value stays.
            try {
                val extraData = Messages.getMessageExtraDataObject(messages[i1].extra_data)
                var str = ""
                try {
                    str = GsonHolder.gson.toJson(extraData.poll)
                } catch (e: Exception) {
                }
                values.put("poll", str)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            values.put("Extra_Data", messages[i1].extra_data)
            values.put("attrs", messages[i1].message_attr)
            values.put("sponsors_Count", messages[i1].sponsorsCount)
            values.put("sponsored", messages[i1].sponsoredByMe)
            valuesList.add(values)
        }
        // Copied into an array because bulkInsert takes Array<ContentValues>.
        val valuesArray = Array(valuesList.size) { valuesList[it] }
        activity?.contentResolver?.bulkInsert(BahamContentProvider.messagesUri, valuesArray)
        activity?.runOnUiThread {
            try {
                if (isAdded) {
                    onBeforeLoad()
                    if (restartLoader) {
                        freshLoad = true
                    }
                    if (offset > 0) {
                        Log.i("tttttime", "restartLoader: ")
                        LoaderManager.getInstance(this).restartLoader(getPostType(), null, this)
                    } else {
                        activity?.contentResolver?.notifyChange(BahamContentProvider.messagesUri, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The base list starts in list mode; the grid toggle in onMenuAction can flip it later.
     */
    open fun usesGrid(): Boolean {
        return false
    }

    /**
     * Removes any previous spacing decoration so repeated calls do not stack spacing, then adds a
     * 3-column one. Starts the first network page and the loader keyed by getPostType.
     */
    open fun setupAdapter() {
        val decoration = itemDecoration
        if (decoration != null) {
            listView.removeItemDecoration(decoration)
        }
        val spacing = resources.getDimension(2131166149).toInt()
        val newDecoration = GridSpacingDecoration(3, spacing, false)
        itemDecoration = newDecoration
        listView.addItemDecoration(newDecoration)
        loadMessages("0", "0")
        LoaderManager.getInstance(this).initLoader(getPostType(), null, this)
    }

    /**
     * Before started is set, hosts MainActivity and HashTagMessagesActivity skip the reload.
     * onResume sets started before calling this, so from there it always proceeds.
     */
    open fun reloadIfNeeded() {
        if (!started && (activity is MainActivity || activity is HashTagMessagesActivity)) {
            return
        }
        setupAdapter()
    }

    /**
     * Records the first visible item and its top offset, then blocks touches and nested scrolling
     * so the list cannot move while a reload replaces its content. Without a linear or grid layout
     * manager, position 0 is saved.
     */
    fun saveScrollPosition() {
        val layoutManager = listView.layoutManager
        listView.stopScroll()
        restoringScroll = true
        // block touches until the reloaded list is scrolled back
        listView.setOnTouchListener { _, _ -> true }
        val view: RecyclerView = listView
        view.isNestedScrollingEnabled = false
        if (layoutManager is LinearLayoutManager) {
            scrollPosition = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
            val firstVisibleView = listView.getChildAt(0)
            scrollOffset = firstVisibleView?.top ?: 0
            return
        }
        if (layoutManager is GridLayoutManager) {
            scrollPosition = layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)
            val firstVisibleView = listView.getChildAt(0)
            scrollOffset = firstVisibleView?.top ?: 0
            return
        }
        scrollPosition = 0
        scrollOffset = 0
    }

    open fun onPageChanged(position: Int) {}

    /**
     * Links the view model to this fragment. isFirstPage starts true for each new instance, so the
     * first cached cursor cannot clear the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.attachView(this)
        isFirstPage = true
    }

    /**
     * Queries the cached posts: the subclass selection plus PostType, sorted by getSortOrder with
     * the limit clause appended, e.g. "New_Joke.mlocaltime Limit 0,25" at offset 0.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        Log.i("tttttime", "onCreateLoader: ")
        return CursorLoader(
            requireActivity(),
            BahamContentProvider.messagesUri,
            projection,
            getSelection() + " AND PostType=?",
            getSelectionArgs(),
            getSortOrder() + getLimitClause()
        )
    }

    /**
     * Only the New feed gets options: the DiscoverFragment toolbar buttons inside MainActivity, an
     * inflated menu elsewhere.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (type != null && type == MyFragmentsType.New) {
            if (activity != null && activity is MainActivity) {
                addDiscoverButton()
                return
            }
            inflater.inflate(2131689523, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // showOptionsMenu decides whether this fragment takes part in the options menu at all.
        setHasOptionsMenu(showOptionsMenu)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Releases the adapter and detaches the refresh listener before the base teardown.
     */
    override fun onDestroy() {
        try {
            adapter?.destroy()
            adapter = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            binding.swipeRefresh.removeOnRefreshListener(refreshListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * The list's adapter is cleared once listView leaves the window, not at once in onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            listView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    listView.adapter = null
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * The loader's data is gone, so the adapter gets an empty list with both the more-pages and
     * failure flags false.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter?.submitItems(ArrayList(), false, false)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {}

    /**
     * Menu ids go through onMenuAction first; the DiscoverFragment toolbar buttons use the same
     * method.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (onMenuAction(item.itemId)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        adapter?.setActive(false)
        super.onPause()
    }

    /**
     * The first resume marks the fragment started and loads data; later resumes only log and
     * reactivate the adapter.
     */
    override fun onResume() {
        super.onResume()
        if (type == MyFragmentsType.New) {
            AnalyticsLogger.logScreenEvent(ScreenEvent.newPostsFragment)
        }
        adapter?.setActive(true)
        if (!started) {
            started = true
            reloadIfNeeded()
        }
        Log.i("FeedFragmentClassName", getLogTag())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    open fun onListLoaded() {}

    /**
     * Requests the next page when paging is allowed. Setting noMoreData before the call means
     * repeated scroll events send one request until the response is parsed. maxKey is the last
     * non-empty item id, found by walking back from the end: if the last item's id is empty, the
     * one before it is used.
     */
    fun loadNextPage() {
        var maxKey = ""
        if (!noMoreData && started) {
            try {
                val items = adapter?.getItems()
                if (items == null || items.isEmpty()) {
                    return
                }
                // The offset moves forward only once the adapter has items to page from.
                offset += pageSize
                noMoreData = true
                try {
                    val feedList = adapter!!.getItems()
                    var i = feedList.size - 1
                    var key = ""
                    while (key.length == 0 && i >= 0) {
                        key = feedList[i].id
                        i--
                    }
                    maxKey = key
                } catch (e: Exception) {
                }
                loadMessages(offset.toString(), maxKey)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    open fun onScrolled(dx: Int, dy: Int) {}

    /**
     * Converts the cursor through AppHelper.loadFeedsFromCursor, with Clip lists flagged. The
     * callback receives a pair of item list and secondary list and moves the display step to the
     * UI thread.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (cursor != null) {
            val userId = UserSession.userId
            AppHelper.loadFeedsFromCursor(
                cursor,
                userId ?: "",
                type == MyFragmentsType.Clip,
                object : LikerClickListener {
                    override fun onResult(result: Any?) {
                        @Suppress("UNCHECKED_CAST")
                        val payload = result as Pair<ArrayList<Feed>?, ArrayList<Any>?>
                        if (isAdded) {
                            activity?.runOnUiThread { showLoadedFeeds(payload) }
                        }
                    }
                }
            )
        }
    }

    /**
     * Only a non-empty result, or any result after the first page, replaces what is shown. The
     * secondary list goes to setFeeds, and the items are submitted in a post, so the update, hooks
     * and scroll restore run on a later main-thread pass. The empty message appears only after the
     * first page with no items; a null item list only hides it.
     */
    private fun showLoadedFeeds(payload: Pair<ArrayList<Feed>?, ArrayList<Any>?>) {
        if (isAdded && payload.first != null) {
            // on the first page an empty result keeps the current list
            val firstPageEmpty = isFirstPage && payload.first.isNullOrEmpty()
            if (!firstPageEmpty) {
                feeds.clear()
                feeds.addAll(payload.second ?: ArrayList())
                adapter?.setFeeds(feeds)
                if (freshLoad) {
                    freshLoad = false
                    clearCachedOffsets()
                }
                listView.post {
                    val adapter = adapter
                    if (adapter != null) {
                        adapter.submitItems(payload.first!!, hasMore, loadFailed)
                    }
                    afterListUpdated()
                    onListLoaded()
                    if (restoringScroll) {
                        scrollToSavedPosition()
                    }
                }
            }
            var empty = false
            if (!isFirstPage) {
                val items = payload.first
                if (items == null || items.isEmpty()) {
                    empty = true
                }
            }
            showEmptyMessage(empty)
        } else {
            showEmptyMessage(false)
        }
    }

    open fun onBeforeLoad() {}

    /**
     * Grid zoom swaps in a new adapter in the opposite mode, notifies messagesUri so the loader
     * requeries and fills it, and refreshes the menu. Settings reloads from the first page,
     * keeping the scroll position. Search opens SearchActivity for tags but returns false, so the
     * item still reaches super.
     */
    open fun onMenuAction(actionId: Int): Boolean {
        if (activity != null) {
            if (actionId == R.id.action_grid_zoom) {
                val adapter = adapter
                setAdapterMode(!(if (adapter != null) adapter.isGridMode() else usesGrid()))
                activity?.contentResolver?.notifyChange(BahamContentProvider.messagesUri, null)
                activity?.invalidateOptionsMenu()
                return true
            }
            if (actionId == R.id.action_settings) {
                saveScrollPosition()
                offset = 0
                loadMessages("0", "0")
                return true
            }
            if (actionId == R.id.action_search && activity != null) {
                startActivity(SearchActivity.newIntent(activity, AreaType.Tags))
            }
        }
        return false
    }

    open fun onDataReady() {}

    /**
     * Scroll callback forwarded to the onScrolled hook.
     */
    fun onListScrolled(layoutManager: RecyclerView.LayoutManager, dx: Int, dy: Int) {
        onScrolled(dx, dy)
    }

    open fun onAdapterEvent(value: Int) {}

    /**
     * MainActivity receives the whole list and position; other hosts open a single-story screen
     * with only the item at position.
     */
    fun openStory(storyMedia: ArrayList<StoryMedia>, position: Int, viewBounds: IntArray?) {
        val activity = activity
        if (activity != null) {
            if (activity is MainActivity) {
                activity.openStories(storyMedia, position, viewBounds)
                return
            }
            startActivity(ActivityWithFragment.newStoryIntent(activity, storyMedia[position]))
        }
    }

    fun requestLocation() {
        if (BadgeUtils.shouldRequestLocation(activity)) {
            AppHelper.requestLocation(activity)
        }
    }

    /**
     * Builds a grid response: regular videos come first, then each supported video is inserted at
     * the index in its PostSpan, pairing supportedVideos and postPosInfo by index. For example,
     * videos [a, b, c] and one supported s with Pos 1 give [a, s, b, c]; a Pos beyond the list
     * size throws and is rethrown. Clip lists also add pageSize to Public_Data.pendingCount.
     */
    fun parseVideos(res: String) {
        try {
            if (type == MyFragmentsType.Clip) {
                Public_Data.pendingCount += pageSize
            }
            messages = ArrayList()
            val gridPostObject = GsonBuilder().create().fromJson(res, GridPostObject::class.java)
            messages.addAll(gridPostObject.videos)
            val size = gridPostObject.supportedVideos.size
            for (i1 in 0 until size) {
                val message = gridPostObject.supportedVideos[i1] as Messages
                message.span = gridPostObject.postPosInfo[i1] as PostSpan
                messages.add(message.span.Pos, message)
            }
            markLastSeen()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * count records the page size. For Home lists in MainActivity, an empty page with an empty or
     * missing adapter hands off to showHomeTab on the UI thread. Otherwise the MID of the first
     * message whose feature is not 3 is stored as the last seen post.
     */
    fun markLastSeen() {
        count = messages.size
        if (type == MyFragmentsType.Home) {
            val adapter = adapter
            val nothingToShow = (adapter == null && count == 0) ||
                (adapter != null && adapter.getDataCount() < 1 && count == 0)
            if (nothingToShow && activity != null && activity is MainActivity) {
                activity?.runOnUiThread { showHomeTab() }
                return
            }
            for (message in messages) {
                if (message.feature == 3) continue
                BadgeUtils.setLastSeenPost(message.MID.toString())
                return
            }
        }
    }

    /**
     * Runs before every request and once more after a fresh load.
     */
    fun clearCachedOffsets() {
        PollResultHelper.removeKeysWithPrefix("1234")
    }

    /**
     * Replaces the adapter: the old one is released and the new one is attached to listView in the
     * given mode, with its fourth argument true for every type except New. Without an
     * AppCompatActivity the current adapter stays.
     */
    open fun setAdapterMode(gridMode: Boolean) {
        val appCompatActivity = activity as? AppCompatActivity
        if (appCompatActivity != null) {
            adapter?.release(true)
            val newAdapter = MessageListAdapter(
                appCompatActivity,
                this,
                type,
                type != MyFragmentsType.New,
                this
            ) { value: Int -> onAdapterEvent(value) }
            adapter = newAdapter
            newAdapter.attachTo(appCompatActivity, listView, gridMode)
        }
        adapter?.setFooterEnabled(true)
    }

    companion object {
        /**
         * Default value returned by getLogTag.
         */
        private val TAG: String = MessageListFragment::class.java.simpleName

        /**
         * Creates the base feed with an empty arguments bundle.
         */
        fun newInstance(): MessageListFragment {
            val args = Bundle()
            val fragment = MessageListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
