/*
 * Shows a full-screen, swipeable pager of story groups, one StoryFragment page per StoryMedia,
 * taken either from a list passed in the arguments or, for a special instance, loaded by
 * StoryListPresenter page by page. Arguments are read in onCreateView, and the pager is built
 * after the first layout pass once the presenter reports a successful load. The current page is
 * found through pageFragments, a position-to-fragment map that createPageFragment fills. Pager
 * scroll state, the emoji popup and the controller callbacks all send pause, resume, input locking
 * and text input to the page at viewPager.currentItem. Closing goes through hideStories, which
 * dismisses the popup first, lets the tab behind resume, may play a reveal-hide animation to
 * viewPos, and then leaves through superF; releaseResources runs in both onDestroyView and
 * onDestroy.
 */
package app.stories

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.animation.ViewAnimations
import app.api.GsonHolder
import com.google.gson.reflect.TypeToken
import callbacks.ActionCallback2
import app.callbacks.LikerClickListener
import compat.ColorResolver
import app.databinding.PhotoPagerBinding
import app.dialog.BaseFragment2
import events.EventBus
import app.feed.DiscoverFragment
import app.helpers.AppHelper
import app.helpers.Logger
import ir.melvono.baham.R
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.tools.draglayout.PullDismissLayout
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.ui.sponsor.SponsoredPosts
import ir.melvono.baham.ui.story.admin.special.StoriesMonitorActivity
import ir.melvono.baham.ui.story.viewer.GaltaVoFragment
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.emoji.popup.EmojiPopup
import ir.melvono.baham.util.utils.AppUtils2
import kotlin.math.max
import app.profile3.DiscoverTabFragment
import app.ui.viewext.captureViewBitmap
import app.ui.viewext.intDpToPx
import app.ui.viewext.safeCommitFragment
import app.ui.viewext.setMaxLifecycleSafe

/**
 * Serves as the controller handed to each StoryFragment through setController, as the view
 * attached to StoryListPresenter, and as the pull-dismiss listener of dismissLayout once stories
 * have loaded.
 */
