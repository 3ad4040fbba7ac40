/*
 * Shows one user's story inside a story pager and renders what StoryPresenter asks for through the
 * StoryView callbacks: overlay objects in the draggable layout, a background gradient, an
 * ExoPlayer video and a segmented progress bar. The StoryMedia comes in through the arguments
 * written by newInstance and is handed to the presenter before any view is set up. Pausing and
 * resuming go through the paused flag: setVisible acts only when not paused and resetState only
 * when paused, and each also stops or restarts the progress bar and the player. A separate locked
 * flag, set around the support dialog, keeps onResume and onPreviewTouch from restarting the
 * story. Navigation, the emoji popup and input locking go to the StoriesFragmentActions controller
 * given through setController, and most option dialogs call resetState from their cancel or
 * negative button.
 */
package app.stories

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.databinding.Observable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.daimajia.androidanimations.library.Techniques
import com.facebook.drawee.drawable.ScalingUtils
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.StoryShowing
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.enums.TextStyle
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.DragObjectPosition
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.StoryAttrs
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.model.StoryText
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.draglayout.ObjectDraggableLayout
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder
import ir.melvono.baham.ui.sponsor.SupportActivity
import ir.melvono.baham.supervision.ReportStoryActivity
import ir.melvono.baham.tools.EmojiconTextView
import ir.melvono.baham.util.utils.AppUtils2
import com.example.myquizesupport.config.Support
import androidx.core.graphics.ColorUtils
import app.api.ApiService
import app.dialog.BaseFragment2
import app.dialog.MessageDialog
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.DataSourceFactory
import app.helpers.DebugFlags
import app.helpers.Logger
import app.helpers.UserSession
import app.databinding.PostBinding
import app.ui.drag.onDragFinished
import app.ui.drag.onDragItemSelected
import app.ui.drag.onDragVisibilityChanged
import app.coroutine.function.Callback
import events.EventBus
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import soltetra.LikersCallback
import soltetra.LikersDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements StoryView for the presenter, Callback2 for the draggable layout's touch and drag
 * events, and StoryViewListener for the object views PollViewFactory creates, so all three report
 * back to this one fragment.
 */
