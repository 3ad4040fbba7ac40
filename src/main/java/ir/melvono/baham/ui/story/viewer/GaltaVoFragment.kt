/*
 * Shows a panel of insight items for one story at a time, picked from a horizontal, snapping strip
 * of story thumbnails, with a search box above the list. onViewReady takes the stories, start
 * position and screenshot bitmaps from the request. setupShotList must run before animateOpen,
 * because it computes the thumbnail scale and pivot that both the open and close animations use.
 * When the strip settles on another story, the lists are cleared and a Load event goes to the view
 * model, which answers through handleState; onInsightsLoaded then fills insightList or
 * searchResults, and updateAdapterList hands one of them to the adapter. closeWithAnimation sets
 * isClosing so the scroll listener stops reacting, plays the opening in reverse and removes the
 * fragment.
 */
package ir.melvono.baham.ui.story.viewer

import android.os.Bundle
import android.os.Parcelable
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import com.google.android.material.R as MaterialR

import app.story.StoryAdapter
import app.story.StoryItem

import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState

import app.databinding.InsightPanelBinding

import app.galtavo.GaltaVoViewModel

import app.ui.viewext.intDpToPx
import app.ui.viewext.setMaxLifecycleSafe

import app.stories.PollViewFactory
import app.stories.StoriesFragment

import app.fragments.VotersFragment

import app.helpers.Logger

import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.sponsor.SponsoredPosts
import ir.melvono.baham.ui.story.admin.special.StoriesMonitorActivity
import ir.melvono.baham.ui.story.viewer.state.GaltaVoRequest
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2

import events.EventBus

import insightstate.GaltaVoEvent
import insightstate.GaltaVoState


import kotlin.math.abs

class GaltaVoFragment : BaseViewModelFragment<GaltaVoViewModel>(R.layout.fragment_story_insight), InsightAdapter.InsightCallback {

    /**
     * Position the panel was opened at; closing scrolls the strip back to it, and a thumbnail
     * click closes the panel only at this position.
     */
    private var initialIndex = 0
    /**
     * Index into story of the story whose insights are shown; the strip's scroll listener changes
     * it, and getCurrentStoryId, getPoll and openStoryFragment read it.
     */
    var currentIndex = 0
    /**
     * Ratio of thumbnail size to screen size, set in setupShotList and used as the small end of
     * the open and close scale animations.
     */
    private var thumbScaleX = 0f
    private var thumbScaleY = 0f
    /**
     * Pivot for those scale animations, as a fraction of the avatar view's height.
     */
    private var thumbPivotY = 0f
    /**
     * Once true, the strip's scroll listener ignores scrolling, so the scroll back to initialIndex
     * during closing loads nothing; this class never sets it back to false.
     */
    private var isClosing: Boolean = false
    var storyAdapter: InsightAdapter? = null
        private set
    /**
     * Screenshots handed over through GaltaVoRequest.shots; only the first is drawn, and an empty
     * list makes the panel close without animating.
     */
    private var bitmaps: ArrayList<Bitmap> = ArrayList()
    private var story: ArrayList<Story> = ArrayList()

    private var animationDuration: Long = 500
    private val snapHelper = LinearSnapHelper()
    private var thumbnailAdapter: StoryAdapter? = null
    /**
     * insightList is cleared and refilled in place, so the adapter holding it sees new pages after
     * a notify; searchResults is replaced instead, so it must be reassigned through
     * updateAdapterList.
     */
    private var insightList = ArrayList<Any>()
    private var searchResults = ArrayList<Any>()
    /**
     * Returns -1 when currentIndex is past the end of story, for instance with an empty list;
     * onInsightsLoaded applies any result while the id is -1.
     */
    fun getCurrentStoryId(): Long {
        return if (story.size > currentIndex) {
            story[currentIndex].id
        } else -1L
    }

    override fun onActionClick() {
        openStoryFragment(null)
    }

    override fun onOptionClick(option: String?) {
        openStoryFragment(option)
    }

    override fun getResultData(): Parcelable = Bundle.EMPTY

    override fun getDataClass(): Class<*> {
        return GaltaVoRequest::class.java
    }

    override fun getViewModelClass() = GaltaVoViewModel::class.java

    /**
     * Every state from the view model is cast to GaltaVoState, so another UiState type would fail
     * here.
     */
    override fun handleViewModelEvent(event: UiState, activity: FragmentActivity) {
        handleState(event as GaltaVoState, activity)
    }