class StoriesFragment : BaseFragment2<PhotoPagerBinding, StoryListPresenter>(), StoriesFragmentListener,
    StoriesFragmentActions, PullDismissLayout.Listener {

    companion object {
        private val TAG = "StoriesFragment"

        fun getTagName(): String = TAG

        /** The emoji picker's choice, put into the reply input of the page shown. */
        @JvmStatic
        fun insertAttr(fragment: StoriesFragment, attr: CustomAttr) = fragment.applyEmojiAttr(attr)

        /**
         * The list is stored as a JSON string, which readArguments reads back with getString and
         * decodes. When viewPos is given, its indices 0 to 3 are read for the opening and closing
         * reveal animations.
         */
        fun newInstance(
            stories: ArrayList<StoryMedia>,
            openIndex: Int,
            markSeen: Boolean,
            viewPos: IntArray? = null
        ): StoriesFragment {
            val args = Bundle()
            args.putSerializable("STORIES_KEY", GsonHolder.gson.toJson(stories))
            args.putSerializable("EXTRA_SEEN", markSeen)
            args.putInt("EXTRA_OPEN_INDEX", openIndex)
            if (viewPos != null) {
                args.putIntArray("EXTRA_VIEW_POS", viewPos)
            }
            val fragment = StoriesFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Passes no stories and no open index, so readArguments leaves stories empty and openIndex
         * at -1. initStories then asks the presenter to load with special set, and that flag also
         * turns on next-page loading while the pager settles.
         */
        fun newSpecialInstance(viewPos: IntArray? = null): StoriesFragment {
            val args = Bundle()
            args.putBoolean("EXTRA_SPECIAL", true)
            if (viewPos != null) {
                args.putIntArray("EXTRA_VIEW_POS", viewPos)
            }
            val fragment = StoriesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created only after a successful load in initStories. It is null before that and again after
     * releaseResources.
     */
    private var pagerAdapter: StoriesPagerAdapter? = null

    /**
     * Backs the adapter's item count. readArguments replaces it, and addStories appends to it.
     */
    private var stories = ArrayList<StoryMedia>()
    private var markSeen = true
    /**
     * Keyed by pager position and filled lazily by createPageFragment. It is null until the first
     * page is created and again after cleanup, so every lookup goes through ?.
     */
    private var pageFragments: HashMap<Int, StoryFragment>? = null
    /**
     * True while the pager is being dragged or is settling, false when it is idle; setInputLocked
     * can also set it. While it is true, onBackPressed will not step back a page.
     */
    private var inputLocked = false
    /**
     * -1 means no page was asked for, and the pager then stays at item 0.
     */
    private var openIndex = -1
    private var viewPos: IntArray? = null
    private var storiesCallback: StoriesCallback? = null
    /**
     * onStoriesError turns this off, so closing after an error skips the reveal-hide animation.
     */
    private var animateFromView = true
    private var special = false
    private var emojiPopup: EmojiPopup? = null
    /**
     * Applies a STORY_VIEW_COUNT event whose args are (story id as Long, count as Int) to the
     * matching story and to the badge of the shown page. Events with fewer than two args are
     * dropped, and cast or index failures are caught and printed.
     */
    private val viewCounter: EventBus.EventListener = object : EventBus.EventListener {
        override fun onEvent(id: Int, tag: Int, vararg args: Any?) {
            try {
                if (id == EventBus.STORY_VIEW_COUNT) {
                    if (args.size < 2) return
                    val selectedId = args[0] as Long
                    val viewCount = args[1] as Int
                    // Only the group at the current pager item is searched, so a count for a story
                    // on another page is ignored.
                    val story = stories[binding.viewPager.currentItem].stories.firstOrNull { it.id == selectedId }
                    story ?: return
                    story.viewCount = viewCount
                    pageFragments?.get(binding.viewPager.currentItem)?.badgeViewCount(viewCount)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    //------------------ Lifecycle ---------------------

    override fun onAttach(context: Context) {
        // Enters full screen, caps the tab fragment behind at STARTED so it stops being resumed
        // while covered, and keeps the screen on. onDetach undoes all three.
        super.onAttach(context)
        try {
            if (activity != null) {
                AppUtils2.instance.setFullScreen(activity, activity!!.window, true)
            }
        } catch (ex: Exception) {}
        updateBottomNavState(Lifecycle.State.STARTED)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override val layoutId: Int get() {
        return 2131558737
    }

    override fun createViewModel(): StoryListPresenter {
        // Scoped to this fragment, so the presenter and its loaded state live as long as the
        // fragment does.
        return ViewModelProvider(this)[StoryListPresenter::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Does nothing once PollViewFactory already holds a story height, so the value is worked
        // out at most once while it stays set.
        applyTopInset()
        mViewModel.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates the layout. Arguments are read only when both a view and an
        // activity exist.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val activity = activity ?: return view
        if (view == null) return null
        // Must run before the reveal below, because it is what fills viewPos.
        readArguments()
        if (viewPos != null) {
            val backgroundColor = ColorResolver.getColor(activity, 2131101143)
            // The four viewPos values are passed unchanged to the opening reveal, with the same
            // colour for both background arguments.
            ViewAnimations.revealOnLayout(
                activity,
                view,
                viewPos?.get(0) ?: 0,
                viewPos?.get(1) ?: 0,
                viewPos?.get(2) ?: 0,
                viewPos?.get(3) ?: 0,
                backgroundColor,
                backgroundColor
            )
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("StoriesFragment: onViewCreated")
        // Back closes the viewer by its own close, as a pull-down does.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onClose() }

        // Wait for layout to be ready, then initialize stories
        binding.root.post {
            // Posted so the pager is set up only after the root view has been laid out.
            initStories()
        }

        Logger.log("StoriesFragment: notificationCenterCallback observer added")
        // Paired with the removal in onDestroyView, so events arrive only while the view exists.
        EventBus.getInstance().addObserver(viewCounter, EventBus.STORY_VIEW_COUNT)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Restarts playback of the shown page when the host comes back, but only if that page
            // is still added.
            pageFragments?.get(binding.viewPager.currentItem)?.takeIf { it.isAdded }?.setStoryPaused(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        // Runs here and again in onDestroy. Each step guards with a null check or try/catch, so
        // the second call finds the fields cleared.
        releaseResources()
        Logger.log("StoriesFragment: notificationCenterCallback observer removed")
        EventBus.getInstance().removeObserver(viewCounter, EventBus.STORY_VIEW_COUNT)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Only when seen-marking was requested in the arguments: pending seen marks are sent, and
        // the completion triggers sendStoryNotification.
        if (markSeen) {
            AppHelper.sendPendingSeen(object : LikerClickListener {
                override fun onResult(result: Any?) {
                    result as Boolean
                    try {
                        sendStoryNotification()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
        // Runs after the seen request has been started, so clearing storiesCallback comes after
        // this point.
        releaseResources()
        super.onDestroy()
    }

    override fun onDetach() {
        // Restores the tab behind to RESUMED and stops keeping the screen on. Full screen is left
        // only when a cutout height is reported.
        updateBottomNavState(Lifecycle.State.RESUMED)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            if (AppUtils2.instance.getCutoutHeight() > 0 && activity != null)
                AppUtils2.instance.setFullScreen(activity!!, activity!!.window, false)
        } catch (ex: Exception) {}
        super.onDetach()
    }

    // ---------------- UI ----------------


    fun updateBottomNavState(state: Lifecycle.State) {
        // Works only under MainActivity. The selected bottom item decides the target: profile caps
        // DiscoverTabFragment, discover caps DiscoverFragment. Any other item, or a missing
        // fragment, leaves things unchanged.
        val main = activity as? MainActivity ?: return
        val nav = main.getBottomNavigation()
        val selectedId = nav?.selectedItemId
        if (selectedId == R.id.navigation_profile) {
            val discover2 = main.supportFragmentManager.findFragmentByTag(DiscoverTabFragment.TAG)
                    as? DiscoverTabFragment ?: return
            val transaction = main.supportFragmentManager.beginTransaction()
            transaction.setMaxLifecycleSafe(discover2, state).safeCommitFragment()
        } else if (selectedId == R.id.navigation_discover) {
            val discoverFragment = main.supportFragmentManager.findFragmentByTag("DiscoverFragment")
                    as? DiscoverFragment ?: return
            val transaction = main.supportFragmentManager.beginTransaction()
            transaction.setMaxLifecycleSafe(discoverFragment, state).safeCommitFragment()
        }
    }

    /**
     * Runs from the post in onViewCreated once layout is done, and does nothing without an
     * activity or once detached.
     */
    fun initStories() {
        val act = activity ?: return
        if (!isAdded) return
        // With no arguments there is nothing to show, so the viewer leaves at once through the
        // base back handling.
        if (arguments == null) {
            super.handleBackPressed()
            return
        }
        // The pager is wired only inside the callback when the presenter reports true; false
        // closes the viewer instead.
        mViewModel.loadStories(act, special, object : LikerClickListener {
            override fun onResult(result: Any?) {
                val loaded = result as Boolean
                if (loaded) {
                    // Built on childFragmentManager and the view lifecycle, so the pages belong to
                    // this fragment's view.
                    pagerAdapter = StoriesPagerAdapter(childFragmentManager)
                    binding.viewPager.adapter = pagerAdapter

                    binding.viewPager.registerOnPageChangeCallback(pageChangeListener)
                    // Keeps one page on each side alive, so neighbours are created ahead of time
                    // and are already in pageFragments when shown.
                    binding.viewPager.offscreenPageLimit = 1
                    binding.dismissLayout.setListener(this@StoriesFragment)

                    // Example: openIndex 3 with 5 groups jumps straight to item 3 without
                    // animation. -1, or any index of 5 or more, leaves the pager at 0.
                    if (openIndex >= 0 && openIndex < stories.size) {
                        binding.viewPager.setCurrentItem(openIndex, false)
                    }
                    // Calls the selection handler directly for the first item after one more pass,
                    // so the opening page also gets initStoryViews.
                    binding.viewPager.post {
                        pageChangeListener.onPageSelected(binding.viewPager.currentItem)
                    }
                } else {
                    hideStories()
                }
            }
        })

        // Sends pending seen marks without waiting for the result, alongside the load request.
        AppHelper.sendPendingSeen(null)
        // Runs after the load request whatever its outcome, so the popup exists before the first
        // page is selected.
        setupEmojiPopup()
    }

    private fun showEmojiButton() {
        // Used as the popup's dismiss listener. It puts the fixed image back into the current
        // page's avatar view and skips the step if that page or its binding is missing.
        val fragment = pageFragments?.get(binding.viewPager.currentItem) ?: return
        val pagerBinding = fragment.binding ?: return
        pagerBinding.avatarView?.setImageResource(2131231728)
    }

    fun showInsightsForStory(storyId: Long?) {
        activity?.let { act ->
            // Capture the screen before the insights fragment is added, so the
            // bitmap shows what lies behind it.
            val rootView = binding.dismissLayout
            rootView.captureViewBitmap(act) { blurredBitmap ->
                showInsightsFragment(storyId, blurredBitmap)
            }
        }
    }

    private fun showInsightsFragment(storyId: Long?, blurredBitmap: Bitmap?) {
        try {
            // Without a captured bitmap the insights screen is not opened.
            if (blurredBitmap == null) return
            val allMyStories = ArrayList<Story>()
            var targetIndex = 0
            var found = false

            // Collect all "IsMe" stories and find the position of the selected one
            for (userMedia in stories) {
                if (userMedia.isMe) {
                    if (storyId != null && !found) {
                        for ((idx, s) in userMedia.stories.withIndex()) {
                            if (s.id == storyId) {
                                targetIndex = allMyStories.size + idx
                                found = true
                            }
                        }
                    }
                    allMyStories.addAll(userMedia.stories)
                }
            }
            // Move selected story to position 0
            if (found) {
                val selected = allMyStories[targetIndex]
                allMyStories.removeAt(targetIndex)
                allMyStories.add(0, selected)
                targetIndex = 0
            }
            val fragment = GaltaVoFragment.newInstance(
                allMyStories, targetIndex, arrayListOf(blurredBitmap)
            )
            val fragmentManager = activity?.supportFragmentManager
            val transaction = fragmentManager?.beginTransaction()
            if (transaction != null) {
                // Caps this fragment at STARTED while the insights screen covers it.
                transaction.setMaxLifecycleSafe(this, Lifecycle.State.STARTED)
            }
            val isMainActivity = activity is MainActivity
            val isSponsored = activity is SponsoredPosts
            val isStoriesMode = activity is ProfileActivity
            val isFromStoriesMonitor = activity is StoriesMonitorActivity
            val hasActivityWithFragments = activity is ActivityWithFragment
            // MainActivity uses frameMainContainer, SponsoredPosts uses
            // sponsoredFragmentContainer, ProfileActivity or StoriesMonitorActivity uses the
            // material container id, and any other host uses FullFragmentContainer.
            val frname = if (isMainActivity) R.id.frameMainContainer else if (isSponsored) R.id.sponsoredFragmentContainer else if (isStoriesMode || isFromStoriesMonitor) com.google.android.material.R.id.container else R.id.FullFragmentContainer

            if (transaction != null) {
                // commitAllowingStateLoss lets the add go through even after the host has saved
                // its state.
                transaction.add(frname, fragment, GaltaVoFragment.TAG).setPrimaryNavigationFragment(fragment).commitAllowingStateLoss()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    //---------------------------------------------------- Pager Callbacks ----------------------------------------------------

    private val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        // Closes the popup and keyboard before a new page takes over. If the page fragment has no
        // view yet, the handler posts itself again and retries only while this fragment is still
        // added and the pager is still on that position.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val popupHelper = getPopupHelper()
            if (popupHelper != null && popupHelper.isShowing) {
                getPopupHelper()?.hideAll()
            }
            hideKeyboard2()
            val pageFragment = pageFragments?.get(position) ?: return
            if (!pageFragment.isAdded || pageFragment.view == null) {
                // Wait until created
                if (view != null) {
                    binding.viewPager.post {
                        if (isAdded && view != null && binding.viewPager.currentItem == position) {
                            onPageSelected(position)
                        }
                    }
                }
                return
            }

            // Only a page with a view reaches this point, so initStoryViews never runs on an
            // uncreated page.
            pageFragment.initStoryViews()
            val helper = getPopupHelper()
            if (helper != null) {
                // Registers the page's video layout with 8 dp of extra padding in the popup
                // helper.
                helper.addPadding(
                    3,
                    pageFragment.binding.videoLayout to 8.intDpToPx()
                )
            }
        }

        // Also closes the popup and keyboard, so a swipe never carries open input over to another
        // page.
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            Logger.log("onPageScrollStateChanged", state)
            val popupHelper = getPopupHelper()
            if (popupHelper != null && popupHelper.isShowing) {
                getPopupHelper()?.hideAll()
            }
            hideKeyboard2()

            // Idle unlocks input and resumes the shown page. Dragging locks input and pauses it.
            // Settling keeps input locked and may fetch more stories.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                inputLocked = false
                pageFragments?.get(binding.viewPager.currentItem)?.setStoryPaused(false)
            } else if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                inputLocked = true
                pageFragments?.get(binding.viewPager.currentItem)?.let { page ->
                    page.setStoryPaused(true)
                }
            } else if (state == ViewPager2.SCROLL_STATE_SETTLING) {
                inputLocked = true
                // Example: with 10 groups nearEnd is 8, so settling on item 8 or 9 loads the next
                // page. This happens only for a special instance while the presenter reports
                // hasMore.
                val PRELOAD_NEXT = 2
                val total = stories.size
                val current = binding.viewPager.currentItem
                val nearEnd = total - PRELOAD_NEXT
                if (isAdded && special && mViewModel.hasMore) {
                    if (current >= nearEnd) {
                        mViewModel.loadNextPage(activity)
                    }
                }
            }
        }
    }


    fun getPopupHelper(): EmojiPopup? {
        return emojiPopup
    }

    /**
     * Each popup callback reaches the reply field of the current page through pageFragments.
     * releaseResources clears all four listeners again.
     */
    fun setupEmojiPopup() {
        emojiPopup = EmojiPopup(
            binding.leftPanel, activity, null, false, true
        )
        emojiPopup?.setCallback(StoryAttrListener(this))
        emojiPopup?.setCatClickListener(object : EmojiPopup.CatClickListener {
            override fun onButtonClick(v: View?) {
                // Builds the same delete key-down a soft keyboard sends and dispatches it to the
                // current page's bodyText.
                val event = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE)
                pageFragments?.get(binding.viewPager.currentItem)?.let { pageFragment ->
                    val bodyText = pageFragment.binding?.bodyText
                    bodyText?.dispatchKeyEvent(event)
                }
            }
        })
        emojiPopup?.setDismissListener {
            showEmojiButton()
        }
        emojiPopup?.setHeightListener(object : EmojiPopup.HeightListener {
            // Keyboard height changes and hiding are passed to the shown page, so its playback
            // follows the keyboard.
            override fun onHeightChanged(height: Int) {
                pageFragments?.get(binding.viewPager.currentItem)?.let { page ->
                    if (page.isAdded) {
                        page.markPendingResume()
                    }
                }
            }

            override fun onKeyboardHidden() {
                pageFragments?.get(binding.viewPager.currentItem)?.let { page ->
                    if (page.isAdded) {
                        page.resumePendingStory()
                    }
                }
            }
        })
    }

    //---------------------------------------------------- Actions ----------------------------------------------------
    override fun deleteStory(storyId: Long) {
        // Deletion is handled entirely by the presenter.
        mViewModel.deleteStory(storyId)
    }

    /**
     * Hides the popup and keyboard, sends the story broadcast and tells the callback about the
     * dismiss before hideStories. Because the popup is already hidden, hideStories goes on to
     * close unless the popup reports it is hidden by the keyboard.
     */
    override fun onClose() {
        val popupHelper = emojiPopup
        if (popupHelper != null && popupHelper.isShowing) {
            popupHelper.hideAll()
        }
        hideKeyboard2()
        sendStoryBroadcast()
        val callback = storiesCallback
        if (callback != null)
            callback.onDismiss()
        hideStories()
    }

    /**
     * Touches go only to the current page, and only if that page is added.
     */
    override fun dispatchTouch(v: View, event: MotionEvent) {
        val currentIndex = binding.viewPager.currentItem
        val stories = pageFragments?.get(currentIndex)
        if (stories != null && stories.isAdded)
            pageFragments?.get(binding.viewPager.currentItem)?.onPreviewTouch(v, event)
    }

    /**
     * On release the current page resets its state, under the same check.
     */
    override fun onReleased() {
        val currentIndex = binding.viewPager.currentItem
        val stories = pageFragments?.get(currentIndex)
        if (stories != null && stories.isAdded)
            pageFragments?.get(binding.viewPager.currentItem)?.resetState()
    }

    /**
     * Example: with 3 groups on item 2, the viewer closes; on item 1 it moves to item 2 with
     * animation. Nothing happens once detached.
     */
    override fun goToNextPage() {
        if (isAdded) {
            val popupHelper = emojiPopup
            if (popupHelper != null && popupHelper.isShowing) {
                popupHelper.hideAll()
            }
            hideKeyboard2()

            if (binding.viewPager.currentItem >= stories.size - 1) {
                onClose()
            } else {
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            }
        }
    }

    /**
     * Returns true only when it stepped back a page. It returns false on the first page or while
     * input is locked, leaving the back press to the caller.
     */
    override fun onBackPressed(): Boolean {
        val popupHelper = emojiPopup
        if (popupHelper != null && popupHelper.isShowing) {
            popupHelper.hideAll()
        }
        hideKeyboard2()
        if (!inputLocked && binding.viewPager.currentItem > 0) {
            binding.viewPager.currentItem = binding.viewPager.currentItem - 1
            return true
        }
        return false
    }

    /**
     * Closes without the reveal-hide animation.
     */
    override fun onStoriesError() {
        animateFromView = false
        hideStories()
    }

    /**
     * Also turns pager swiping off or on, keeping both in step.
     */
    override fun setInputLocked(locked: Boolean) {
        binding.viewPager.isUserInputEnabled = !locked
        inputLocked = locked
    }

    override fun isInputLocked(): Boolean {
        return inputLocked
    }

    /**
     * New groups are appended, so the existing pageFragments keys keep their positions and the
     * adapter only gains items.
     */
    override fun addStories(sm: ArrayList<StoryMedia>) {
        stories.addAll(sm)
        pagerAdapter?.notifyDataSetChanged()
    }

    /**
     * Returns false when the popup took the back action and the viewer stays open, and true once
     * closing has started. Any exception falls back to superF.
     */
    fun hideStories(): Boolean {
        try {
            if (isAdded) {
                val popupHelper = emojiPopup
                if (popupHelper != null && popupHelper.isHiddenByKeyboard()) {
                    // Let the emoji popup handle the current page's text field and keep the viewer open.
                    pageFragments?.get(binding.viewPager.currentItem)?.let { page ->
                        val bodyText = page.binding?.bodyText
                        if (bodyText != null) {
                            emojiPopup?.onEditorFocus(bodyText, false)
                        }
                    }
                    return false
                }
                // If the emoji popup is showing, dismiss it first.
                if (popupHelper != null && popupHelper.isShowing) {
                    popupHelper.hideAll()
                    return false
                }
                hideKeyboard2()

                // Let the fragment behind the stories resume
                updateBottomNavState(Lifecycle.State.RESUMED)

                // Clear FLAG_KEEP_SCREEN_ON when dismissing
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                // Clean up page fragments on the next main-loop pass
                destroyPageFragmentsLater()

                // Detached first, so pull events cannot reach a viewer that is closing.
                binding.dismissLayout.setListener(null)
                try {
                    binding.dismissLayout.reset()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                activity?.let { act ->
                    val positions = viewPos
                    // With no origin, or after an error, the viewer leaves at once without
                    // animating.
                    if (positions == null || !animateFromView) {
                        return superF()
                    }
                    val root = binding.root
                    // The start and end backgrounds use the same colour resource.
                    val bgStart = ColorResolver.getColor(act, 2131099831)
                    val bgEnd = ColorResolver.getColor(act, 2131099831)

                    ViewAnimations.revealHide(
                        act,
                        root,
                        positions[0],
                        positions[1],
                        positions[2],
                        positions[3],
                        bgStart,
                        bgEnd,
                        object : ActionCallback2 {
                            override fun onComplete() {
                                // Leaves only after the animation completes, so the view stays
                                // until then.
                                superF()
                            }
                        }
                    )
                }
            }
            // Runs for every host except MainActivity, and also when this fragment is no longer
            // added.
            if (!isEmbedded()) {
                (activity as? ActivityWithFragment)?.let {
                    it.fragmentContainer?.visibility = View.VISIBLE
                }
            }
            return true
        } catch (ex: Exception) {
            return superF()
        }
    }

    /**
     * This wrapper gives the lambda inside hideStories a way to reach the base class version. A
     * viewer put on the back stack (over the main screen's tabs, a profile) leaves by its entry.
     */
    private fun superF() = if (isAdded && parentFragmentManager.backStackEntryCount > 0) { parentFragmentManager.popBackStack(); true } else super.handleBackPressed()

    /**
     * The controller's navigation visibility is applied to titleText.
     */
    override fun setNavVisibility(visibility: Int) {
        binding.titleText.visibility = visibility
    }

    /**
     * Progress visibility is shown through the backdrop view.
     */
    override fun setProgressVisibility(visibility: Int) {
        binding.backdrop.visibility = visibility
    }

    /**
     * The callback gets onDismiss from onClose and sendStoryNotification, and releaseResources
     * clears it.
     */
    fun setCallback(callback: StoriesCallback) {
        storiesCallback = callback
    }

    override fun getEmojiPopup(): EmojiPopup? {
        return emojiPopup
    }

    /**
     * The item count reads stories live, so appending and notifying shows the new groups.
     */
    inner class StoriesPagerAdapter(fm: FragmentManager) : FragmentStateAdapter(fm, viewLifecycleOwner.lifecycle) {

        override fun createFragment(i: Int): Fragment {
            return createPageFragment(i)
        }

        override fun getItemCount(): Int {
            return stories.size
        }
    }

    /**
     * Pages are cached by position, and a cached page is given the controller again before reuse.
     * Example: with openIndex 2, only the page made for position 2 gets true as its opening flag.
     */
    fun createPageFragment(i: Int): StoryFragment {
        var fr = pageFragments?.get(i)
        if (fr != null) {
            fr!!.setController(this)

            return fr
        }

        fr = StoryFragment.newInstance(i, stories[i], openIndex == i, special)
        fr!!.setController(this)

        if (pageFragments == null) pageFragments = HashMap()
        pageFragments!!.put(i, fr!!)
        return fr!!
    }

    /**
     * Missing keys fall back to false for special, -1 for the open index, true for markSeen and
     * null for viewPos.
     */
    private fun readArguments() {
        arguments?.let { bundle ->
            special = bundle.getBoolean("EXTRA_SPECIAL", false)
            // Stories travel through the arguments in encoded form and are decoded here, replacing
            // the list; a special instance carries none and loads its own.
            bundle.getString("STORIES_KEY")?.let { stories = GsonHolder.gson.fromJson(it, object : TypeToken<ArrayList<StoryMedia>>() {}.type) }
            openIndex = bundle.getInt("EXTRA_OPEN_INDEX", -1)
            markSeen = bundle.getBoolean("EXTRA_SEEN", true)
            viewPos = bundle.getIntArray("EXTRA_VIEW_POS")

        }
    }

// --------------- Helpers ----------------

    fun sendStoryBroadcast() {
        // Sends an Intent with the upload action and actionType story through the activity;
        // nothing is sent once detached.
        val intent = Intent()
        intent.action = "ir.melvono.baham.action.MESSAGE_UPLOAD"
        intent.putExtra("actionType", "story")
        activity?.sendBroadcast(intent)
    }

    /**
     * Reports the dismiss and then broadcasts actionType notifyStory through the Application
     * instance, so it still sends after this fragment has lost its activity.
     */
    fun sendStoryNotification() {
        val intent = Intent()
        intent.action = "ir.melvono.baham.action.MESSAGE_UPLOAD"
        intent.putExtra("actionType", "notifyStory")
        storiesCallback?.onDismiss()
        Application.getInstance().sendBroadcast(intent)
    }

    /**
     * The attribute goes to the bodyText of the shown page, and nothing happens if that page or
     * binding is missing.
     */
    private fun applyEmojiAttr(a: CustomAttr) {
        pageFragments?.get(binding.viewPager.currentItem)?.let { pageFragment ->
            pageFragment.binding?.bodyText?.insertCustomAttr(a)
        }
    }

    /** Shown inside the main screen rather than over a screen of its own. */
    private fun isEmbedded(): Boolean = activity is MainActivity

    /**
     * Example: width 1080 with a 60 px status bar gives defaultTop 1920 + 60 = 1980; with a height
     * of 2200 the stored value is max(1980, 2260) = 2260. If a cutout is found on API 28+, the
     * status height stays 0 and the result is max(1920, 2200) = 2200.
     */
    private fun applyTopInset() {
        val st = PollViewFactory
        if (st.getStoryHeight() > 0) return
        try {
            fun getStatusBarHeight(): Int {
                // Looks up the platform status bar dimension and gives 0 when the resource is
                // missing.
                val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
                return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
            }

            var statusHeight = 0
            val screenHeight = AppUtils2.instance.displaySize.y
            var fallbackFromRealContent = false

            // Below API 28 the fallback stays false, so the status bar height is always added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                fallbackFromRealContent = if (AppUtils2.instance.getCutoutHeight() <= 0) {
                    (this.activity?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop
                        ?: 0) > 0
                } else {
                    true
                }
            }

            if (!fallbackFromRealContent) {
                statusHeight = getStatusBarHeight()
            }
            val defaultTop = (AppUtils2.instance.displaySize.x * 16f / 9f).toInt() + statusHeight

            // A screen height of 0 or less keeps defaultTop alone. Exceptions leave the height
            // unset, so a later onCreate tries again.
            st.setStoryHeight(
                if (screenHeight > 0) {
                    max(defaultTop, statusHeight + screenHeight)
                } else {
                    defaultTop
                }
            )
        } catch (_: Exception) {
        }
    }

    // ---------------- Page fragment cleanup ----------------

    fun destroyPageFragmentsLater() {
        // Posted to the main looper, so removal happens after the current close step has finished.
        Handler(Looper.getMainLooper()).post {
            destroyPageFragments()
        }
    }

    /**
     * Removes each page through the child manager, then clears and nulls the map, so later lookups
     * return null and createPageFragment would make fresh pages.
     */
    private fun destroyPageFragments() {
        pageFragments?.let { map ->
            for (fr in map.values) {
                try {
                    childFragmentManager.beginTransaction().remove(fr).commit()
                    fr.onDestroy()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        pageFragments?.clear()
        pageFragments = null
    }

    // ---------------- Cleanup ----------------

    fun releaseResources() {

        // Each step has its own try, so one failure does not skip the rest.
        try {
            binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            // Remove page fragments through the activity's fragment manager
            pageFragments?.let { map ->
                for (fr in map.values) {
                    try {
                        activity?.supportFragmentManager?.beginTransaction()?.remove(fr)?.commit()
                        fr.onDestroy()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            pageFragments?.clear()
            pageFragments = null

            binding.dismissLayout.setListener(null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            // Drops the adapter reference; it is recreated only by a later successful load.
            pagerAdapter = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            binding.dismissLayout.reset()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            hideKeyboard2()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            // Cleared so no dismiss notice or closing animation can use them after release.
            storiesCallback = null
            viewPos = null

            // The dismiss listener is cleared before hideAll, so hiding cannot reach
            // showEmojiButton through it.
            emojiPopup?.setDismissListener(null)
            emojiPopup?.setCallback(null)
            emojiPopup?.setCatClickListener(null)
            emojiPopup?.setHeightListener(null)
            if (emojiPopup != null && emojiPopup!!.isShowing) {
                emojiPopup?.hideAll()
            }
            emojiPopup?.onDestroy()
            // Nulled after onDestroy, so getPopupHelper and getEmojiPopup return null from here
            // on.
            emojiPopup = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }
}