class StoryFragment : BaseFragment2<PostBinding, StoryPresenter>(), StoryView, ObjectDraggableLayout.Callback2,
    PollViewFactory.StoryViewListener {

    /**
     * ViewModelProvider caches per owner, so every call returns the same instance as mViewModel.
     */
    override fun createViewModel(): StoryPresenter = ViewModelProvider(this).get(StoryPresenter::class.java)
    override val layoutId get() = R.layout.fragment_story
    /**
     * Request code passed to startActivityForResult in showSupportDialog; onActivityResult acts
     * only on a result carrying this same code.
     */
    private val SUPPORT_REQUEST_CODE: Int = 5643

    /**
     * The current video player, or null when there is none; showMessage creates it and dismiss
     * releases it and sets it back to null, so every other use goes through ?.let and does nothing
     * without a video.
     */
    private var player: ExoPlayer? = null

    /**
     * Wires the avatar click, registers this fragment as the draggable layout's callback with edit
     * mode off, and keeps isVideo and hasTitle in step with the presenter's story type. Called
     * from initStoryViews.
     */
    private fun setupListeners() {
        binding.avatarView.setOnClickListener {
            toggleEmojiPopup()
        }
        binding.draggableLayout.mCallback = this
        binding.draggableLayout.setEditMode(false)

        // The callback runs on every change of the story type: isVideo becomes true for VIDEO and
        // VIDEO_OBJECTIVE only, and hasTitle is recomputed from storyTitle at the same moment, so
        // a title change on its own does not update hasTitle here.
        mViewModel.getStoryType().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val type = mViewModel.getStoryType().get()
                mViewModel.isVideo.set(type == StoryType.VIDEO || type == StoryType.VIDEO_OBJECTIVE)
                mViewModel.hasTitle.set(mViewModel.storyTitle.get().isNullOrEmpty().not())
            }
        })
    }

    /**
     * Fades the overlay layouts to transparent for every type other than PIC, null included; PIC
     * leaves them as they are. showStoryType fades them back in.
     */
    override fun setStoryType(type: StoryType?) {
        Log.i("storyStatus", "fadeAllViewsWhenPauseProgress: ${type?.name}")
        if (type != StoryType.PIC) {
            // The previous fade job is cancelled first, and starting an alpha animation on a view
            // replaces any alpha animation still running on it, so the most recent fade-out or
            // fade-in is the one that takes effect.
            progressJob?.cancel()
            progressJob = lifecycleScope.launch {
                val views = binding
                views.topLayout.animate().alpha(0.0f)
                views.headerLayout.animate().alpha(0.0f)
                views.storyInfoLayout.animate().alpha(0.0f)
                views.actionLayout.animate().alpha(0.0f)
                views.captionLayout.animate().alpha(0.0f)
                views.progressView.animate().alpha(0.0f)
                views.likeLayout.animate().alpha(0.0f)
                views.viewsLayout.animate().alpha(0.0f)
                views.contentLayout.animate().alpha(0.0f)
            }
        }
    }

    /**
     * Job of the last fade launched in lifecycleScope, shared by setStoryType and showStoryType so
     * each cancels the other's.
     */
    private var progressJob: Job? = null
    /**
     * Moves the progress bar to the player's playback position, read on the UI thread. Example:
     * position 3000 ms of a 12000 ms video gives progress 0.25 for segment pos.
     */
    override fun setCounter(pos: Int) {
        activity?.runOnUiThread {
            // Once the fragment is detached the presenter's timer is stopped instead, so ticks
            // stop arriving for a view that is gone.
            if (!isAdded) {
                mViewModel.startProgressTimer(false)
                return@runOnUiThread
            }
            // A local copy lets the compiler smart-cast the mutable field after the null check.
            val player = player
            if (player != null) {
                val duration = player.duration
                val current = player.currentPosition
                // The division is skipped while duration equals that constant or the position is
                // negative, so the bar only receives values computed from other durations.
                if (duration != -9223372036854775807L && current >= 0) {
                    val progress = current.toFloat() / duration.toFloat()
                    animateScroll(progress, pos, false)
                }
            }
        }
    }

    /**
     * Resumes the story, but only while paused is set, so repeated calls do nothing. Non-video
     * types resume the progress bar at the current index; videos restart the player instead.
     */
    override fun resetState() {
        try {
            Log.i("storyStatus", "resumeStory: ")
            if (isLoading()) {
                setPaused(false)
                // Operator precedence reads this as (not VIDEO and not VIDEO_OBJECTIVE) or
                // consumeLocked(), so a true consumeLocked() sends even a video to setPosition.
                if (mViewModel.getStoryType().get() != StoryType.VIDEO && mViewModel.getStoryType()
                        .get() != StoryType.VIDEO_OBJECTIVE || consumeLocked()
                ) {
                    setPosition(mViewModel.getStoryIndex())
                } else
                    player?.let { exoPlayer ->
                        exoPlayer.playWhenReady = true
                    }
            }
            // Runs whether or not the story was paused, so the overlays always fade back in.
            showStoryType(mViewModel.getStoryType().get())
        } catch (ex: Exception) {
            // Failures are rethrown only when DebugFlags.DEBUG is set and are otherwise swallowed,
            // leaving the story as it was.
            if (DebugFlags.DEBUG)
                throw ex
        }
    }

    /**
     * Pauses the story only when it is not already paused: sets paused, stops the presenter's
     * timer, pauses the progress bar and, for video types, stops playback without releasing the
     * player, so resetState can continue from the same position.
     */
    override fun setVisible(isResume: Boolean) {
        try {
            Log.i("storyStatus", "pauseStory: ")
            if (!isLoading()) {
                setPaused(true)
                createViewModel().startProgressTimer(false)
                refreshView()
                if (mViewModel.getStoryType().get() == StoryType.VIDEO || mViewModel.getStoryType()
                        .get() == StoryType.VIDEO_OBJECTIVE
                ) {
                    player?.let { exoPlayer ->
                        exoPlayer.playWhenReady = false
                    }
                }
            }
        } catch (ex: Exception) {
            if (DebugFlags.DEBUG)
                throw ex
        }
    }

    /**
     * Pauses the progress bar in a runnable posted to the bar's queue, so it is ordered after
     * resume or start calls posted to the same view earlier.
     */
    override fun refreshView() {
        Log.i("storyStatus", "pauseProgress: ")
        binding.progressView.post {
            binding.progressView.pause()
        }
    }

    /**
     * Fades all overlay layouts back to full opacity whatever the type, cancelling any fade job
     * left by setStoryType first.
     */
    override fun showStoryType(type: StoryType?) {
        Log.i("storyStatus", "showAllViewsWhenResumeProgress: ")
        progressJob?.cancel()
        progressJob = lifecycleScope.launch {
            val views = binding
            views.topLayout.animate().alpha(1f)
            views.headerLayout.animate().alpha(1f)
            views.storyInfoLayout.animate().alpha(1f)
            views.actionLayout.animate().alpha(1f)
            views.captionLayout.animate().alpha(1f)
            views.progressView.animate().alpha(1f)
            views.likeLayout.animate().alpha(1f)
            views.viewsLayout.animate().alpha(1f)
            views.contentLayout.animate().alpha(1f)
        }
    }

    /**
     * Returns the current contents of bodyText, the same input that scrollToTop sends and clears.
     */
    override fun getTitle(): CharSequence? = binding.bodyText.text

    /**
     * Resumes the progress bar at segment p, unless consumeLocked() reports true when the posted
     * runnable runs.
     */
    override fun setPosition(p: Int) {
        Log.i("storyStatus", "resumeProgress: ")
        binding.progressView.post {
            if (!consumeLocked()) {
                binding.progressView.resume(p)
            }
        }
    }

    /**
     * Passes the per-segment durations to the progress bar, posted so it follows earlier posted
     * calls on the bar.
     */
    override fun removeItems(duration: LongArray) {
        binding.progressView.post {
            binding.progressView.setProgressCountWithDurations(duration)
        }
    }

    /**
     * Rebuilds the overlay objects of the current story. Each object view is created in its own
     * runnable posted with delay 0, and a final posted runnable toggles the floating button;
     * posted runnables run in posting order, so the toggle runs after every object has been added.
     */
    override fun setStories(objects: ArrayList<*>?) {
        // Holds whether any object is unSupported; the posted toggle reads it after the loop has
        // set it.
        val cnt = arrayOf<Boolean>(false)
        try {
            val f = activity ?: return
            binding.draggableLayout.clearViews()
            // Captured before posting: if the presenter has moved to another story before a
            // runnable runs, that runnable adds nothing, so objects of an old story never appear
            // on the new one.
            val storyId = mViewModel.getCurrentStoryId()
            // The list is cast to StoryObjectModel elements; an element of another type throws,
            // and the catch below then shows the floating button.
            for (model in objects as ArrayList<StoryObjectModel>) {
                if (model.type == StoryObjectType.unSupported)
                    cnt[0] = true
                binding.draggableLayout.postDelayed({
                    if (storyId == mViewModel.getCurrentStoryId()) {
                        // Models for which PollViewFactory returns null are skipped without a
                        // view, while unSupported ones also make the floating button show.
                        val view = PollViewFactory.createObjectView(f, model, StoryShowing.Final, this)
                        if (view != null) {
                            binding.draggableLayout.addObject(view, model)
                        }
                    }
                }, 0)
            }
            binding.draggableLayout.postDelayed({
                toggleFloatingView(cnt[0])
            }, 0)
        } catch (ex: Exception) {
            // On any failure the floating button is shown straight away, without posting.
            toggleFloatingView(true)
            ex.printStackTrace()
        }
    }

    /**
     * Plays the video at uri: any earlier player is released through dismiss, then a new ExoPlayer
     * loads the uri through a ProgressiveMediaSource built on the app's DataSourceFactory and
     * starts as soon as it is ready.
     */
    override fun showMessage(uri: String) {
        //#region  show MovieSurface
        val activity = activity ?: return
        // dismiss also stops the presenter's timer and removes its listener from the old player,
        // so two players never report to the presenter at once.
        dismiss()
        player = ExoPlayer.Builder(activity).build()
        val dataSourceFactory = DataSourceFactory()
        val mediaItem = MediaItem.Builder().setUri(Uri.parse(uri)).build()
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
        // Both false flags ask prepare not to reset the position or the state.
        player!!.prepare(videoSource, false, false)
        player!!.playWhenReady = true
        binding.playerView.setPlayer(player)
        // The presenter listens to player events; dismiss removes this same instance before
        // releasing the player.
        player!!.addListener(createViewModel())
    }

    /**
     * Opens the profile of userID with nameText as a shared element named transitionUserName, so
     * the opened screen can animate from it if it uses that name.
     */
    override fun updateMedia(userID: Long, userName: String, avatar: String?) {
        val Data = ProfileRequestBuilder(userID.toString(), userName)
            .setPic(avatar)
            .build()
        activity?.let {
            val transitionAnimation = ActivityOptionsCompat.makeSceneTransitionAnimation(
                it,
                androidx.core.util.Pair<View, String>(binding.nameText, "transitionUserName")
            )

            Data.startWithOptions(it, transitionAnimation.toBundle())
        }
    }

    /**
     * Seeks the video by a drag distance: the offset is duration times twice the drag delta, so
     * with a 10000 ms video and moveX minus downX of 0.05 the seek moves 1000 ms forward and the
     * bar's progress rises by 0.1.
     */
    override fun moveItem(action: Int, downX: Float, moveX: Float) {
        player?.let {
            val duration = it.duration
            it.seekTo(it.currentPosition + (duration * ((moveX - downX) * 2.0F)).toLong())

            val position = it.currentPosition

            // The bar moves by the same delta from its own current progress, not from the player's
            // new position.
            if (duration != -9223372036854775807L && position >= 0) {
                val progress = binding.progressView.getCurrentProgress() + (moveX - downX) * 2.0F
                binding.progressView.setProgress(progress, action, false)
            }
        }
    }

    /**
     * Starts segment pos from zero after 50 ms, unless consumeLocked() reports true by then.
     */
    override fun setTab(pos: Int) {
        binding.progressView.postDelayed({
            if (!consumeLocked()) {
                binding.progressView.start(0.0f, pos)
            }
        }, 50L)
    }

    /**
     * Plays or pauses the video without touching the paused flag or the progress bar.
     */
    override fun setEnabledState(enabled: Boolean) {
        player?.let { exoPlayer ->
            exoPlayer.playWhenReady = enabled
        }
    }

    /**
     * Prepares the current player again; without a player nothing happens.
     */
    override fun loadMore() {
        player?.let {
            it.prepare()
        }
    }

    /**
     * Stops the timer, detaches the presenter from the player and releases it. Setting player to
     * null means a second call only stops the timer, which matters because onDestroyView and
     * onDestroy both reach here.
     */
    override fun dismiss() {
        mViewModel.startProgressTimer(false)
        player?.let {
            it.removeListener(createViewModel())
        }
        player?.release()
        player = null
    }

    /**
     * Forwards deletion to the controller; nothing happens before setController has been called.
     */
    override fun onStoryDeleted(storyID: Long) {
        controller?.deleteStory(storyID)
    }

    /**
     * Routes a navigation request: show true goes back and returns false, isForward goes to the
     * next page and returns false, otherwise the controller's onBackPressed result is returned, or
     * false without a controller.
     */
    override fun confirmAction(show: Boolean, isForward: Boolean): Boolean {
        if (show) {
            controller?.onBackPressed()
            return false
        } else
            if (isForward) {
                controller?.goToNextPage()
                return false
            } else
                return controller?.onBackPressed() ?: false
    }

    /**
     * Delegates to the drag helper onDragItemSelected with the touched object and its position.
     */
    override fun confirmRemove(storyObjectModel: StoryObjectModel, position: Int): Boolean =
        onDragItemSelected(storyObjectModel, position)

    /** Records the story as seen, for the pager to send with the other pending seen marks. */
    fun markSeen(storyId: Long) {
        (controller as? StoriesFragment)?.mViewModel?.recordDelivery(storyId)
    }

    /** The owner's insights (viewers, poll answers) of the story shown, opened by the pager. */
    fun showStoryInfo() {
        (controller as? StoriesFragment)?.showInsightsForStory(mViewModel.getCurrentStoryId())
    }

    /**
     * Navigation, deletion, the emoji popup and input locking all go through this controller;
     * while it is null those calls do nothing.
     */
    fun setController(controller: StoriesFragmentActions?) {
        this.controller = controller
    }

    /**
     * The focus listener is built by FocusUtils for this fragment.
     */
    override fun getFocusListener(): View.OnFocusChangeListener? = FocusUtils.createFocusListener(this)

    /**
     * Shows the controller's emoji popup anchored to bodyText when that view is visible, else with
     * no text view, always with avatarView as the second argument.
     */
    override fun toggleEmojiPopup() {
        if (activity == null) return
        controller?.getEmojiPopup()
            ?.show(if (binding.bodyText.isVisible) binding.bodyText else null, binding.avatarView)
    }

    /**
     * On a back action while consumeLocked() is false: the owner pauses the story and, if the
     * StoryInfoDialog is open, points it at the current story; a viewer who may reply pauses and
     * gets the emoji popup; anyone else gets no reaction.
     */
    override fun onBack() {
        if (!isAdded) return
        val activity = activity ?: return
        if (consumeLocked())
            return
        if (mViewModel.getIsMe().get() == true) {
            setVisible(false)
            try {
                // The tagged fragment is cast to StoryInfoDialog; a different fragment under that
                // tag throws and is only logged.
                val prev = activity.supportFragmentManager.findFragmentByTag(StoryInfoDialog.TAG) as StoryInfoDialog?
                if (prev != null && prev.isAdded) {
                    prev.updateStory(mViewModel.getCurrentStoryId())
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (createViewModel().getCanReply2().get() == true) {
            setVisible(false)
            toggleEmojiPopup()
        }
    }

    /**
     * Shows a non-cancelable message only while the view is resumed, so no dialog is shown over a
     * screen that is not in front. The positive button runs listener, or resumes the story when
     * there is none; in deleting mode a negative button moves to the next page.
     */
    override fun setListener(deleting: Boolean, listener: Callback?) {
        val activity = activity ?: return
        if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
            val messageBuilder = MessageDialog.newInstance()
            messageBuilder.setMessageRes(2131953347)
            messageBuilder.setCancelableFlag(false)
            if (deleting) {
                messageBuilder.setPositiveButton(getString(2131954299)) {
                    if (listener != null) {
                        listener.invoke()
                    } else
                        resetState()
                }
                messageBuilder.setNegativeButton(getString(2131952095)) { controller?.goToNextPage() }
            } else
                messageBuilder.setPositiveButton(getString(R.string.ok)) {
                    if (listener != null) {
                        listener.invoke()
                    } else
                        resetState()
                }
            messageBuilder.showDialog(activity.supportFragmentManager)
        }
    }

    /**
     * Pauses the story and asks whether to contact support; confirming opens support through
     * LinkActivity and cancelling resumes the story.
     */
    fun showConfirmDialog() {
        try {
            val activity = activity ?: return
            setVisible(false)

            val messageBuilder = MessageDialog.newInstance()
            messageBuilder.setTitle(activity.getString(R.string.TakeAction))
            messageBuilder.setMessage(activity.getString(R.string.TakeActionMsg))
                .setPositiveButton(activity.getString(R.string.TakeAction)) {
                    // The fragment may have been detached while the dialog was open, so activity
                    // is read again here.
                    if (this.activity != null)
                        LinkActivity.openSupport(this.activity!!)
                }
                .setCancelListener { resetState() }
                .showDialog(activity.supportFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the system bar and cutout insets to the padding of two views. Their padding is read
     * once before the listener, so each inset pass adds to the original value: a top padding of 8
     * px and a 24 px bar give 32 px however many times insets are applied.
     */
    fun applyInsetsPadding(view: View) {
        try {
            val topView = view.findViewById<View>(2131364013)
            val bottomView = view.findViewById<View>(2131364035)
            val topPadding = topView?.paddingTop ?: 0
            val bottomPadding = bottomView?.paddingBottom ?: 0
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
                val bars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                topView?.setPadding(
                    topView.paddingLeft, topPadding + bars.top, topView.paddingRight, topView.paddingBottom
                )
                bottomView?.setPadding(
                    bottomView.paddingLeft, bottomView.paddingTop, bottomView.paddingRight, bottomPadding + bars.bottom
                )
                insets
            }
            // Asks for an inset pass now, so the padding is set without waiting for a later one.
            view.requestApplyInsets()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Touches on object views go straight to the presenter.
     */
    override fun onViewTouch(v: View?, event: MotionEvent?) {
        event?.let { mViewModel.handleTouch(it) }
    }

    /**
     * A result from SupportActivity swaps the support button for a title view showing the chosen
     * title; the chosen id goes into that view's tag, which the support dialog's OK button reads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity != null && requestCode == SUPPORT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            supportView?.visibility = View.INVISIBLE
            supportTitleView?.visibility = View.VISIBLE
            supportTitleView?.text = data.getStringExtra("EXTRA_SUPPORT_TITLE")
            supportTitleView?.tag = data.getStringExtra("EXTRA_SUPPORT_ID")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Attaches this view to the presenter before onCreateView runs, then lets the presenter send
     * what it holds pending.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.attachView(this)
        mViewModel.sendPending()
    }

    /**
     * After the base inflates the layout, the bottom bar gets the story height and the inset
     * padding is installed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val postLayout = super.onCreateView(inflater, container, savedInstanceState)

        postLayout?.let { view ->
            adjustBottomBarHeight(view)
            applyInsetsPadding(view)
        }
        return postLayout
    }

    /**
     * Releases the player when the view goes, not only when the fragment does, so no player
     * outlives its playerView.
     */
    override fun onDestroyView() {
        cleanupOnDestroy()
        super.onDestroyView()
    }

    /**
     * Touches on the preview reach the presenter only while attached and unlocked.
     */
    fun onPreviewTouch(v: View, event: MotionEvent) {
        if (isAdded && activity != null && !hasPendingChanges())
            createViewModel().handleTouch(event)
    }

    /**
     * Runs the cleanup again; after an earlier pass the player is already null, and a failing
     * binding access is caught.
     */
    override fun onDestroy() {
        cleanupOnDestroy()
        mViewModel.startProgressTimer(false)
        super.onDestroy()
    }

    /**
     * Detaches this fragment from the draggable layout so no drag callbacks reach it any more,
     * then releases the player. The try covers a binding that can no longer be read.
     */
    private fun cleanupOnDestroy() {
        try {
            binding.draggableLayout.mCallback = null
        } catch (_: Exception) {
        }
        dismiss()
    }

    /**
     * Leaving the screen always pauses the story.
     */
    override fun onPause() {
        super.onPause()
        setVisible(false)
    }

    /**
     * Coming back resumes only while unlocked, so a story paused for the support flow stays paused
     * until that dialog is cancelled.
     */
    override fun onResume() {
        super.onResume()
        if (!hasPendingChanges()) {
            resetState()
        }
    }

    /**
     * Arguments must be read first, since initStoryViews uses the StoryMedia they carry. Only a
     * fragment created with EXTRA_DEFAULT set sets its views up here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()

        if (defaultStory) {
            initStoryViews()
        }
    }

    /**
     * The window resizes for the keyboard, the story starts unpaused, listeners are wired, isMe is
     * set when the logged-in user owns the media, and the story index is reset.
     */
    override fun initStoryViews() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setPaused(false)
        setupListeners()
        val media = mViewModel.getStoryMedia()
        // isMe is only written while attached and when media exists; it is true when
        // UserSession.userId matches the media's userID.
        if (media != null && activity != null) {
            media.isMe = UserSession.userId.toLong() == media.userID
        }
        mViewModel.resetStoryIndex()
        // a touch on the input area closes the emoji popup when it is open
        val listener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val popup = controller?.getEmojiPopup()
                if (popup != null && popup.isShowing) {
                    // While the popup is showing, a down touch on the input area calls show again
                    // and consumes the touch, so the touch does not reach the view beneath.
                    controller?.getEmojiPopup()!!.show(binding.bodyText, binding.avatarView)
                    return@OnTouchListener true
                }
            }
            false
        }
        binding.bodyText.setOnTouchListener(listener)
        binding.avatarView.setOnTouchListener(listener)
        binding.commentContainer.setOnTouchListener(listener)
    }

    /**
     * Pairs with markPendingResume: the story resumes only if it was paused through that call, and
     * the flag is cleared first so a second call does nothing.
     */
    fun resumePendingStory() {
        if (resumePending) {
            resumePending = false
            resetState()
        }
    }

    /**
     * Pauses the story and records that resumePendingStory should restart it.
     */
    fun markPendingResume() {
        resumePending = true
        setVisible(false)
    }

    /**
     * Formats imageCount as text through AppUtils2.numberFormatter and stores it in the
     * presenter's view count field.
     */
    fun badgeViewCount(imageCount: Int) {
        mViewModel.getViewCount2().set(AppUtils2.numberFormatter.formatNumber(imageCount.toString()))
    }

    /**
     * Vibrates for mlsec milliseconds, 15 by default, picking the API by version: VibratorManager
     * from Android 12 (S) on, VibrationEffect from Android 8 (O) on, and the plain duration call
     * before that. requireActivity throws if the fragment is detached.
     */
    fun vibrateDevice(mlsec: Long = 15L) {
        val sdk = Build.VERSION.SDK_INT
        val v: Vibrator
        if (sdk >= Build.VERSION_CODES.S) {
            val vibratorManager = requireActivity().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            v = vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION") v = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (sdk >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(mlsec, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION") v.vibrate(mlsec)
        }
    }

    /**
     * Sets the bottom bar's height to the story height from PollViewFactory. The cast needs the
     * bar to sit in a RelativeLayout; any failure, a missing view included, is only logged.
     */
    fun adjustBottomBarHeight(view: View) {
        try {
            val bottomBar = view.findViewById<View>(2131364014)
            val params = bottomBar.layoutParams as RelativeLayout.LayoutParams
            params.height = PollViewFactory.getStoryHeight()
            bottomBar.layoutParams = params
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the keys written by newInstance; EXTRA_STORY must be present, since the StoryMedia
     * cast throws on null. The index is also handed to the presenter as the video start position.
     */
    fun readArguments() {
        arguments?.let { args ->
            mViewModel.apply {
                setStoryMedia(args.getSerializable("EXTRA_STORY") as StoryMedia)
            }
            defaultStory = args.getBoolean("EXTRA_DEFAULT")
            special = args.getBoolean("EXTRA_SPECIAL")
            storyIndex = args.getInt("EXTRA_INDEX")
            mViewModel.setVideoStartPosition(storyIndex)
        }

    }

    /**
     * Index from the arguments; null until readArguments runs.
     */
    private var storyIndex: Int? = null
    private var controller: StoriesFragmentActions? = null
    /**
     * True while the story is paused; setVisible and resetState test it so each acts once per
     * pause or resume. Exposed as a plain field to Java callers.
     */
    @JvmField var paused: Boolean = false

    /**
     * Set from EXTRA_DEFAULT; only such a fragment calls initStoryViews from onViewCreated.
     */
    var defaultStory = false;
    /**
     * Set from EXTRA_SPECIAL; adds the Ranking entry to the options menu.
     */
    var special = false;
    private var resumePending = false
    /**
     * Returns the paused flag.
     */
    override fun isLoading(): Boolean = paused

    override fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /**
     * Selecting an object vibrates, highlights segment id on the progress bar, or -1 when
     * deselected, and locks the controller's input while selected.
     */
    override fun setItemSelected(id: Int, selected: Boolean) {
        vibrateDevice()
        binding.progressView.select(if (selected) id else -1)
        controller?.setInputLocked(selected)
    }

    /**
     * true pauses through setVisible, false resumes through resetState.
     */
    override fun setStoryPaused(pause: Boolean) {
        if (pause) {
            setVisible(false)
            return
        }
        resetState()
    }

    /**
     * Passes poll answers to the presenter; failures are only logged.
     */
    override fun updateInsight(type: String?, objects: ArrayList<*>?) {
        try {
            mViewModel.updatePollAnswer(type, objects)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The lock set by setLocked counts as pending changes; onResume and onPreviewTouch read it.
     */
    override fun hasPendingChanges(): Boolean {
        return locked
    }

    /**
     * Pauses the story and opens the options menu for the current story. The menu is a list of
     * string resource ids in display order, so a tapped index maps straight back to its id.
     * Example: outside debug, the owner of an untitled story with isPublic "1", not expired, not
     * special and with non-public media gets delete, addToHighLights, the 2131952882 entry and
     * Support.
     */
    override fun hideKeyboard() {
        val fragment = this
        val activity = activity ?: return
        try {
            setVisible(false)
            val position = mViewModel.getStoryIndex()

            val media = mViewModel.getStoryMedia()
            val stories = media?.stories

            // Nothing is shown when the index is past the end of the story list, or when there is
            // no list.
            if (position < (stories?.size ?: 0)) {
                val state = mViewModel.getIsMe().get() ?: false
                val isMine: Boolean = state
                // isPublic is compared with the string "1"; any other value counts as not public.
                val isPublic = (media?.stories?.get(mViewModel.getStoryIndex()))?.isPublic == "1"
                val isMuted = mViewModel.isStoryExpired()
                val list: ArrayList<Int> = arrayListOf()
                // flag is true when the current story has no title; the owner then gets delete and
                // add-to-highlight, while a titled story gets only the delete-title entry.
                val flag =
                    (media?.stories?.get(mViewModel.getStoryIndex()))?.title.isNullOrEmpty()

                if (isMine) {
                    if (!flag)
                        list.add(R.string.deleteEditTitle)
                    else {
                        list.add(R.string.delete)
                        list.add(R.string.addToHighLights)
                    }

                    if (flag && isPublic && !isMuted)
                        list.add(2131952882)
                } else {
                    list.add(R.string.report)
                }

                if (flag && isPublic && !isMuted) {
                    list.add(R.string.Support)
                }

                if (special) {
                    list.add(R.string.Ranking)
                }

                if (DebugFlags.DEBUG && !isMine)
                    list.add(R.string.ReportStoryDeleteByAdmin)

                if (mViewModel.getStoryMedia()?.isPublic == true)
                    list.add(2131952891)

                val sArr = list.map { id -> activity.getString(id) }.toTypedArray()
                MessageDialog.newInstance().setItems(sArr) { dialog, which ->
                    if (which >= 0 && which < list.size)
                        if (fragment.isAdded && !activity.isFinishing && !activity.isDestroyed)
                            when (list[which]) {
                                R.string.ReportPicToHiddenPageDetail -> mViewModel.getStoryLink(fragment.activity)

                                R.string.addToHighLights -> {
                                    fragment.showHighlightNameInput()
                                }

                                2131952882 -> mViewModel.loadPromotionCost(fragment.activity)
                                2131952891 -> mViewModel.getStoryLink(fragment.activity, false)

                                // Deleting asks again: the negative button resumes the story, the
                                // positive one logs the event and asks the presenter to delete.
                                R.string.delete -> {
                                    MessageDialog.newInstance().setMessage(activity.getString(R.string.DeleteStoryMsg))
                                        .setNegativeButton(2131952759) {
                                            fragment.resetState()
                                        }
                                        .setPositiveButton(R.string.delete) {
                                            try {
                                                AnalyticsLogger.logEventWithKey(
                                                    AppEvents.EditStory, "deleteStory"
                                                )
                                            } catch (ex: Exception) {
                                                ex.printStackTrace()
                                            }
                                            mViewModel.deleteStory(activity)
                                        }.showDialog(activity.supportFragmentManager)
                                }

                                R.string.deleteEditTitle -> {
                                    showDeleteDialog()
                                }

                                // Added only for others' stories in debug runs. The server's reply
                                // decides: isChecked shows its message; otherwise the dialog
                                // closes, the pager goes back and STORY_DELETED is posted with the
                                // id for other listeners.
                                R.string.ReportStoryDeleteByAdmin -> {
                                    val storyID = mViewModel.getCurrentStoryId()
                                    ApiService.deleteStories(true, storyID)
                                        .subscribe(fragment, { response ->
                                            try {
                                                if (fragment.isAdded) {
                                                    if (response.isChecked)
                                                        AppHelper.showServerMessage(
                                                            fragment.activity, response.text, null, null
                                                        )
                                                    else {
                                                        dialog?.dismiss()
                                                        controller?.onBackPressed()
                                                        EventBus.getInstance().postEvent(EventBus.STORY_DELETED, storyID)
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }, {})
                                }

                                2131953339 -> fragment.showLikersList()

                                R.string.report -> {
                                    // ReportStoryActivity receives the story id as a string extra
                                    // named id.
                                    fragment.startActivity(
                                        Intent(activity, ReportStoryActivity::class.java)
                                            .putExtra("id", fragment.mViewModel.getCurrentStoryId().toString())
                                    )
                                }

                                R.string.ReportPicToDeleteDetail -> mViewModel.getStoryLink(fragment.activity, true)
                                R.string.Ranking -> fragment.openRanking()

                                R.string.Support -> {
                                    fragment.showSupportDialog()
                                }
                            }
                        else if (dialog != null) {
                            try {
                                dialog.dismiss()
                            } catch (_: Exception) {
                            }
                        }
                }.setCancelListener {
                    // Dismissing the menu resumes the story.
                    resetState()
                }.showDialog(activity.supportFragmentManager)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Confirms removing the story from highlights: the positive button logs and calls setHighLight
     * with true and no name, the negative one resumes the story and closes the dialog.
     */
    fun showDeleteDialog() {
        val fragment = this
        val activity = activity ?: return
        val message = MessageDialog.newInstance()
        message.setTitle(getString(R.string.deleteEditTitle))
        message.setMessageRes(R.string.SureForAddStory)
        message.setPositiveButton(getString(2131954396)) {
            try {
                AnalyticsLogger.logEventWithKey(
                    AppEvents.EditStory, "deleteHighlight"
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            mViewModel.setHighLight(fragment.activity, true, null)
        }
        message.setNegativeButton(getString(R.string.Cancel)) { dialog ->
            fragment.resetState()
            dialog.dismiss()
        }
        message.showDialog(activity.supportFragmentManager)
    }

    /**
     * Asks for a highlight name in a single-line field limited to 23 characters; an empty name
     * shows a toast and adds nothing, any other goes on to showAddToHighlightDialog.
     */
    fun showHighlightNameInput() {
        val activity = activity ?: return
        val dialog = MessageDialog.newInstance()
        dialog.apply {
            setMessageRes(R.string.HighLigtName)
            val editText = EditText(activity)
            editText.maxLines = 1
            editText.filters = arrayOf(InputFilter.LengthFilter(23))
            editText.setSingleLine(true)
            setCustomView(editText)
            setPositiveButton(activity.getString(R.string.Create)) {
                val s = editText.text.toString()
                if (s.isNotEmpty())
                    showAddToHighlightDialog(s)
                else mToast.ShowToast(activity, ToastType.Info, activity.getString(R.string.TitleCommunityValidation))
            }
            setNegativeButton(activity.getString(R.string.Cancel)) { it.dismiss() }
        }
        dialog.showDialog(activity.supportFragmentManager)
    }

    /**
     * Last confirmation before adding to the highlight called name; setHighLight gets false and
     * the name, where showDeleteDialog passes true and null.
     */
    fun showAddToHighlightDialog(name: String) {
        if (!isAdded) return
        val activity = activity ?: return
        val fragment = this
        MessageDialog.newInstance().setTitleRes(R.string.addToHighLights)
            .setMessage(getString(R.string.SureForAddStory))
            .setNegativeButton(2131952759) {
                fragment.resetState()
            }.setPositiveButton(2131954396) {
                try {
                    AnalyticsLogger.logEventWithKey(
                        AppEvents.EditStory, "addToHighlight"
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                mViewModel.setHighLight(fragment.activity, false, name)
            }.showDialog(activity.supportFragmentManager)
    }

    /**
     * Lock flag read by hasPendingChanges and cleared by consumeLocked; showSupportDialog sets it
     * while its flow is open and its cancel clears it.
     */
    private var locked = false
    /**
     * Touch-end and drag-state events from the draggable layout go to the drag helper functions.
     */
    override fun onTouchEnd() {
        onDragFinished()
    }

    override fun onDragStateChanged(enabled: Boolean) {
        onDragVisibilityChanged(enabled)
    }

    /**
     * Resizes the photo and video views to the object's size ratios: a width ratio of 0.5 on a
     * 1080 px wide display gives 540 px, and the height ratio scales the story height. Any ratio
     * other than 1 stretches the photo with FIT_XY; a null object or ratios of exactly 1 give
     * FIT_CENTER at full size.
     */
    override fun onDragChanged(dragObjectModel: DragObjectPosition?) {
        if (!isAdded)
            return
        try {

            if (dragObjectModel != null && (dragObjectModel.getWidth() != 1f || dragObjectModel.getHeight() != 1f))
                binding.photoView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            else
                binding.photoView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

            // Assigning the params back is what makes the view lay out again with the new size.
            binding.photoView.layoutParams = binding.photoView.layoutParams.apply {
                val widthRatio = dragObjectModel?.getWidth() ?: 1f
                width = (widthRatio * AppUtils2.instance.displaySize.x).toInt()
                val heightRatio = dragObjectModel?.getHeight() ?: 1f
                height = (heightRatio * PollViewFactory.getStoryHeight()).toInt()
            }

            val videoParams = binding.playerView.layoutParams.apply {
                val widthRatio = dragObjectModel?.getWidth() ?: 1f
                width = (widthRatio * AppUtils2.instance.displaySize.x).toInt()
                val heightRatio = dragObjectModel?.getHeight() ?: 1f
                height = (heightRatio * PollViewFactory.getStoryHeight()).toInt()
            }
            binding.playerView.layoutParams = videoParams
            if (DebugFlags.DEBUG)
                Logger.log("fixVideoSize", "w:${videoParams.width} , h:${videoParams.height}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setLocked(lock: Boolean) {
        locked = lock
    }

    /**
     * Paints the media container with a top-left to bottom-right gradient of the colors
     * PollViewFactory derives from bgColors and bgColor.
     */
    override fun showStoryAttrs(attrs: StoryAttrs) {
        try {
            val colors = PollViewFactory.gradientColors(attrs.bgColors, attrs.bgColor)
            val gd = GradientDrawable()
            gd.shape = GradientDrawable.RECTANGLE
            gd.orientation = GradientDrawable.Orientation.TL_BR
            gd.colors = colors
            binding.mediaContainer.background = gd
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a server reply as a dialog. A link field is read from the JSON when there is one; any
     * parsing failure leaves it empty. Both buttons resume the story and open the link in
     * LinkActivity, the second one only while still attached.
     */
    override fun showServerMessage(response: String?) {
        val activity = activity ?: return
        // The story's objects are drawn again: a refused vote's answer is off its poll.
        mViewModel.getStoryMedia()?.stories?.getOrNull(mViewModel.getStoryIndex())?.extraData?.objects?.let { setStories(it) }
        var link = ""
        try {
            val element: JsonElement = JsonParser().parse(response)
            link = (element as JsonObject).get("link").asString
        } catch (_: Exception) {
        }
        val finalLink = link
        AppHelper.showJsonResultDialog(activity, response, {
            it.dismiss()
            resetState()
            // Links of five characters or fewer, including the empty default, open nothing.
            if (finalLink.length > 5)
                activity.startActivity(Intent(activity, LinkActivity::class.java).setData(Uri.parse(finalLink)))
        }, {
            it.dismiss()
            if (isAdded) {
                resetState()
                if (finalLink.length > 5)
                    activity.startActivity(Intent(activity, LinkActivity::class.java).setData(Uri.parse(finalLink)))
            }
        })
    }

    /**
     * Shows a sent reply as a floating line: the text becomes userName, a colon and the typed
     * text, the input is cleared, and a temporary text view above contentLayout fades upward over
     * 1800 ms and is then removed.
     */
    override fun scrollToTop() {
        val activity = activity ?: return
        hideKeyboard2()
        val text: Spannable = SpannableStringBuilder(UserSession.userName + ": ")
            .append(binding.bodyText.text)
        binding.bodyText.setText("")
        val emojiconTextView = EmojiconTextView(activity).apply {
            this.text = text
            setTextSize(16F)
            setTextColor(ContextCompat.getColor(activity, R.color.white))
            typeface = binding.bodyText.typeface
            isVisible = true
            gravity = Gravity.END
            setPadding(
                AppUtils2.instance.dp(16F), 0,
                AppUtils2.instance.dp(68F), AppUtils2.instance.dp(2F)
            )
            setShadowLayer(
                2F, 0F, 1F, ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(
                        activity, R.color.colorWhite
                    ), 0x80
                )
            )
        }
        binding.commentsLayout.addView(emojiconTextView)
        // The new params copy contentLayout's size and then place the view above it.
        val lp = RelativeLayout.LayoutParams(binding.contentLayout.layoutParams)
        lp.addRule(RelativeLayout.ABOVE, binding.contentLayout.id)
        emojiconTextView.layoutParams = lp
        binding.mediaContainer.post {
            YoYo.with(Techniques.FadeOutUp).onEnd {
                emojiconTextView.visibility = View.GONE
                binding.commentsLayout.removeView(emojiconTextView)
            }.duration(1800L).playOn(emojiconTextView)
        }
    }

    override fun animateScroll(progress: Float, dur: Int, accFluctuations: Boolean) {
        binding.progressView.setProgress(progress, dur, accFluctuations)
    }

    override fun getHostActivity(): androidx.fragment.app.FragmentActivity? = activity

    /**
     * The support button; at most one exists at a time while shown, since it is only created when
     * this field is null.
     */
    private var floatingView: View? = null
    /**
     * Showing creates the button once, anchored to the bottom left of the view with id 2131364014,
     * and slides it in over 280 ms; hiding clears the field at once and removes the view after it
     * slides out, so a show during that slide builds a fresh button.
     */
    override fun toggleFloatingView(showVisible: Boolean) {
        try {
            val f = activity ?: return
            if (showVisible) {
                if (floatingView == null) {
                    val h = 50.intDpToPx()
                    val w = 70.intDpToPx()
                    floatingView = ImageView(f).apply {
                        id = R.id.iv
                        layoutParams = ConstraintLayout.LayoutParams(w, h).apply {
                            bottomToBottom = 2131364014
                            leftToLeft = 2131364014

                            setMargins(0, 0, 0, 70.intDpToPx())
                        }
                        background = PollViewFactory.createGradient(
                            intArrayOf(Color.WHITE, Color.WHITE), 0f, h / 2.0f, 0f, h / 2.0f
                        )
                        adjustViewBounds = true
                        val padding = 5.intDpToPx()
                        setPadding(padding, padding, padding, padding)
                        setImageDrawable(
                            f.getDrawableCompat(
                                R.drawable.ic_noun_contact_us
                            )
                        )
                        // Starts invisible; the slide-in's onStart makes it visible, so it does
                        // not appear in its final place before the animation.
                        visibility = View.INVISIBLE

                        setOnClickListener {
                            showConfirmDialog()
                        }
                    }

                    binding.mediaContainer.addView(floatingView)

                    YoYo.with(Techniques.SlideInLeft).onStart {
                        floatingView?.visibility = View.VISIBLE
                    }.duration(280L).playOn(floatingView)
                }
            } else
                floatingView?.let { view ->
                    floatingView = null
                    YoYo.with(Techniques.SlideOutLeft).onEnd {
                        try {
                            view.visibility = View.INVISIBLE
                            binding.mediaContainer.removeView(view)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }.duration(280L).playOn(view)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a placeholder story: one text object on a gradient built from three colors, in the
     * line-background style, followed by the floating button.
     */
    override fun showProgress() {
        val f = activity ?: return
        val textAttrs = StoryText()
        textAttrs.text = getString(R.string.VisualizeStory)
        textAttrs.bgColor = ContextCompat.getColor(f, R.color.colorFDarkBlue)
        // bgColors holds the three color ints as decimal text joined by commas.
        textAttrs.bgColors = "${Color.parseColor("#FC0226")},${Color.parseColor("#F19411")},${Color.parseColor("#148F26")}"
        textAttrs.apply {
            textColor = Color.WHITE
            textSize = 18.0f
            textStyle = TextStyle.LINE_BACKGROUND
        }
        showStoryAttrs(textAttrs)

        val model = StoryObjectModel()
        model.type = StoryObjectType.text
        model.configModelBuild = textAttrs
        setStories(arrayListOf(model))
        // The placeholder always shows the floating button. It is posted after the toggle that
        // setStories posts, so it runs last.
        binding.draggableLayout.postDelayed({
            toggleFloatingView(true)
        }, 0)
    }

    /**
     * Views of the open support dialog, kept so onActivityResult can show the chosen title in
     * them.
     */
    private var supportView: View? = null
    private var supportTitleView: TextView? = null

    /**
     * For a story id above zero, shows the support dialog; its custom view opens SupportActivity
     * for a result or the ranking screen. OK follows the story with the id kept in the title's
     * tag; cancelling unlocks and resumes.
     */
    fun showSupportDialog() {
        val activity = activity ?: return
        val storyID = mViewModel.getCurrentStoryId()
        if (storyID > 0) {
            val builder = MessageDialog.newInstance()
            builder.setTitle(activity.getString(R.string.Support))
            builder.setMessage(activity.getString(R.string.RankMsg))
            val view = activity.layoutInflater.inflate(R.layout.support, null, false)
            supportView = view.findViewById(R.id.fragment)
            supportTitleView = view.findViewById(R.id.support_title)
            val rankingLayout: View? = view.findViewById(R.id.rank_layout)
            rankingLayout?.setOnClickListener {
                this.openRanking()
            }
            supportView?.setOnClickListener {
                startActivityForResult(
                    SupportActivity.createIntentWithId(activity, AreaType.Story, true, storyID.toString()),
                    SUPPORT_REQUEST_CODE
                )
            }
            builder.setCustomView(view)
            // The story is followed only when the tag holds a non-empty String, which only
            // onActivityResult writes.
            builder.setPositiveButton(activity.getString(R.string.ok)) {
                val id = supportTitleView?.tag
                if (id != null)
                    if (id is String)
                        if (id.toString().isNotEmpty())
                            mViewModel.followStory(activity, id, storyID)
            }
            builder.setNegativeText(activity.getString(2131952759))
            builder.setCancelListener {
                setLocked(false)
                resetState()
            }
            builder.showDialog(activity.supportFragmentManager)
        }

        // The lock is set after the if, so onResume will not restart the story when
        // SupportActivity returns; the dialog's cancel clears it again.
        setLocked(true)
    }

    /**
     * Opens the ranking screen through ActivityWithFragment with the key RankingStory, only while
     * attached.
     */
    fun openRanking() {
        if (isAdded) {
            val f = activity ?: return
            startActivity(
                ActivityWithFragment.newIntent(
                    f, "RankingStory", false, false, f.getString(2131954295)
                )
            )
        }
    }

    /**
     * Clears the lock set by setLocked, then returns hasPendingChanges(); callers use the result
     * as a guard before resuming or starting the progress bar.
     */
    fun consumeLocked(): Boolean {
        setLocked(false)
        return hasPendingChanges()
    }

    /**
     * Shares the story with likers: after LikersDialog loads its users, a confirm dialog joins
     * their user_id values with commas, so users 7, 9 and 12 give "7,9,12", and passes that to
     * shareStoryWithUsers.
     */
    fun showLikersList() {
        val activity = activity ?: return

        LikersDialog.newInstance(object : LikersCallback {
            override fun onLoaded(users: List<*>?) {
                MessageDialog.newInstance().setMessage(activity.getString(R.string.SureForAddStory))
                    .setNegativeButton(2131952759) {
                        resetState()
                    }
                    .setPositiveButton(R.string.ok) {
                        val builder = StringBuilder()
                        for (liker in users as List<LikerList>) {
                            // A comma goes before every id except the first.
                            if (builder.toString().isEmpty())
                                builder.append(
                                    liker.user_id
                                )
                            else {
                                builder.append(",")
                                builder.append(liker.user_id)
                            }
                        }
                        mViewModel.shareStoryWithUsers(this@StoryFragment.activity, builder.toString())
                    }
                    .showDialog(activity.supportFragmentManager)
            }

            override fun onCancel() {
                resetState()
            }
        }, true)
            .showDialog(activity.supportFragmentManager)
    }

    companion object {

        @JvmField
        val TAG: String = StoryFragment::class.java.simpleName

        /**
         * Lives in the companion object, so one value is shared by every StoryFragment and
         * setEnabled changes it for all of them.
         */
        private var enabled: Boolean = true

        fun isEnabled(): Boolean = enabled

        fun setEnabled(value: Boolean) {
            enabled = value
        }

        /**
         * The keys written here are the ones readArguments reads; StoryMedia goes in as a
         * Serializable.
         */
        fun newInstance(position: Int, storyMedia: StoryMedia, defaultStory: Boolean, special: Boolean): StoryFragment {
            val args = Bundle()
            args.putInt("EXTRA_INDEX", position)
            args.putSerializable("EXTRA_STORY", storyMedia)
            args.putBoolean("EXTRA_DEFAULT", defaultStory)
            args.putBoolean("EXTRA_SPECIAL", special)
            val fragment = StoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Offers to continue the story: an empty title falls back to string 2131952882, the message
     * shows commentsCount, confirming logs and calls promoteStory, cancelling resumes. Nothing
     * happens when detached or when storyID is not positive.
     */
    override fun addComment(storyID: Long, commentsCount: Int, title: String) {
        val activity = activity
        if (activity == null || storyID <= 0) {
            return
        }

        val dialog = MessageDialog.newInstance()
        var dialogTitle = title
        if (dialogTitle.length <= 0)
            dialogTitle = getString(2131952882)
        dialog.setTitle(dialogTitle)
        dialog.setMessage(getString(R.string.HasAddCommentForStory, commentsCount.toString()))
        dialog.setPositiveButton(getString(2131954396)) {
            try {
                AnalyticsLogger.logEventWithKey(
                    AppEvents.EditStory, "ContinuationStory"
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            mViewModel.promoteStory(this.activity, storyID)
        }
        dialog.setNegativeButton(getString(R.string.Cancel)) { messageDialog ->
            resetState()
            messageDialog.dismiss()
        }
        dialog.showDialog(activity.supportFragmentManager)
    }
}