    fun setupShotList(activity: FragmentActivity) {
        (binding as InsightPanelBinding).run {

            // Sizes derive from screen height: at 1920 px the item height is 426, the item width
            // 319 and the thumbnail width 179.
            val itemHeight: Int = (AppUtils2.instance.displaySize.y / 4.5f).toInt()
            val itemWidth =
                (itemHeight * 0.75f).toInt()
            val width = (itemWidth * 0.5625f).toInt()
            val containerLayoutParams = container.layoutParams as RelativeLayout.LayoutParams
            containerLayoutParams.height = itemHeight
            container.layoutParams = containerLayoutParams
            // Each side gets half the screen width minus half a thumbnail as padding, e.g. 540 - 89 =
            // 451 px with width 179.
            itemsList.setPadding(
                ((AppUtils2.instance.displaySize.x) / 2) - width / 2,
                0,
                (AppUtils2.instance.displaySize.x / 2) - (width / 2),
                0
            )
            container.visibility = View.INVISIBLE
            // On a 1080 x 1920 screen both ratios come to about 0.166 (179 / 1080 and 319 / 1920);
            // the vertical ratio uses itemWidth, not itemHeight.
            thumbScaleX = width / AppUtils2.instance.displaySize.x.toFloat()
            thumbScaleY = itemWidth / AppUtils2.instance.displaySize.y.toFloat()
            // Half of (half the item height plus 60 dp) over the screen height, e.g. (213 + 180) /
            // 1920 / 2 ≈ 0.10 at 3x density.
            thumbPivotY =
                ((itemHeight / 2f + 60.intDpToPx()) / AppUtils2.instance.displaySize.y) / 2f
            // itemWidth less a sixth of the thumbnail width, 319 - 29 = 289 in the example above.
            val w = (itemWidth - width / 6f).toInt()
            thumbnailAdapter = StoryAdapter(activity, 1, width, w, inputLayout)
            thumbnailAdapter?.stories = story
            thumbnailAdapter?.listener = (object :
                StoryItem.StoryClickListener {
                override fun onStoryClick(story: Story, position: Int, anchor: IntArray?) {
                    // Clicks on other thumbnails do nothing here; only the thumbnail the panel was
                    // opened from closes it.
                    if (position == initialIndex) closeWithAnimation()
                }

            })
            val layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            itemsList.layoutManager = layoutManager
            // The snap helper centers a thumbnail after each scroll, and the listener below reads
            // which one through findSnapView.
            snapHelper.attachToRecyclerView(itemsList)
            // When the thumbnail strip settles on another story, reload its insights
            itemsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (isAdded && !isClosing) {
                        // Acting only once scrolling stops means a fling across several stories
                        // sends a single Load, for the story it settles on.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val centerView = snapHelper.findSnapView(layoutManager)
                            centerView?.let {

                                val pos = layoutManager.getPosition(it)

                                if (pos != currentIndex) {
                                    currentIndex = pos
                                    // Paging, both lists and the search box are reset before the
                                    // new id is set, so rows of the old story do not mix with the
                                    // new one; clearing the text also runs the TextWatcher's
                                    // empty-query branch.
                                    viewModel.resetPaging()
                                    insightList.clear()
                                    searchResults.clear()
                                    commentInput.setText("")
                                    storyAdapter?.items = ArrayList()
                                    // The view model's storyId is kept equal to the id sent in the
                                    // Load event.
                                    viewModel.storyId = getCurrentStoryId()
                                    viewModel.handleState(
                                        GaltaVoEvent.Load(
                                            getCurrentStoryId(),
                                            getPoll()
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            })
            itemsList.adapter = thumbnailAdapter
        }
    }

    // Scales horizontal children down the further they are from the center
    inner class CenterZoomLayoutManager protected constructor() : LinearLayoutManager(null) {
        var minScale = 0f
        var zoomRange = 0f
        override fun scrollHorizontallyBy(
            dx: Int,
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State
        ): Int {
            // A vertical layout does not scroll horizontally at all.
            if (orientation == RecyclerView.VERTICAL) return 0
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            val parentCenter = width / 2f
            val rangePixels = parentCenter * zoomRange
            val diff = 1f - minScale
            val count = childCount
            for (i in 0 until count) {
                val child = getChildAt(i)
                val childCenter = (getDecoratedRight(child!!)
                        + getDecoratedLeft(child)) / 2f
                val distanceFromCenter = abs(parentCenter - childCenter)
                val limit = minOf(rangePixels, distanceFromCenter)
                // This works out to zoom = 1 - minScale * limit / rangePixels, so a centered child
                // keeps scale 1 and one at rangePixels or farther gets 1 - minScale; with width
                // 1080, zoomRange 0.5 and minScale 0.3, rangePixels is 270 and a child 135 px off
                // center scales to 0.85.
                val zoom = 1f + (diff - 1f) * (limit - 0f) / (rangePixels - 0f)
                child.scaleX = zoom
                child.scaleY = zoom
            }
            return scrolled
        }

    }

    override fun onViewReady(safeActivity: FragmentActivity) {
        // Clearing the static field drops its reference to the bitmaps; a later onViewReady then
        // finds no shots and closes right away.
        bitmaps = (GaltaVoRequest.shots as ArrayList<Bitmap>?) ?: ArrayList()
        GaltaVoRequest.shots = null
        story = (viewModel.request as GaltaVoRequest).stories as ArrayList<Story>
        initialIndex = (viewModel.request as GaltaVoRequest).position
        currentIndex = initialIndex
        viewModel.storyId = getCurrentStoryId()
        // Setup order matters: setupShotList computes the thumbnail scale and pivot before
        // animateOpen uses them, and setupViews creates the storyAdapter that later callbacks
        // fill.
        if (!isClosing && bitmaps.isNotEmpty()) {
            setupShotList(safeActivity)
            animateOpen()
            setupCloseButton()
            setupViews()
            // Only start position 0 sends a Load from here; for other start positions this method
            // sends none.
            if (currentIndex == 0)
                viewModel.handleState(GaltaVoEvent.Load(getCurrentStoryId(), getPoll()))
        } else closeWithAnimation()
    }

    /**
     * Returns the config of the first object whose type PollViewFactory reports as a poll, or null
     * when there is none, the story has no objects, or anything throws, including an out-of-range
     * currentIndex.
     */
    private fun getPoll(): Poll? {
        return try {
            val storyObjectModels = story[currentIndex].extraData.objects
            if (storyObjectModels != null) {
                var storyObjectModel: StoryObjectModel? = null
                for (imp in storyObjectModels) {
                    if (PollViewFactory.isPollType(imp.type)) {
                        storyObjectModel = imp
                        break
                    }
                }
                if (storyObjectModel != null) {
                    storyObjectModel.getConfigModel(
                        Poll::class.java
                    )
                } else null
            } else null
        } catch (ignored: Exception) {
            null
        }
    }

    override fun getScreenTitle(): String {
        return TAG
    }

    private fun setupViews() {
        (binding as InsightPanelBinding).run {
            storyAdapter = InsightAdapter(this@GaltaVoFragment)
            commentsList.layoutManager = LinearLayoutManager(activity)
            commentsList.adapter = storyAdapter
            itemsList.isNestedScrollingEnabled = false
            storyAdapter?.items = insightList
            // Every layout change of the strip nudges it by 5 px, which starts a scroll, so the
            // snap helper re-centers and the scroll listener runs once it settles.
            itemsList.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                Logger.log(
                    "OnLayoutChangeListener",
                    left,
                    top,
                    right,
                    bottom,
                    oldLeft,
                    oldTop,
                    oldRight,
                    oldBottom
                )
                if (isAdded) itemsList.smoothScrollBy(5, 0)
            }
            commentInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // query tracks the trimmed text on every keystroke, but a search only starts
                    // from submitSearch.
                    viewModel.query = s?.toString()?.trim().orEmpty()
                    // Emptying the box leaves search mode: the adapter goes back to insightList,
                    // and the title view shows if that list is empty and hides otherwise.
                    if ((s?.toString()?.trim()?.length ?: 0) == 0) {
                        updateAdapterList(false)
                        if (storyAdapter?.items.isNullOrEmpty())
                            showEmptyState()
                        else hideProgressOnUiThread()
                        storyAdapter?.notifyDataSetChanged()
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

            })
            // The close icon submits the search; it does not close the panel.
            closeIcon.setOnClickListener {
                submitSearch()
            }
            commentInput.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch()
                    return@OnEditorActionListener true
                }
                false
            })

        }
    }

    private fun submitSearch() {
        hideKeyboard()
        (binding as InsightPanelBinding).run {
            // This stores the untrimmed text, unlike the TextWatcher.
            val query = commentInput.text.toString();viewModel.query = query
            // At least three characters are needed: "ab" shows the insufficient_keywords toast,
            // while "abc" sends a Search event for the current story.
            if (query.length > 2) {
                viewModel.handleState(GaltaVoEvent.Search(query = query, getCurrentStoryId()))
            } else
                activity?.let { mToast.ShowToast(it, ToastType.Alert, R.string.insufficient_keywords) }
        }
    }


    fun closeWithAnimation(): Boolean {
        // Set first, so the scroll listener ignores the scroll back to initialIndex.
        isClosing = true
        (binding as InsightPanelBinding).run {
            if (bitmaps.isNotEmpty()) {
                // Scrolls the strip back to the story the panel was opened from while the
                // screenshot grows back to full size.
                if (currentIndex != initialIndex)
                    itemsList.smoothScrollToPosition(initialIndex)

                avatarImage.setImageBitmap(bitmaps[0])

                avatarImage.scaleX = 1f
                avatarImage.scaleY = 1f
                avatarImage.pivotX = 0.5f
                avatarImage.pivotY = thumbPivotY
                avatarImage.visibility = View.VISIBLE

                // Reverse of animateOpen's scale, from the thumbnail ratios up to full size around
                // the same pivot; the fragment is removed only when it ends.
                val scale: Animation = ScaleAnimation(
                    thumbScaleX,
                    1f,
                    thumbScaleY,
                    1f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    thumbPivotY
                )

                scale.duration = animationDuration

                scale.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        removeFragment()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
                // The three views slide out the way animateOpen slides them in: sendText up by its
                // height, headerLayout down by 60% of the screen height, coverImage right by its
                // width.
                ObjectAnimator.ofFloat(
                    sendText, View.TRANSLATION_Y, 0f, -sendText.layoutParams.height.toFloat()
                ).apply {
                    duration = animationDuration
                    start()
                }
                ObjectAnimator.ofFloat(
                    headerLayout, View.TRANSLATION_Y, 0f, AppUtils2.instance.displaySize.y * 0.6f
                ).apply {
                    duration = animationDuration
                    start()
                }
                ObjectAnimator.ofFloat(
                    coverImage, View.TRANSLATION_X, 0f, coverImage.layoutParams.width.toFloat()
                ).apply {
                    duration = animationDuration
                    start()
                }



                avatarImage.startAnimation(scale)
            } else removeFragment()

        }
        // Returns true on every path.
        return true
    }

    fun removeFragment() {
        try {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where a plain commit would throw.
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)
                ?.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetach() {
        super.onDetach()
        try {
            // On detach, the fragment found under StoriesFragment's tag, if it is still added,
            // gets its maximum lifecycle raised back to RESUMED.
            val it = activity?.supportFragmentManager?.findFragmentByTag(StoriesFragment.getTagName())
            if (it != null && it.isAdded)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.setMaxLifecycleSafe(it, Lifecycle.State.RESUMED)?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun animateOpen() {
        (binding as InsightPanelBinding).run {
            if (bitmaps.isNotEmpty())
                avatarImage.setImageBitmap(bitmaps[0])

            val alphaAnim = AlphaAnimation(1f, 0f).apply {
                duration = animationDuration
            }

            // The screenshot shrinks to the thumbnail ratios while the three views slide into
            // place; when it ends, the screenshot view is hidden and its bitmap dropped.
            val scaleAnim = ScaleAnimation(
                1f,
                thumbScaleX,
                1f,
                thumbScaleY,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                thumbPivotY
            ).apply {
                duration = animationDuration
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        avatarImage.visibility = View.GONE
                        avatarImage.setImageBitmap(null)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}

                    // The container stays INVISIBLE from setupShotList until here; the 20 px
                    // scroll lets the snap helper center a thumbnail.
                    override fun onAnimationStart(animation: Animation?) {
                        try {
                            container.visibility = View.VISIBLE
                            itemsList.smoothScrollBy(20, 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })

            }

            avatarImage.startAnimation(alphaAnim)
            avatarImage.startAnimation(scaleAnim)

            ObjectAnimator.ofFloat(
                sendText, View.TRANSLATION_Y, -sendText.layoutParams.height.toFloat(), 0f
            ).apply {
                duration = animationDuration
                start()
            }
            ObjectAnimator.ofFloat(
                headerLayout, View.TRANSLATION_Y, AppUtils2.instance.displaySize.y * 0.6f, 0f
            ).apply {
                duration = animationDuration
                start()
            }
            ObjectAnimator.ofFloat(
                coverImage, View.TRANSLATION_X, coverImage.layoutParams.width.toFloat(), 0f
            ).apply {
                duration = animationDuration
                start()
            }
        }
    }

    fun setupCloseButton() {
        (binding as InsightPanelBinding).run {
            coverImage.setOnClickListener {
                closeWithAnimation()
            }
        }
    }

    override fun onPause() {
        // While this panel is resumed, the window does not resize for the keyboard; pausing
        // restores resize mode.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onPause()
    }

    override fun onResume() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        super.onResume()
    }

    fun openStoryFragment(option: String?) {
        try {

            // Builds the voters screen for the current story and option; nothing is added if one
            // tagged VotersFragment.TAG is already attached.
            val story = story[currentIndex]
            val fragment: VotersFragment = VotersFragment.newInstance(story, option)
            if (activity?.supportFragmentManager?.findFragmentByTag(VotersFragment.TAG)
                    ?.isAdded == true
            )
                return
            // The host container depends on the activity type; any other activity uses
            // story_base_container.
            val container: Int =
                if (activity is MainActivity) R.id.tabLayoutContainer else if (activity is StoriesMonitorActivity) MaterialR.id.container else if (activity is SponsoredPosts) R.id.container_sponsor else R.id.story_base_container
            activity?.supportFragmentManager?.beginTransaction()?.add(container, fragment, VotersFragment.TAG)
                ?.setPrimaryNavigationFragment(fragment)?.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showEmptyState() {
        activity?.runOnUiThread {
            (binding as InsightPanelBinding).run {
                // Besides emptying the adapter, this discards any search results and shows the
                // title view, all posted to the UI thread.
                searchResults = ArrayList()
                storyAdapter?.items = ArrayList()
                storyAdapter?.notifyDataSetChanged()
                if (titleText.visibility != View.VISIBLE)
                    titleText.isVisible = true
            }
        }
    }

    fun hideProgressOnUiThread() {
        activity?.runOnUiThread {
            (binding as InsightPanelBinding).run {
                // Only hides the title view that showEmptyState shows.
                if (titleText.visibility == View.VISIBLE)
                    titleText.isGone = true
            }
        }
    }

    fun updateAdapterList(isSearching: Boolean) {
        // Hands the adapter the list object itself, so later in-place changes to insightList reach
        // it.
        storyAdapter?.items = if (isSearching) searchResults else insightList
    }

    /**
     * Empty clears the list and shows the title view, Error shows a toast with the state's message
     * resource, and Success goes to onInsightsLoaded.
     */
    fun handleState(state: GaltaVoState, safeActivity: FragmentActivity) {
        when (state) {
            is GaltaVoState.Empty -> showEmptyState()

            is GaltaVoState.Error -> mToast.ShowToast(
                safeActivity,
                ToastType.Alert,
                state.messageRes
            )

            is GaltaVoState.Success -> {
                onInsightsLoaded(state.items,state.isForQuery, state.storyId)
            }
        }
    }

    fun onInsightsLoaded(items: ArrayList<Any>, isSearching: Boolean, storyId: Long) {
        // Results are applied when no story is selected (-1) or when they belong to the current
        // story; search results are checked against the story id as well.
        if (getCurrentStoryId() == -1L || storyId == getCurrentStoryId())
            activity?.runOnUiThread {
                hideProgressOnUiThread()
                // Search results replace searchResults wholesale; other results replace
                // insightList's contents in place.
                if (isSearching) {
                    searchResults = items
                } else {
                    insightList.clear()
                    insightList.addAll(items)
                    // PAGE_LOAD is posted with storyId and the size minus one only while that
                    // value is at most 50: 51 items post 50, 52 items post nothing, and an empty
                    // list posts -1.
                    if (insightList.size - 1 <= 50)
                        EventBus.getInstance().postEvent(
                            EventBus.PAGE_LOAD,
                            storyId,
                            insightList.size - 1
                        )
                }
                updateAdapterList(isSearching)
                storyAdapter?.notifyDataSetChanged()
            }
    }

    companion object {
        /**
         * Also returned by getScreenTitle.
         */
        val TAG: String = GaltaVoFragment::class.java.simpleName

        fun newInstance(story: ArrayList<Story>, position: Int,bitmaps:ArrayList<Bitmap>): GaltaVoFragment {
            val fragment = GaltaVoFragment()
            // The stories, start position and screenshots are packed by
            // GaltaVoRequest.createArguments.
            fragment.arguments=GaltaVoRequest.createArguments(story, position,bitmaps)
            return fragment
        }
    }
}
