/*
 * Builds the home tab on top of a generic feed fragment: an app bar with a drawer icon and logo, a
 * main floating button that opens two extended buttons, an upload status banner, and a story row
 * held in the first feed item. Stories flow from loadStories (API call, grouped per user, seen
 * flags set, a special-stories entry put first) through showStories into setFeedData, which stores
 * them on item 0 and wires the row's click handling; onListLoaded reapplies the cached list when
 * the row comes back empty. Upload state reaches the banner in two ways: broadcasts handled by
 * MessageUploadReceiver, and, on resume, UploadNotificationService's shared state read by
 * updateUploadBanner. Receivers and the event-bus observer are registered in onCreate and removed
 * in onDestroy. The needsReload flag carries a refresh asked for while detached over to onResume.
 */
package app.profile3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import ir.melvono.baham.R
import app.animation.ViewAnimations.beginAutoTransition
import app.animation.ViewAnimations.rotateExpandIcon
import app.api.ApiService
import app.carousel.StoryCarouselAdapter
import app.discover.ClipsFragment
import app.dialog.MessageDialog
import events.EventBus
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.DebugFlags
import app.helpers.Logger
import app.helpers.UserSession
import app.preferences.AppPreferences
import compat.ColorResolver
import app.stories.StoryFragment
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDimensionInPixels
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import app.ui.viewext.resolveThemeDimension
import androidx.core.view.ViewCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.model.Feed
import ir.melvono.baham.model.StoriesResponse
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.services.FileProgressReceiver
import ir.melvono.baham.services.UploadNotificationService
import ir.melvono.baham.tools.FABScrollBehavior
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File

/**
 * Home feed fragment: adds the story row, the post FABs and the upload
 * banner on top of the generic feed.
 */
open class DiscoverTabFragment : ClipsFragment() {

    /**
     * Set by refresh when the fragment isn't added, or through setNeedsReload; onResume calls
     * refresh while it is true, and refresh clears it once the fragment is added again.
     */
    private var needsReload = false

    /** The stories last loaded, put on the first post when a list shows under an empty story row (made anew, or before them). */
    private var stories: ArrayList<StoryMedia>? = null

    /**
     * True while the photo and video buttons are shown. Only setFabsVisible writes it, and every
     * caller passes the return value of rotateExpandIcon. The main button's click handler reads it
     * to pick the toggle direction, and onScrolled reads it to decide whether to collapse.
     */
    private var fabsExpanded = false

    // UI references for FAB logic
    private var drawerIcon: ImageView? = null
    private var toolbarLogo: ImageView? = null
    /**
     * The three button fields stay null until setupFabs runs from the companion object, scheduled
     * by setupFabsDelayed. Show and hide helpers check for null, so calls made earlier do nothing.
     */
    private var mainFab: View? = null
    private var videoFab: View? = null
    private var photoFab: View? = null

    // Upload banner views
    private var uploadBanner: View? = null
    /**
     * These banner fields are filled by initUploadBanner only when the upload service is found
     * running, so the receiver updates them with safe calls and skips them while they are null.
     */
    private var uploadCancelButton: View? = null
    private var uploadRetryButton: View? = null
    private var uploadStatusText: TextView? = null
    /**
     * Hidden on every updateUploadBanner pass; only a receiver message naming an existing image
     * file shows it again.
     */
    private var uploadImage: SimpleDraweeView? = null
    private var uploadProgressBar: ProgressBar? = null

    // Set once AppHelper.bindHomeLogo reports success
    private var promptShown = false

    // Last intent received from the upload receiver
    private var pendingIntent: Intent? = null

    // Upload receiver
    private val messageReceiver = MessageUploadReceiver()

    // Download receiver
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Handles DOWNLOAD_COMPLETE broadcasts registered in onCreate. It returns early when
        // Public_Data.customDownloadManager is set. Otherwise it looks up the finished download by
        // the id in the extras, reads its status and local URI from the first cursor row, and
        // hands a successful video download to the media scanner. Any exception is printed and
        // dropped.
        override fun onReceive(context: Context, intent: Intent?) {
            try {
                if (Public_Data.customDownloadManager || intent == null) return
                val ctx = this@DiscoverTabFragment.context
                val manager = ctx?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val extras = intent.extras ?: return
                val query = DownloadManager.Query()
                // When the extra is absent, Bundle.getLong reads it as 0, and the query filters on
                // that id.
                query.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID))
                val c = manager.query(query)
                // These defaults stay in place when the cursor has no row: status 0 is not
                // STATUS_SUCCESSFUL, so nothing is scanned.
                var status = 0
                var local = ""
                var file: File? = null
                if (c.moveToFirst()) {
                    val statusIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                    status = c.getInt(statusIndex)
                    val uriIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                    local = c.getString(uriIndex) ?: ""
                    // Convert the local URI path to a File
                    val path = Uri.parse(local).path
                    if (path != null) {
                        file = File(path)
                    }
                }
                // The cursor is closed before scanning, since only the status and path read above
                // are used afterwards.
                c.close()
                if (status == DownloadManager.STATUS_SUCCESSFUL && file != null) {
                    // The extension is used to build the MIME type; if the helper returns mp4 for
                    // a.mp4, the type passed to the scanner is video/mp4.
                    val extension = AppUtils2.fileUtils.getFileExtension(file.path)
                    // Only videos are passed to the media scanner
                    if (AppUtils2.fileUtils.isVideoUri(local)) {
                        // requireContext throws when the fragment is detached; the outer catch
                        // then prints the error and the file is not scanned. No completion
                        // callback is given.
                        MediaScannerConnection.scanFile(
                            requireContext(),
                            arrayOf(file.path),
                            arrayOf("video/$extension"),
                            null
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Event bus listener for story view updates
    private val storyEventListener: EventBus.EventListener = object : EventBus.EventListener {

        // Acts only on STORY_VIEW_UPDATE, with args[0] as a Long story id and args[1] as an Int
        // view count. With fewer than two args it does nothing. An arg of another type throws
        // ClassCastException, which the catch prints.
        override fun onEvent(eventCode: Int, finalChannel: Int, vararg args: Any?) {
            if (eventCode == EventBus.STORY_VIEW_UPDATE) {
                try {
                    if (args.size >= 2) {
                        val storyId = args[0] as Long
                        val viewCount = args[1] as Int
                        Logger.log("HomeFeedFragment: storyViewUpdate: " + args[0])
                        val adapter = this@DiscoverTabFragment.adapter
                        if (adapter != null) {
                            // Index 1 is the entry right after the special-stories placeholder
                            // that loadStories puts at index 0; when the current user has stories,
                            // their group sits there. A list shorter than two entries throws and
                            // is caught.
                            val item = adapter.postSpanLazy.storyMediaList[1] as StoryMedia
                            // The count is written in place on the matching story, and unmatched
                            // ids change nothing. The adapter is not notified, so the new count
                            // appears only when the row is bound again.
                            item.stories.find { it.id == storyId }?.viewCount = viewCount
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // ------------------------------------------------------------------
    //  UI and lifecycle
    // ------------------------------------------------------------------

    override fun initViews() {
        super.initViews()
        // setupToolbar must run before the findViewById below: it creates the Toolbar with
        // R.id.toolbar and the drawerIcon passed to setHomeIcon. If it returned early for lack of
        // an activity, both stay absent.
        setupToolbar()
        // The buttons are not created here but scheduled for later, so they are added to the
        // coordinator after the app bar.
        setupFabsDelayed()
        (activity as? MainActivity)?.setSupportActionBar(
            binding!!.coordinator.findViewById<Toolbar>(R.id.toolbar)
        )
        (activity as? MainActivity)?.setHomeIcon(drawerIcon)
    }

    /**
     * Builds an AppBarLayout holding a scrolling Toolbar, and inside it a FrameLayout with the
     * drawer icon at the right and the logo centred. The app bar goes in at index 0 of the
     * coordinator, with an empty separator view at index 1 anchored to its bottom. Without an
     * activity nothing is built and drawerIcon stays null.
     */
    fun setupToolbar() {
        val ctx = activity ?: return
        // Build the app bar and toolbar in code and add them to the
        // coordinator layout.
        val barLayout = AppBarLayout(ctx)
        barLayout.id = R.id.appbar
        barLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Zero elevation together with a null state list animator keeps the app bar flat, because
        // AppBarLayout would otherwise set its elevation through its own animator.
        ViewCompat.setElevation(barLayout, 0f)
        barLayout.stateListAnimator = null

        val toolbar = Toolbar(ctx)
        toolbar.id = R.id.toolbar
        val statusParams = AppBarLayout.LayoutParams(
            AppBarLayout.LayoutParams.MATCH_PARENT,
            AppBarLayout.LayoutParams.WRAP_CONTENT
        )
        // SCROLL together with ENTER_ALWAYS makes the toolbar scroll off with the list and come
        // back as soon as the user scrolls up, wherever the list is.
        statusParams.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS)
        toolbar.layoutParams = statusParams
        barLayout.addView(toolbar)

        val relative = FrameLayout(ctx)
        val relParams = Toolbar.LayoutParams(
            Toolbar.LayoutParams.MATCH_PARENT,
            Toolbar.LayoutParams.MATCH_PARENT
        )
        relative.layoutParams = relParams
        toolbar.addView(relative)

        // Drawer icon used as the home icon
        drawerIcon = ImageView(ctx)
        // The icon is a 23dp square, centred vertically, 10dp in from the right edge.
        val iconParams = FrameLayout.LayoutParams(intDpToPx(23), intDpToPx(23))
        iconParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        iconParams.setMargins(0, 0, intDpToPx(10), 0)
        drawerIcon!!.layoutParams = iconParams
        drawerIcon!!.isClickable = true
        drawerIcon!!.setImageDrawable(
            ctx.getDrawableCompat(R.drawable.ic_drawer_ultralight,
                null,
                getColorCompat(ctx, R.color.other_main_product)
            )
        )
        relative.addView(drawerIcon)

        // Toolbar logo
        toolbarLogo = AppCompatImageView(ctx)
        toolbarLogo!!.id = R.id.toolbarLogo
        val logoParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            ctx.resolveThemeDimension(android.R.attr.actionBarSize)
        )
        logoParams.gravity = Gravity.CENTER
        val padding = intDpToPx(8)
        toolbarLogo!!.setPadding(padding, padding, padding, padding)
        toolbarLogo!!.layoutParams = logoParams
        toolbarLogo!!.scaleType = ImageView.ScaleType.FIT_CENTER
        relative.addView(toolbarLogo)

        // Adding at index 0 makes the app bar the coordinator's first child, ahead of the list and
        // of the buttons added later.
        binding!!.coordinator.addView(barLayout, 0)
        // Empty view anchored to the bottom of the app bar
        val separator = android.view.View(ctx)
        val separatorParams = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.WRAP_CONTENT
        )
        // The separator has no content; anchorId together with BOTTOM gravity keeps it at the app
        // bar's lower edge.
        separatorParams.anchorId = R.id.appbar
        separatorParams.gravity = Gravity.BOTTOM
        separator.layoutParams = separatorParams
        ViewCompat.setElevation(separator, 0f)
        binding!!.coordinator.addView(separator, 1)
    }

    fun setupFabsDelayed() {
        // The activity is read once here. Without one nothing is scheduled and no buttons are ever
        // created for this view.
        val ctx = activity ?: return
        // Create the FABs after a short delay
        AppUtils2.instance.runOnUiThread(Runnable { setupFabs(ctx, this@DiscoverTabFragment) }, 100)
    }

    override fun resetToNew() {
        // Only the type is reset; cached stories and flags are kept.
        type = MyFragmentsType.Home
    }

    // Paging & options
    override fun getSelection(): String {
        return "MessageStatus=?"
    }

    override fun getSelectionArgs(): Array<String> {
        return arrayOf("1", getPostType().toString())
    }

    fun hasMorePages(): Boolean {
        return false
    }

    override fun loadMessages(limit: String, extra: String?) {
        // Users who are not subscribed get no request at all, for messages or stories.
        // clearCachedOffsets runs before the request, and the inherited onSuccess and onError
        // handle the reply.
        if (UserSession.isSubscribed) {
            clearCachedOffsets()
            ApiService.getHomeMessages(limit).subscribe(this, onSuccess, onError)
            // The first page also reloads the stories
            if (limit == "0") {
                loadStories()
            }
        }
    }

    override fun refresh() {
        try {
            // When detached, needsReload makes onResume call refresh again. super.refresh
            // runs either way.
            if (isAdded) {
                needsReload = false
                // Stories are requested before super.refresh; loadStories itself returns at once
                // for users who are not subscribed.
                loadStories()
            } else {
                needsReload = true
            }
        } catch (e: Exception) {
            // The exception is printed rather than rethrown, so super.refresh below still runs.
            e.printStackTrace()
        }
        super.refresh()
    }

    /**
     * Passes the non-null entries of the list to [PollResultHelper] and puts
     * the result into the first feed item. If that fails, the given list is
     * used instead.
     */
    fun showStories(list: ArrayList<StoryMedia>) {
        // Without an activity it returns before setFeedData, leaving the row as it was.
        val ctx = activity ?: return
        // Drop null entries
        val sanitized = ArrayList<StoryMedia>()
        for (s in list) {
            if (s != null) sanitized.add(s)
        }
        val future = poll.results.PollResultHelper.fetchStoryMediaList(
            null,
            sanitized
        )
        // Observed with the activity as owner. On success the returned entries are copied into a
        // new ArrayList; on failure the original list, unfiltered, is used.
        future.observe(ctx, { result ->
            setFeedData(result.toCollection(ArrayList()))
        }, { _ ->
            setFeedData(list)
        })

        Logger.clear()
    }

    /**
     * Load stories asynchronously from the API and hand them off to
     * [showStories]. A failed request shows an empty list.
     */
    open fun loadStories() {
        // For users who are not subscribed no request is made, so the story row keeps whatever it
        // showed before.
        if (!UserSession.isSubscribed) return
        ApiService
            .getStories().observe(this, { result ->
                if (activity == null || !isAdded) return@observe
                AppUtils2.instance.runOnUiThread(Runnable {
                    try {
                        // The first load after StoryFragment is enabled purges old entries once
                        // and turns the flag off, so later loads skip the purge.
                        if (StoryFragment.isEnabled()) {
                            AppHelper.purgeOldEntries(activity)
                            StoryFragment.setEnabled(false)
                        }
                        // A null response, or a missing _return or res, leaves storyList empty;
                        // the special entry below is still added.
                        val resObj = result.value as StoriesResponse?
                        val res = resObj?._return
                            ?.res
                        val storyList = ArrayList<StoryMedia>()
                        val unseenList = ArrayList<Long>()
                        val id = UserSession.userId.toLong()
                        if (res != null) {
                            // Group the stories by user, the current user first
                            for (obj in res) {
                                val me = obj.userId == id
                                // Every received id is collected, whatever its group, so the seen
                                // lookup below covers all stories.
                                unseenList.add(obj.id)
                                var holderIndex = -1
                                // Linear search for an existing group by userID, which keeps users
                                // in server order. Example with current user 9: A(user 5) adds
                                // group [5:A]; B(user 9) inserts [9:B] at the front; C(user 5)
                                // joins index 1, giving [9:B, 5:A,C].
                                for (i in storyList.indices) {
                                    val holder = storyList[i]
                                    if (holder.userID == obj.userId) {
                                        holderIndex = i
                                        break
                                    }
                                }
                                if (holderIndex > -1) {
                                    storyList[holderIndex].stories.add(obj)
                                } else {
                                    val item = StoryMedia()
                                    item.userID = obj.userId
                                    item.userName = obj.userName
                                    item.userPic = obj.userPic
                                    item.isMe = me
                                    item.stories.add(obj)
                                    if (me)
                                        storyList.add(0, item)
                                    else
                                        storyList.add(item)
                                }
                            }
                        }
                        // If we received any story ids from the server
                        if (unseenList.isNotEmpty()) {
                            // filterExistingIds gets every received id. A story whose id is in the
                            // returned array is marked seen, and every other story unseen. A null
                            // or empty result leaves each story's seen flag as it came from the
                            // server.
                            val array = AppHelper.filterExistingIds(activity, unseenList)
                            if (array != null && array.isNotEmpty()) {
                                for (m in storyList) {
                                    for (st in m.stories) {
                                        st.seen = array.contains(st.id)
                                    }
                                }
                            }
                        }
                        try {
                            // Insert an entry holding the special stories at the beginning
                            val ph = StoryMedia()
                            // Added after grouping, so it takes index 0 and pushes the current
                            // user's group, if any, to index 1. setFeedData's listeners treat
                            // position 0 as this entry and remove it before opening a user's
                            // stories.
                            ph.userID = -2L
                            storyList.add(0, ph)
                            // The response is cast a second time here. Null special_stories leaves
                            // the placeholder empty, but it stays in the list.
                            val special = (result.value as StoriesResponse?)?._return
                                ?.special_stories
                            special?.forEach { ph.stories.add(it) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Even an empty server result reaches showStories, with the one
                        // placeholder entry.
                        showStories(storyList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }, { error ->
                Logger.log("ErrorFFF: " + error.message)
                // A failed request gives the row an empty list, without the placeholder entry.
                showStories(ArrayList())
            })
    }

    // ------------------------------------------------------------------
    //  Extended helper methods
    // ------------------------------------------------------------------

    fun registerUploadReceiver() {
        // Registers messageReceiver on the activity for the upload action. It is called from
        // onCreate and undone in onDestroy. A failure is printed, and the fragment then gets no
        // upload broadcasts.
        try {
            AppUtils2.appUtils.registerReceiverCompat(
                requireActivity(), messageReceiver, android.content.IntentFilter(
                    "ir.melvono.baham.action.MESSAGE_UPLOAD"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onListLoaded() {
        val adapter = adapter ?: return
        // When the feed has items but the adapter's story list is empty, the list cached by the
        // last setFeedData is applied again. If nothing was cached yet, nothing happens.
        if (adapter.getItems().isNotEmpty() && adapter.postSpanLazy.storyMediaList.isEmpty()) stories?.let { setFeedData(it) }
    }

    /**
     * Puts the story list into the first feed item and sets the click
     * listener of the story row.
     */
    fun setFeedData(result: ArrayList<StoryMedia>) {
        if (!isAdded || activity == null) return
        // The list is cached before the adapter is checked, so onListLoaded can apply it later
        // even when there is no adapter yet.
        stories = result
        val adapter = this.adapter
        if (adapter != null) {
            try {
                // Item 0 is expected to be a Feed. An empty list or another item type throws, the
                // catch prints it, and the listener below is not set.
                val feed = adapter.getItems()[0] as Feed
                feed.setExtraData(result)
                adapter.notifyItemChanged(0)
                adapter.postSpanLazy.setListener(object : StoryCarouselAdapter.StoryItemListener {
                    override fun onLikesRequested(list: ArrayList<StoryMedia>, position: Int) {
                        // Ignores negative positions, and hosts other than MainActivity. Position
                        // 0 is the special-stories entry and opens showSpecialStory. Any other
                        // position opens that user's stories, with a headline built from the
                        // ranking title or the user name.
                        if (isAdded && activity != null && position >= 0 && activity is MainActivity) {
                            val headline = getViewBounds(
                                if (position == 0) getString(R.string.StoryMomentsRanking) else list[position]!!.userName,
                                0
                            )
                            if (position == 0) {
                                (activity as? MainActivity)?.showSpecialStory(headline)
                            } else {
                                // The first entry holds the special stories
                                val clone = ArrayList<StoryMedia>(list)
                                // Removing the placeholder shifts every index down by one; a tap
                                // at position 3 becomes index 2 in the clone, as passed below.
                                clone.removeAt(0)
                                openStory(clone, position - 1, headline)
                            }
                        }
                    }

                    override fun onViewersRequested(list: ArrayList<StoryMedia>, position: Int) {
                        if (isAdded && activity != null && position >= 0 && activity is MainActivity) {
                            // Position 0 shows a dialog over R.array.ranks. Choice 0 opens the
                            // special stories with no headline, and any other choice starts the
                            // RankingStory screen titled FamousRanking.
                            if (position == 0)
                                MessageDialog.newInstance().setItems(
                                    resources.getStringArray(R.array.ranks)
                                ) { _, i ->
                                    if (i == 0) {
                                        (activity as? MainActivity)?.showSpecialStory(null)
                                    } else
                                        startActivity(
                                            ActivityWithFragment.newIntent(
                                                activity,
                                                "RankingStory",
                                                false,
                                                false,
                                                getString(R.string.FamousRanking)
                                            )
                                        )
                                }.showDialog(activity!!.supportFragmentManager)
                            else {
                                // Same shift as above: position 1, the first user group, is passed
                                // as index 0.
                                val copy = ArrayList<StoryMedia?>(list)
                                copy.removeAt(0)
                                (activity as? MainActivity)?.showStories(
                                    copy,
                                    position - 1,
                                    null
                                )
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Broadcast receiver for upload progress and errors.
     */
    private inner class MessageUploadReceiver : BroadcastReceiver() {

        /**
         * Every broadcast is stored through setPendingIntent first. While that value is non-null,
         * onResume skips its own banner update. actionType "story" reloads stories; the when below
         * updates the banner for the other types. After that, the message and image extras update
         * the text and preview, whatever the action type.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            try {
                setPendingIntent(intent)
                // The action is compared to the filter's action again; a broadcast with any other
                // action only replaces pendingIntent.
                if (intent.action != null && intent.action == "ir.melvono.baham.action.MESSAGE_UPLOAD") {
                    // Differentiate between various upload actions
                    val actionType = intent.getStringExtra("actionType")
                    if (actionType == "story" && isAdded) {
                        loadStories()
                    }
                    if (actionType != null) {
                        when (actionType) {
                            "progress" -> {
                                if (isAdded) {
                                    intent.getStringExtra("type")
                                    val progress = intent.getStringExtra("progress")
                                    if (uploadProgressBar != null) {
                                        // The progress extra is a string. "-1" sets the bar
                                        // indeterminate and hides it. "-3" shows retry and hides
                                        // the bar. Any other value is parsed as an int: "45" sets
                                        // 45, hides a visible retry button and shows the bar. A
                                        // missing extra counts as "0", and non-numeric text throws
                                        // NumberFormatException, which is caught below.
                                        uploadProgressBar?.isIndeterminate = progress == "-1"
                                        if (progress != "-1") {
                                            if (uploadRetryButton != null && uploadRetryButton!!.visibility == View.VISIBLE) {
                                                uploadRetryButton?.visibility = View.GONE
                                            }
                                            uploadProgressBar?.progress = (progress ?: "0").toInt()
                                        }
                                        if (progress == "-3") {
                                            uploadRetryButton?.visibility = View.VISIBLE
                                            uploadProgressBar?.visibility = View.GONE
                                        } else if (progress == "-1") {
                                            uploadRetryButton?.visibility = View.GONE
                                            uploadProgressBar?.visibility = View.GONE
                                        } else {
                                            uploadRetryButton?.visibility = View.GONE
                                            uploadProgressBar?.visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }

                            "start" -> {
                                // updateUploadBanner reads the service state itself and returns
                                // when the fragment isn't added.
                                updateUploadBanner()
                            }

                            "notifyStory" -> {
                                // Rebinds only the first feed item, through refreshStoryFeed.
                                if (isAdded) refreshStoryFeed()
                            }

                            "cancel" -> {
                                if (isAdded) {
                                    if (uploadBanner != null) {
                                        // The auto transition animates the banner's removal and
                                        // the list moving up beneath it.
                                        beginAutoTransition(binding!!.relativeContainer)
                                        uploadBanner?.visibility = View.GONE
                                    }
                                    // refresh also reloads stories, or defers through
                                    // needsReload when detached.
                                    refresh()
                                }
                            }

                            "error" -> {
                                // Runs even while detached. showRetry defaults to false, so the
                                // retry button appears only when the sender sets it, while the bar
                                // is hidden whenever the banner exists.
                                if (uploadBanner != null) {
                                    if (intent.getBooleanExtra("showRetry", false)) {
                                        uploadRetryButton?.visibility = View.VISIBLE
                                    }
                                    uploadProgressBar?.visibility = View.GONE
                                }
                            }

                            "retry" -> {
                            }
                        }
                    }
                    // Update status text and upload image preview if provided
                    val message = intent.getStringExtra("message")
                    val image = intent.getStringExtra("image")
                    // The action branches above have already run; only the text and preview
                    // updates stop here when the fragment isn't added.
                    if (!isAdded) return
                    if (message != null && message.isNotEmpty()) {
                        Log.i("tag", "HomeFeedFragment: $message")
                        uploadStatusText?.text = message
                    }
                    if (image != null && image.isNotEmpty()) {
                        val file = File(image)
                        // A preview is shown only for an existing local file path; otherwise the
                        // current preview is left as it is.
                        if (uploadImage != null && file.exists()) {
                            uploadImage?.visibility = View.VISIBLE
                            uploadImage?.setImageURI(Uri.fromFile(file))
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Refreshes the first feed item when its view type is 7.
     */
    private fun refreshStoryFeed() {
        // An empty list or a missing adapter gives null. A first item that is not a Feed throws
        // ClassCastException, which the receiver's catch handles.
        val feedItem =
            if ((adapter?.getItems()?.size ?: 0) > 0) adapter?.getItems()?.firstOrNull() as Feed? else null
        // Any other view type leaves the first item alone.
        if (feedItem != null && feedItem.getViewType() == 7) {
            adapter?.notifyItemChanged(0)
        }
    }

    /**
     * Cache the last intent received from the upload receiver.
     */
    fun setPendingIntent(intent: Intent?) {
        pendingIntent = intent
    }

    /**
     * Mark that a reload is required when the fragment is resumed if not
     * currently added to its activity.
     */
    fun setNeedsReload(needsReload: Boolean) {
        // Only records the flag; the reload itself happens in onResume through refresh.
        this.needsReload = needsReload
    }

    // Animations for the FABs
    private fun setFabsVisible(visible: Boolean) {
        // The flag takes the passed value before animating, so it always matches what the last
        // caller got from rotateExpandIcon.
        fabsExpanded = visible
        if (fabsExpanded) {
            showAnimated(videoFab)
            showAnimated(photoFab)
        } else {
            hideAnimated(videoFab)
            hideAnimated(photoFab)
        }
    }

    /**
     * Sets hideAnimated's end state at once, without animation: gone, pushed down by its own
     * height, and transparent. Height is read at call time, so a view that has not been laid out
     * yet gets a translation of 0.
     */
    private fun hideView(view: View?) {
        if (view != null) {
            view.visibility = View.GONE
            view.translationY = view.height.toFloat()
            view.alpha = 0f
        }
    }

    /**
     * Alpha and translation are reset first so the 200 ms slide down and fade always start from
     * fully shown at rest. HideAnimatorListener makes the view GONE only after the animation ends.
     */
    private fun hideAnimated(view: View?) {
        if (view != null) {
            view.alpha = 1f
            view.translationY = 0f
            view.animate().setDuration(200).translationY(view.height.toFloat()).setListener(
                HideAnimatorListener(view)
            ).alpha(0f).start()
        }
    }

    /**
     * Keeps the view visible while it slides and fades, and sets it GONE only when the animation
     * ends; it holds a reference to the view it hides.
     */
    private class HideAnimatorListener(private val view: View) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
            super.onAnimationEnd(animation)
        }
    }

    /**
     * Made VISIBLE first so the 200 ms slide up from its own height and the fade-in can be seen.
     * The view's animator keeps one listener, so setting ShowAnimatorListener replaces any
     * HideAnimatorListener left there, and its end no longer hides the view.
     */
    fun showAnimated(view: View?) {
        if (view != null) {
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.translationY = view.height.toFloat()
            view.animate().setDuration(200).translationY(0f).setListener(
                ShowAnimatorListener()
            ).alpha(1f).start()
        }
    }

    /**
     * Adds no work of its own; setting it on the animator takes the place of a hide listener left
     * from hideAnimated.
     */
    private class ShowAnimatorListener : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
        }
    }

    /**
     * Registration happens here and is undone in onDestroy, so both receivers and the observer
     * last for the whole fragment instance, including while its view is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Register for story view updates
        EventBus.getInstance().addObserver(
            storyEventListener,
            EventBus.STORY_VIEW_UPDATE
        )
        // Register download complete receiver
        AppUtils2.appUtils.registerReceiverCompat(
            requireContext(),
            downloadReceiver,
            android.content.IntentFilter("android.intent.action.DOWNLOAD_COMPLETE")
        )
        registerUploadReceiver()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // home_menu is added only when the host is not MainActivity.
        if (activity !is MainActivity) {
            inflater.inflate(R.menu.home_menu, menu)
        }
    }

    override fun onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch prints it, and the observer below is removed either way.
            activity?.unregisterReceiver(messageReceiver)
            requireContext().unregisterReceiver(downloadReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getInstance().removeObserver(
            storyEventListener,
            EventBus.STORY_VIEW_UPDATE
        )
        super.onDestroy()
    }

    override fun onDetach() {
        // Undoes the setHomeIcon(drawerIcon) call made in initViews.
        try {
            (activity as? MainActivity)?.setHomeIcon(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Order here is analytics, host state update, banner check, deferred refresh, then one
        // attempt to bind the logo.
        AnalyticsLogger.logScreenEvent(
            ScreenEvent.homeFragment
        )
        try {
            (activity as? MainActivity)?.updateHomeState()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Without a received upload intent, update the banner from the service state
            if (pendingIntent == null) {
                updateUploadBanner()
            }
            // Reload data if flagged
            if (needsReload) refresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Retried on each resume until it succeeds
        if (!promptShown) {
            promptShown = AppHelper.bindHomeLogo(activity, binding!!.coordinator)
        }
        Application.getInstance().trackScreen("HomeFeedFragment")
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Collapse the speed dial when scrolling
        if (fabsExpanded) {
            // Passing false collapses the menu, and fabsExpanded takes whatever rotateExpandIcon
            // returns.
            setFabsVisible(rotateExpandIcon(mainFab, false))
        }
    }

    /**
     * Finds or inflates the upload banner and looks up its views.
     */
    fun initUploadBanner() {
        // Reuses a banner already inside relativeContainer. Otherwise it inflates one, adds it,
        // and puts the list BELOW it. The view lookups at the end run on every call.
        uploadBanner = binding!!.relativeContainer.findViewById(R.id.uploadBanner)
        if (uploadBanner == null) {
            // Inflating with a null root ignores the layout's root layout_* attributes, so addView
            // gives the banner default layout params.
            uploadBanner = LayoutInflater.from(context).inflate(
                R.layout.message_upload_status_banner, null
            )
            binding!!.relativeContainer.addView(uploadBanner)
            // Position recycler view below banner
            val lp = listView.layoutParams
            val rel = if (lp is RelativeLayout.LayoutParams) lp else null
            // The rule is added only when the list's params are RelativeLayout params, and only
            // the first time the banner is inflated.
            rel?.addRule(RelativeLayout.BELOW, R.id.uploadBanner)
        }
        uploadCancelButton = uploadBanner?.findViewById(R.id.cancelButton)
        uploadRetryButton = uploadBanner?.findViewById(R.id.retryButton)
        uploadStatusText = uploadBanner?.findViewById(R.id.messageText)
        uploadImage = uploadBanner?.findViewById(R.id.image)
        uploadProgressBar = uploadBanner?.findViewById(R.id.progress)
    }

    /**
     * Shows UploadNotificationService.uploadState in the banner while the service runs, capped at
     * 100. Above 0 gives a determinate bar; -3 shows retry and the failure text; -1 hides the bar,
     * sets progress 100 and a finished text; 0 and other negatives give an indeterminate bar.
     * Example: 250 becomes 100, and -2 lands in the indeterminate case.
     */
    private fun updateUploadBanner() {
        if (!isAdded || activity == null) return
        val mainView = binding!!.relativeContainer
        // When the service is not running, a visible banner is hidden without a transition, and a
        // banner that was never inflated stays that way.
        if (AppHelper.isServiceRunning(activity, UploadNotificationService::class.java)) {
            initUploadBanner()
            val progress = UploadNotificationService.uploadState.coerceAtMost(100)
            // Configure banner according to current progress
            if (progress > 0) {
                uploadRetryButton?.visibility = View.GONE
                uploadProgressBar?.visibility = View.VISIBLE
                uploadProgressBar?.progress = progress
                uploadStatusText?.text = getString(R.string.UploadingSuccessful)
            } else if (progress == -3) {
                uploadRetryButton?.visibility = View.VISIBLE
                uploadProgressBar?.visibility = View.GONE
                uploadProgressBar?.isIndeterminate = false
                uploadStatusText?.text = getString(R.string.UploadingFailed)
                uploadProgressBar?.progress = 0
            } else if (progress == -1) {
                uploadRetryButton?.visibility = View.GONE
                uploadProgressBar?.visibility = View.GONE
                uploadProgressBar?.isIndeterminate = false
                uploadStatusText?.text = getString(R.string.GroupCreatedSuccessfully)
                uploadProgressBar?.progress = 100
            } else {
                uploadRetryButton?.visibility = View.GONE
                uploadProgressBar?.visibility = View.VISIBLE
                uploadProgressBar?.isIndeterminate = true
                uploadStatusText?.text = getString(R.string.UploadingSuccessful)
            }
            // The preview is hidden on each pass; only a receiver message with an existing image
            // file shows it again.
            uploadImage?.visibility = View.GONE
            beginAutoTransition(mainView)
            uploadBanner?.visibility = View.VISIBLE
            // Listeners are set again on each call. Cancel and retry go out as explicit broadcasts
            // to FileProgressReceiver, and retry hides its own button right away.
            uploadCancelButton?.setOnClickListener(View.OnClickListener { v: View? ->
                // Cancel the upload via broadcast
                val intent = Intent(activity, FileProgressReceiver::class.java)
                    .setAction("ir.melvono.baham.SEND_CANCEL")
                activity?.sendBroadcast(intent)
            })
            uploadRetryButton?.setOnClickListener(View.OnClickListener { v: View? ->
                uploadRetryButton?.visibility = View.GONE
                // Retry the upload via broadcast
                val intent = Intent(activity, FileProgressReceiver::class.java)
                    .setAction("ir.melvono.baham.SEND_RETRY")
                activity?.sendBroadcast(intent)
            })
        } else if (uploadBanner != null && uploadBanner!!.visibility == View.VISIBLE) {
            uploadBanner?.visibility = View.GONE
        }
    }

    companion object {
        @JvmField
        val TAG: String = "homeFeed"

        @JvmStatic
        fun newInstance(): DiscoverTabFragment {
            val args = Bundle()
            val fragment = DiscoverTabFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Creates the main FAB and the two extended FABs that are shown
         * and hidden when the main FAB is tapped.
         */
        private fun setupFabs(activity: FragmentActivity, fragment: DiscoverTabFragment) {
            // The buttons are created through a MaterialComponents DayNight theme wrapper, because
            // material widgets need such a theme when they are constructed. Each is anchored to
            // the list's bottom-end corner. The main button uses FABScrollBehavior and the two
            // extended ones HideBottomViewOnScrollBehavior, with bottom margins from different
            // dimens. A failure anywhere is printed and leaves the later buttons uncreated.
            try {
                val ctx: Context = ContextThemeWrapper(
                    activity,
                    com.google.android.material.R.style.Theme_MaterialComponents_DayNight
                )
                // Main FAB
                val mainFab = FloatingActionButton(ctx)
                mainFab.id = R.id.profile3_main_fab
                val hold = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                // Setting anchorGravity to the same bottom-end as gravity pins the button to the
                // list's bottom-end corner, and the margins set its offset.
                hold.setAnchorId(R.id.recyclerView)
                hold.gravity = Gravity.BOTTOM or Gravity.END
                hold.anchorGravity = hold.gravity
                hold.setMargins(0, 0, intDpToPx(16),
                    activity.getDimensionInPixels(R.dimen.fab_small_margin_bottom))
                hold.behavior = FABScrollBehavior()
                mainFab.isClickable = true
                mainFab.setSupportBackgroundTintList(ColorResolver.getColorStateList(activity,
                    R.color.ImageNotificationColor))
                mainFab.setSupportImageTintList(ColorResolver.getColorStateList(activity,
                    2131101018))
                mainFab.setImageDrawable(activity.getDrawableCompat(R.drawable.ic_join_subscription))
                mainFab.setLayoutParams(hold)
                // The companion object can write the fragment's private fields because it is
                // nested in the class.
                fragment.mainFab = mainFab
                fragment.binding!!.coordinator.addView(fragment.mainFab)

                // Photo FAB
                val photoFab = ExtendedFloatingActionButton(ctx)
                val hold2 = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                hold2.setAnchorId(R.id.recyclerView)
                hold2.gravity = Gravity.BOTTOM or Gravity.END
                hold2.anchorGravity = hold2.gravity
                hold2.setMargins(0, 0, intDpToPx(10),
                    activity.getDimensionInPixels(R.dimen.fab_offset_y_large))
                hold2.behavior = HideBottomViewOnScrollBehavior<View>(activity, null)
                photoFab.isClickable = true
                photoFab.setIconSize(intDpToPx(18))
                photoFab.setIcon(activity.getDrawableCompat(R.drawable.ic_drawer_pencil,
                    null, getColorCompat(activity, R.color.other_main_product)))
                photoFab.setIconTint(ColorResolver.getColorStateList(activity, R.color.other_main_product))
                photoFab.setIconGravity(MaterialButton.ICON_GRAVITY_END)
                photoFab.setLayoutParams(hold2)
                photoFab.setTextColor(getColorCompat(activity, R.color.white_other_main_product))
                photoFab.setTextSize(11f)
                photoFab.setText(fragment.getString(R.string.WritePosts))
                // Wrapped in its own try, so a tint failure only skips the background colour and
                // the button is still added.
                try {
                    photoFab.setSupportBackgroundTintList(
                        ColorResolver.getColorStateList(
                            activity,
                            R.color.FeedSelectedColor
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fragment.photoFab = photoFab
                fragment.binding!!.coordinator.addView(fragment.photoFab)

                // Video FAB
                val videoFab = ExtendedFloatingActionButton(ctx)
                val hold3 = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                hold3.setAnchorId(R.id.recyclerView)
                hold3.gravity = Gravity.BOTTOM or Gravity.END
                hold3.anchorGravity = hold3.gravity
                hold3.setMargins(0, 0, intDpToPx(10),
                    activity.getDimensionInPixels(R.dimen.fab_margin_y_large))
                hold3.behavior = HideBottomViewOnScrollBehavior<View>(activity, null)
                videoFab.isClickable = true
                videoFab.setIconSize(intDpToPx(18))
                videoFab.setIcon(activity.getDrawableCompat(R.drawable.ic_camera_mini,
                    null, getColorCompat(activity, R.color.other_main_product)))
                videoFab.setIconTint(ColorResolver.getColorStateList(activity, R.color.other_main_product))
                videoFab.setIconGravity(MaterialButton.ICON_GRAVITY_END)
                videoFab.setLayoutParams(hold3)
                videoFab.setTextColor(getColorCompat(activity, R.color.white_other_main_product))
                videoFab.setTextSize(11f)
                videoFab.setText(fragment.getString(R.string.Media))
                try {
                    videoFab.setSupportBackgroundTintList(
                        ColorResolver.getColorStateList(
                            activity,
                            R.color.FeedSelectedColor
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                fragment.videoFab = videoFab
                fragment.binding!!.coordinator.addView(fragment.videoFab)

                // Set up listeners for the FABs
                fragment.mainFab?.setOnClickListener(View.OnClickListener { view: View? ->
                    fragment.setFabsVisible(
                        rotateExpandIcon(
                            view,
                            !fragment.fabsExpanded
                        )
                    )
                })
                fragment.photoFab?.setOnClickListener(View.OnClickListener { view: View? ->
                    // Write a post
                    if (fragment.activity != null) {
                        // This button is tapped while the menu is open, so the toggle closes it
                        // before MainActivity shows the comments fragment.
                        fragment.setFabsVisible(
                            rotateExpandIcon(
                                fragment.mainFab,
                                !fragment.fabsExpanded
                            )
                        )
                        val act = fragment.activity
                        if (act is MainActivity) {
                            act.showCommentsFragment()
                        }
                    }
                })
                fragment.videoFab?.setOnClickListener(View.OnClickListener { view: View? ->
                    // Open the send screen unless an upload is running or the cooldown is active
                    if (fragment.activity != null) {
                        fragment.setFabsVisible(
                            rotateExpandIcon(
                                fragment.mainFab,
                                !fragment.fabsExpanded
                            )
                        )
                        // Checked in order: a running upload service shows PleaseWaitUpload, and a
                        // cooldown not yet passed shows CanNotUpMoreStory. Otherwise, subscribed
                        // users for whom requireActivation returns true get SendMessageActivity.
                        if (AppHelper.isServiceRunning(fragment.requireActivity(), UploadNotificationService::class.java)) {
                            MessageDialog.newInstance().setMessageRes(
                                R.string.PleaseWaitUpload
                            ).showDialog(fragment.requireActivity().supportFragmentManager)
                        } else if (!isStoryAllowed()) {
                            MessageDialog.newInstance().setMessageRes(
                                R.string.CanNotUpMoreStory
                            ).showDialog(fragment.requireActivity().supportFragmentManager)
                        } else {
                            if (UserSession.isSubscribed && AppHelper.requireActivation(fragment.activity)) {
                                val intent = SendMessageActivity.createIntent(fragment.activity)
                                // Started from the activity captured when the buttons were built,
                                // not from the fragment, so the result with request code 9001 goes
                                // to that activity's onActivityResult.
                                activity.startActivityForResult(intent, 9001)
                            }
                        }
                    }
                })
                // Hide secondary FABs initially
                fragment.hideView(fragment.videoFab)
                fragment.hideView(fragment.photoFab)
            } catch (e: Exception) {
                println("HomeFeedFragment: " + e.stackTrace)
                e.printStackTrace()
            }
        }

        /**
         * Determine if the user can post a story yet. The logic is:
         * allow debug override, else check against the stored expiry.
         */
        private fun isStoryAllowed(): Boolean {
            // With DebugFlags.bypassCooldown set, posting is allowed without reading any stored
            // value.
            if (DebugFlags.bypassCooldown) {
                return true
            } else {
                // A null stored expiry becomes 0, earlier than any current time, so posting is
                // allowed. If the expiry is 1000 ms after now, this returns false until the clock
                // passes it.
                val mTime = AppPreferences.getInstance()
                    .expiryTime
                    ?.toLong() ?: 0L
                return mTime < System.currentTimeMillis()
            }
        }
    }

}
