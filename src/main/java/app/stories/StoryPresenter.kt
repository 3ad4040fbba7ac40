/*
 * Presents a user's stories one at a time and reacts to touch, player and server events. It keeps
 * a StoryMedia and an index into its stories: callers set the media with setStoryMedia and then
 * call resetStoryIndex, which shows the current story. showCurrentStory picks a loader by story
 * type and fills observable fields that the fragment binds to. Taps move the index back or
 * forward, and a long press on a video story pauses the counter until release. Media3 player
 * callbacks start or stop a repeating timer that pushes progress to the view, and the ended state
 * moves to the next story. Server actions go through ApiService, and their results come back to
 * handlers that reset the view and show the response.
 */
package app.stories

import android.graphics.drawable.Animatable
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.api.TextHolder
import app.api.ApiService
import app.api.execute
import app.dialog.BaseListPresenter
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.DebugFlags
import app.ui.viewext.getStringRes
import chat.send.SendMessageUseCase2
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.google.gson.GsonBuilder
import events.EventBus
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ChatRequestType
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.MessageBuilder
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.SendMessageResult
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryAttrs
import ir.melvono.baham.model.StoryExtra
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.model.StoryText
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.progress.ProgressView
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * Works as the ProgressView listener, the Media3 player listener and an event bus listener for a
 * StoryFragment view; every view call is null-safe, so a detached view makes them no-ops.
 */
class StoryPresenter : BaseListPresenter<StoryFragment>(),
    ProgressView.Listener,
    Player.Listener,
    EventBus.EventListener {

    /**
     * Null means there is nothing to show; resetStoryIndex then moves straight to the next story.
     */
    private var storyMedia: StoryMedia? = null
    /**
     * Index into storyMedia.stories. moveToNext can push it one past the last story, so readers
     * check bounds: getCurrentStory catches the error and getCurrentStoryId clamps the index.
     */
    private var storyIndex = 0
    /**
     * At most one timer is held; startProgressTimer cancels the old one before it makes a new one.
     */
    private var progressTimer: Timer? = null
    /**
     * Read only by showCurrentStory when it decides how to reset the view.
     */
    private var startPosition: Int? = null

    // Observable values
    private val isReady = ObservableField<Boolean>(false)
    /**
     * True while media is loading. It is cleared when an image is set, when the player reports
     * ready, or at once for text and unsupported stories.
     */
    private val isBuffering = ObservableField<Boolean>(false)
    /**
     * Stays null until resetStoryIndex sets it. Checks written as == false treat null as unknown,
     * so stories are not marked seen and replies stay off until it is set.
     */
    private val isMe = ObservableField<Boolean>()
    private val canReply = ObservableField<Boolean>()
    private val userName = ObservableField("")
    private val userPic = ObservableField("")
    private val timeText = ObservableField("")
    private val mediaUrl = ObservableField("")
    private val viewCount = ObservableField("")
    private val storyType = ObservableField(StoryType.TEXT)
    val isVideo = ObservableField(false)
    val hasTitle = ObservableField(false)
    val storyTitle = ObservableField<String>()
    private var imageController = ObservableField<BaseControllerListener<ImageInfo>>()
    /**
     * A press held longer than this many milliseconds counts as a long press at ACTION_UP. It then
     * skips tap navigation and reports the event as consumed.
     */
    private var tapThreshold = 500L

    @Volatile
    private var touching = false

    /**
     * Only the progress timer task synchronizes on this.
     */
    private val lock = Object()
    private var touchDownTime: Long = 0
    private val isLoading = ObservableField<Boolean>(false)
    private val isPaused = ObservableField<Boolean>(false)
    private val isLoaded = ObservableField<Boolean>(false)
    private val isHolding = ObservableField<Boolean>(false)

    /**
     * Read once from the system view configuration, on first access.
     */
    private val touchSlop: Int by lazy {
        readTouchSlop()
    }

    /**
     * Last hold position as a fraction of screen width. -1 means no position has been recorded yet
     * for the current hold.
     */
    private var lastTouchX = -1f

    /**
     * handleTouch feeds it every event, so a long press starts a hold while the raw events are
     * still handled there.
     */
    private val gestureDetector = GestureDetector(
        Application.getInstance().applicationContext,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                startHold()
            }
        })

    /**
     * Shared failure callback for most API calls; it logs the error and resets the view.
     */
    private val errorHandler: (ex: Throwable) -> Unit = { onCommonError(it) }

    /**
     * Handles the story link response. When isChecked is set, the text is shown as an error.
     * Otherwise the value under key "link" is read from the text and either opened or copied to
     * the clipboard with an info toast. Nothing happens once the activity is finishing.
     */
    private fun handleLinkResponse(
        activityFinisher: FragmentActivity,
        openLink: Boolean,
        activityOpener: FragmentActivity,
        res: TextHolder
    ) {
        try {
            if (activityFinisher.isFinishing) return
            view?.onReset()
            if (res.isChecked) {
                view?.onError(res.text)
            } else {
                val lnk = AppHelper.parseReturnString(res.text, "link")
                if (openLink) {
                    AppUtils2.appUtils
                        .openLink(activityOpener, LinkActivity.createLink(lnk), null, null)
                } else {
                    AppUtils2.numberFormatter.copyToClipboard(LinkActivity.createLink(lnk))
                    mToast.ShowToast(
                        activityOpener,
                        ToastType.Info,
                        R.string.link_share_message2
                    )
                }
                view?.resetState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.logErrorWithMessage(res.subtitle!!, "StoryPresenter", res.text ?: "", e)
        }
    }

    /**
     * Result handler for shareStoryWithUsers: it resets the view and shows the server text through
     * onError.
     */
    private fun handleReplySuccess(res: TextHolder) {
        try {
            view?.apply {
                onReset()
                onError(res.text)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsLogger.logErrorWithMessage(res.subtitle!!, "StoryPresenter", res.text ?: "", e)
        }
    }

    /**
     * Acts only when the fragment is added, the result has at least one error entry and the
     * activity is alive, and then it looks only at the first entry. When messageResponseAsToast is
     * set, it shows a dialog whose text falls back to the no-connection string if the response is
     * null.
     */
    private fun handleSendResult(activity: FragmentActivity, activity2: FragmentActivity, sendResult: SendMessageResult) {
        if (view?.isAdded != true || sendResult.error.isEmpty() || activity.isFinishing) return
        val sendMessage = sendResult.error.first()

        viewModelScope.launch {
            if (sendMessage.result.messageResponseAsToast) {
                AppHelper.showJsonResultDialog(
                    activity,
                    sendMessage.result.messageResponse
                        ?: getStringRes(R.string.err_internet_connection),
                    {},
                    null
                )
            } else {
                view?.showLoading()
                AppHelper.showJsonResultDialog(
                    activity2, sendMessage.result.messageResponse, null, null
                )
            }
        }
    }

    /**
     * Handles the delete result. Confirming the dialog calls confirmAction(true, false), and
     * dismissing it calls resetState.
     */
    private fun handleRepostResponse(c: FragmentActivity, res: TextHolder) {
        if (!c.isFinishing) {
            view?.onReset()
            AppHelper.showJsonResultDialog(c, res.text, {
                view?.confirmAction(true, false)
            }) {
                view?.resetState()
            }
        }
    }

    /**
     * Always logs the error. It touches the view only when the activity exists and is not
     * finishing.
     */
    private fun onHighlightError(activity: FragmentActivity?, error: Throwable) {
        Log.e("TAGStroyError", "setHighLight: ", error)
        if (activity == null || activity.isFinishing) return
        view?.onReset()
        view?.onReset()
    }

    private fun onCommonError(throwable: Throwable) {
        Log.e("TAGStroyError", "commonErrorListener: ", throwable)
        try {
            view?.onReset()
            view?.onReset()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success handler for promoteStory: it shows the server text when the activity is alive.
     */
    private fun onSuccessResponse(c: FragmentActivity, res: TextHolder) {
        try {
            if (!c.isFinishing) {
                view?.onReset()
                view?.onError(res.text)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the promotion cost response. It reads "coin" and "title" from the text and passes
     * them to addComment. A coin value that is not an integer makes toInt throw, which the catch
     * below absorbs. A missing coin skips the call.
     */
    private fun onCoinResponse(c: FragmentActivity, storyId: Long, res: TextHolder) {
        try {
            if (!c.isFinishing) {
                view?.onReset()
                if (res.isChecked) {
                    view?.onError(res.text)
                } else {
                    val coin = AppHelper.parseReturnString(res.text, "coin")
                    if (coin != null) {
                        val title = AppHelper.parseReturnString(res.text, "title") ?: ""
                        view?.addComment(storyId, coin.toInt(), title)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success handler for followStory.
     */
    private fun onEditSuccess(c: FragmentActivity, res: TextHolder) {
        try {
            if (!c.isFinishing) {
                view?.onReset()
                view?.onError(res.text)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun readTouchSlop(): Int {
        return ViewConfiguration.get(Application.getInstance().applicationContext).scaledTouchSlop
    }

    /**
     * Returns null for a null media or an index out of range. For example, index 3 on a list of
     * three stories after moving past the end throws, and the catch turns that into null.
     */
    private fun getCurrentStory(): Story? {
        try {
            return storyMedia?.stories?.get(getStoryIndex())
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * When the debug flag is on and the press is long, shows the story id in the name field.
     * Otherwise it shows the current story's name and picture, falling back to the media owner's.
     */
    fun showUserInfo(isLongClick: Boolean) {
        storyMedia?.let {
            if (DebugFlags.showStoryIds && isLongClick) {
                userName.set(getCurrentStoryId().toString())
            } else {
                view?.updateMedia(
                    it.userID, getCurrentStory()?.userName ?: it.userName,
                    getCurrentStory()?.userPic ?: it.userPic
                )
            }
        }
    }

    /**
     * Blank or whitespace-only input is ignored; the reply sends only the trimmed text.
     */
    fun sendQuickMessage() {
        val inputText = view?.getTitle()
        if (inputText != null && inputText.trim().isNotEmpty()) {
            sendStoryReply(view?.getHostActivity(), inputText)
            view?.scrollToTop()
        }
    }

    fun closeInput() {
        view?.hideKeyboard()
    }

    /**
     * The return value tells the caller whether the event was consumed: true only for a long press
     * on release, or while a hold is active.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return when (event.action) {
            // Non-video stories refresh at once, and only if the finger is still down 260 ms later
            // is the type applied again. Video stories are disabled until release instead.
            MotionEvent.ACTION_DOWN -> {
                touching = true
                touchDownTime = System.currentTimeMillis()

                if (storyType.get() != StoryType.VIDEO && storyType.get() != StoryType.VIDEO_OBJECTIVE) {
                    view?.refreshView()

                    viewModelScope.launch {
                        delay(260) // Tap timeout
                        if (touching) {
                            view?.setStoryType(storyType.get())
                        }
                    }
                } else {
                    view?.setEnabledState(false)
                }

                false // Don't consume initially
            }

            // Release ends any hold first, so a hold never skips stories.
            MotionEvent.ACTION_UP -> {
                touching = false
                resumeAfterHold()

                view?.showStoryType(storyType.get())

                // Taps on the left 30% go back, taps on the right 30% go forward
                val screenWidth = AppUtils2.instance.displaySize.x.toFloat()
                // With a 1080 px screen the edges are at 324 and 756, so a tap at x = 900 goes
                // forward, one at 200 goes back, and one at 500 does neither.
                val leftEdge = 0.30f * screenWidth
                val rightEdge = screenWidth * 0.70f

                val isLongPress = System.currentTimeMillis() - touchDownTime > tapThreshold

                if (!isLongPress) {
                    if (event.x > rightEdge) {
                        skipToNext()
                    } else if (event.x < leftEdge) {
                        showPreviousStory()
                    }
                }

                // Pending changes in the view stop processing after navigation, with the
                // long-press flag still returned.
                if (view?.hasPendingChanges() == true) return isLongPress

                // While the view is loading, neither the position nor the enabled state is
                // restored.
                if (!isReplyDisabled()) {
                    if (storyType.get() != StoryType.VIDEO && storyType.get() != StoryType.VIDEO_OBJECTIVE) {
                        if (isBuffering.get() == false) {
                            view?.setPosition(getStoryIndex())
                        }
                    } else {
                        view?.setEnabledState(true)
                    }
                }

                isLongPress
            }

            // Moves during a hold are passed to moveItem only when the finger has moved more than
            // 0.5% of the screen width, which is 5.4 px at 1080 px. The first move only records
            // its position.
            MotionEvent.ACTION_MOVE -> {
                if (isHolding.get() == true) {
                    val position = event.x / AppUtils2.instance.displaySize.x
                    if (abs(lastTouchX - position) > 0.005) {
                        if (lastTouchX >= 0) {
                            view?.moveItem(
                                getStoryIndex(), lastTouchX, position
                            )
                        }
                        lastTouchX = position
                    }
                }
                isHolding.get() == true
            }

            else -> {
                // Cancel and other actions end the touch but do not end a hold; only ACTION_UP
                // calls resumeAfterHold.
                touching = false
                isHolding.get() == true
            }
        }
    }

    fun onTick() {
    }

    /**
     * Finds the first poll object on the current story whose config id matches, and saves its
     * config and then the story's extra data. A null id or list returns at once, and no match
     * saves nothing.
     */
    fun updatePollAnswer(pollId: String?, list: ArrayList<*>?) {
        if (pollId == null || list == null) return
        try {
            val story = getCurrentStory()
            val item = story?.extraData?.objects?.firstOrNull {
                PollViewFactory.isPollType(it.type)
                        && it.getConfigModel(Poll::class.java)?.id == pollId
            }
            if (item != null) {
                item.saveConfigModel()
                story.saveExtraData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the start of loading clears isLoaded; the end of loading leaves it as it is.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) isLoaded.set(false)
    }

    /**
     * Marks a story only once, and only when the viewer is known not to be the owner. The flag is
     * set on the current story, while the id sent to the view comes from the argument.
     */
    fun markStorySeen(story: Story?) {
        if (story != null && isMe.get() == false && !story.seen) {
            getCurrentStory()?.seen = true
            view?.markSeen(story.id)
        }
    }

    /**
     * Shares the current story with the given ids. A null activity skips the request.
     */
    fun shareStoryWithUsers(c: FragmentActivity?, userIds: String) {
        if (c != null) {
            view?.showProgress()
            ApiService.shareStoryWithUsers(getCurrentStoryId().toString(), userIds).execute(
                viewModelScope,
                { handleReplySuccess(it) },
                errorHandler
            )
        }
    }

    fun sendPending() {
    }

    /**
     * Sends the reply as a private message to the story owner, with a preview of the story
     * attached. A null activity or a missing current story sends nothing.
     */
    private fun sendStoryReply(c: FragmentActivity?, message: CharSequence) {
        if (c == null) return
        val story = getCurrentStory() ?: return

        val text = message.toString().trim()
        val attrs = MessageAttrs.create(message)

        val userName = story.userName
        val userPic = story.userPic

        val id = story.id.toString()
        val m = StoryExtra()
        m.id = "%s"
        m.tp = storyType.get()
        // PIC attaches the media URL and VIDEO its thumbnail URL. TEXT attaches the text and
        // colours, with a null background becoming 0. Object stories attach the screenshot, plus
        // the raw attrs only when they have no objects. Any other type attaches just the id and
        // type.
        when (storyType.get()) {
            StoryType.PIC -> {
                m.img = story.mediaUrl
            }

            StoryType.VIDEO -> {
                m.img = AppUtils2.fileUtils.videoThumbnailUrl(story.mediaUrl)
            }

            StoryType.TEXT -> {
                m.txt = story.text
                m.settColor(story.attrs.textColor)
                m.bg = story.attrs.bgColor ?: 0
            }

            StoryType.OBJECTIVE, StoryType.VIDEO_OBJECTIVE -> {
                m.img = story.extraData.screenShot
                if (story.extraData.objects.isNullOrEmpty()) {
                    m.attrsString = story.attrsString
                }
            }

            else -> {}
        }
        // The message is tagged as a story chat request carrying the story id, so the receiver can
        // tie it to the story.
        val msg = MessageBuilder(
            story.userId.toString(), ConversationType.PV,
            pvChatImage = userPic, pvChatName = userName
        )
            .setText(text, attrs)
            .attachStory(m)
            .asChatRequest(ChatRequestType.Story(id))
            .build()

        // The same activity is passed for both of handleSendResult's activity parameters.
        SendMessageUseCase2().asFlow(arrayListOf(msg)).subscribe(
            null,
            { handleSendResult(c, c, it as SendMessageResult) }
        )
    }

    override fun onEvent(id: Int, account: Int, vararg args: Any?) {
    }

    /**
     * Does nothing unless a hold is active. It clears the last position so the next hold starts
     * fresh, and unselects the current item.
     */
    fun resumeAfterHold() {
        if (isHolding.get() == true) {
            lastTouchX = -1f
            isHolding.set(false)
            view?.setItemSelected(getStoryIndex(), false)
        }
    }

    /**
     * A hold applies only to video stories, and only once the player has reported ready, which
     * sets isReady.
     */
    private fun startHold() {
        if (getCurrentStory()?.type != StoryType.VIDEO && getCurrentStory()?.type
            != StoryType.VIDEO_OBJECTIVE
        ) return

        if (isReady.get() == true) {
            isHolding.set(true)
            view?.setItemSelected(getStoryIndex(), true)
        }
    }

    /**
     * Fills attrs from the attrs JSON only for OBJECTIVE stories without objects. A parse failure
     * leaves the existing attrs as they are.
     */
    fun parseStoryAttrs() {
        val data = storyMedia ?: return

        for (s in data.stories) {
            if (s.type == StoryType.OBJECTIVE) {
                if (s.extraData.objects.isNullOrEmpty()) {
                    val attrsStr = s.attrsString
                    if (attrsStr != null) {
                        try {
                            val gson = GsonBuilder().create()
                            val attrs = gson.fromJson(
                                attrsStr,
                                StoryAttrs::class.java
                            )
                            s.attrs = attrs
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls setStoryContinuation with false and shows the server text. loadPromotionCost calls the
     * same endpoint with true to get the cost.
     */
    fun promoteStory(c: FragmentActivity?, storyId: Long) {
        if (c != null) {
            view?.showProgress()
            view?.showLoading()

            ApiService.setStoryContinuation(storyId.toString(), false).execute(
                viewModelScope,
                { onSuccessResponse(c, it) },
                errorHandler
            )
        }
    }

    /**
     * A negative id means there is no current story, so the view is reset and no request is sent.
     */
    fun getStoryLink(c: FragmentActivity?, openLink: Boolean = false) {
        if (c != null) {
            val storyId = getCurrentStoryId()

            if (storyId < 0) {
                view?.resetState()
                return
            }
            view?.showProgress()

            ApiService.getStoryLink(storyId.toString()).execute(
                viewModelScope,
                { handleLinkResponse(c, openLink, c, it) },
                errorHandler
            )
        }
    }

    /**
     * The activity may be null here; both callbacks check it before touching dialogs.
     */
    fun setHighLight(c: FragmentActivity?, isHighlighted: Boolean, highlightId: String?) {
        val id = getCurrentStoryId()
        if (id < 0) {
            view?.resetState()
            return
        }
        view?.showProgress()
        ApiService.highlightStory(id.toString(), highlightId, isHighlighted).execute(
            viewModelScope,
            { handleShareResponse(c, it) },
            { onHighlightError(c, it) }
        )
    }

    /**
     * Unlike the other calls, this one runs through launchWithLifecycle with the activity rather
     * than execute on viewModelScope.
     */
    fun deleteStory(context: FragmentActivity) {
        val id = getCurrentStoryId()
        if (id < 0) {
            view?.resetState()
            return
        }
        view?.showProgress()
        ApiService.deleteStories(false, id).launchWithLifecycle(context, {
            handleRepostResponse(context, it)
        }) { v -> onDeleteError(context, v) }
    }

    /**
     * Result handler for setHighLight, with the same dialog actions as the delete result.
     */
    private fun handleShareResponse(c: FragmentActivity?, res: TextHolder) {
        if (c != null && !c.isFinishing) {
            view?.onReset()
            AppHelper.showJsonResultDialog(c, res.text, {
                view?.confirmAction(true, false)
            }) { view?.resetState() }
        }
    }

    /**
     * Logs the error, and resets the view only when the activity is alive.
     */
    private fun onDeleteError(c: FragmentActivity, throwable: Throwable) {
        Log.e("TAGStroyError", "deleteStory: ", throwable)
        if (c.isFinishing) return
        view?.onReset()
        view?.onReset()
    }

    /**
     * Requires an id above 0, so an id of 0 sends no request here, while the other actions accept
     * 0.
     */
    fun loadPromotionCost(c: FragmentActivity?) {
        if (c != null) {
            val currentId = getCurrentStoryId()
            if (currentId > 0) {
                view?.showProgress()
                view?.showLoading()

                ApiService.setStoryContinuation(currentId.toString(), true).execute(
                    viewModelScope,
                    { onCoinResponse(c, currentId, it) },
                    errorHandler
                )
            }
        }
    }

    fun showStoryInfo() {
        view?.showStoryInfo()
    }

    /**
     * Uses the story id passed in, not the current one.
     */
    fun followStory(c: FragmentActivity?, tag: String, storyId: Long) {
        if (c != null) {
            view?.showProgress()
            view?.showLoading()
            ApiService.followStory(storyId.toString(), tag).execute(
                viewModelScope,
                { onEditSuccess(c, it) },
                errorHandler
            )
        }
    }

    fun getStoryIndex(): Int {
        return storyIndex
    }

    /**
     * Clamps the index to the last story: with 3 stories and index 5, min(2, 5) = 2 returns the
     * third story's id. A null or empty list gives -1, and a negative index throws, which the
     * catch turns into -1.
     */
    fun getCurrentStoryId(): Long {
        try {
            val max =
                if (storyMedia == null || storyMedia?.stories.isNullOrEmpty()) -1L else
                    storyMedia?.stories?.get(
                        ((storyMedia?.stories?.size ?: 0) - 1).coerceAtMost(storyIndex)
                    )
                        ?.id ?: -1L
            return max
        } catch (e: IndexOutOfBoundsException) {
        }
        return -1
    }

    /**
     * The observable fields below are handed out as they are, so the fragment binds to the same
     * instances that this presenter updates.
     */
    fun getImageController() = imageController

    fun getIsBuffering() = isBuffering

    fun getIsLoaded() = isLoaded

    fun getMediaUrlState() = mediaUrl

    fun getCanReply2() = canReply

    fun getIsPaused() = isPaused

    fun getIsLoading() = isLoading

    fun getStoryMedia() = storyMedia

    fun getTimeText() = timeText

    fun isTouching() = touching

    fun getStoryType() = storyType

    fun getUserPic() = userPic

    fun getUserName() = userName

    fun getViewCount2() = viewCount

    /**
     * storyTime is in seconds and is compared in milliseconds against now minus 24 hours. A story
     * from 25 hours ago is expired, and a missing story counts as time 0, so it is expired too.
     */
    fun isStoryExpired(): Boolean {
        return (getCurrentStory()?.storyTime ?: 0L) * 1000 < System.currentTimeMillis() - 86400000
    }

    /**
     * Mirrors the view's loading state, and is false when there is no view. Many steps skip tab
     * and position updates while it is true.
     */
    fun isReplyDisabled(): Boolean = view?.isLoading() ?: false

    /**
     * Sets the buffering and loaded flags before the bounds check. The image listener is installed
     * before the URL is published, so it is already in place when the new image loads. A failure
     * offers a retry through setListener that reloads only while the index is still in range.
     */
    private fun loadPicStory(c: StoryMedia) {
        isBuffering.set(true)
        isLoaded.set(true)
        if (storyIndex >= c.stories.size) return
        view?.onDragChanged(c.stories[storyIndex].extraData.mediaPosition)
        imageController.set(object : BaseControllerListener<ImageInfo>() {
            override fun onFailure(id: String, throwable: Throwable) {
                if (storyType.get() == StoryType.PIC
                    || storyType.get() == StoryType.OBJECTIVE
                )
                    isBuffering.set(false)

                Log.e("TAGStroyError", "onFailure: ", throwable)
                view?.setListener(true) {
                    if (getStoryIndex() < c.stories.size) loadPicStory(c)
                }
            }

            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                if (storyType.get() == StoryType.PIC
                    || storyType.get() == StoryType.OBJECTIVE
                ) {
                    // Buffering is cleared only when the current type still uses an image, so a
                    // late callback does not clear another type's state.
                    if (!isReplyDisabled()) view?.setTab(getStoryIndex())
                    isBuffering.set(false)
                }
            }
        })
        mediaUrl.set(c.stories[storyIndex].mediaUrl)
    }

    /**
     * Skipped entirely while the view is loading. The index has no bounds check here, so callers
     * must have checked it already. The thumbnail becomes mediaUrl, while the real video URL goes
     * to the view.
     */
    private fun loadVideoStory(c: StoryMedia) {
        if (!isReplyDisabled()) {
            isBuffering.set(true)
            isLoaded.set(true)
            view?.onDragChanged(c.stories[storyIndex].extraData.mediaPosition)
            // The video's preview image shares its URL with a .jpg extension, swapped at its last occurrence
            mediaUrl.set(AppUtils2.fileUtils.videoThumbnailUrl(c.stories[storyIndex].mediaUrl))
            view?.showMessage(c.stories[storyIndex].mediaUrl)
        }
    }

    /**
     * At the first story, the view is asked through confirmAction(false, false); unless it returns
     * true, the first story is shown again.
     */
    fun showPreviousStory() {
        if (isReplyDisabled()) return

        if (storyType.get() == StoryType.VIDEO || storyType.get() == StoryType.VIDEO_OBJECTIVE)
            view?.dismiss()

        if (getStoryIndex() > 0) {
            storyIndex--
            showCurrentStory()
        } else if (view?.confirmAction(false, false) != true) {
            showCurrentStory()
        }
    }

    /**
     * Index past the end hands over to moveToNext, which asks the view to finish. isReady stays
     * false until the player reports ready.
     */
    fun showCurrentStory() {
        val c = storyMedia ?: return
        isReady.set(false)
        if (getStoryIndex() >= c.stories.size) {
            moveToNext(getStoryIndex())
            return
        }

        val type = c.stories[getStoryIndex()].type
        if (type == StoryType.UNSUPPORTED) {
            showUnsupportedStory()
            return
        }
        view?.showStoryType(type)
        if (startPosition == null || startPosition != 0 || getStoryIndex() != 0) {
            if (getStoryIndex() < (storyMedia?.stories?.size ?: 0)) view?.resetState()
        } else view?.resetState()

        userName.set(c.userName)
        // The story passed here is the current one, so markStorySeen marks and reports the same
        // story.
        markStorySeen(c.stories[getStoryIndex()])
        viewCount.set(AppUtils2.numberFormatter.formatCount(c.stories[getStoryIndex()].viewCount))
        timeText.set(
            AppUtils2.getDateFormatter()
                .formatTime(c.stories[getStoryIndex()].storyTime * 1000)
        )
        // Replies are allowed only when the server flag is the string "1" and the viewer is known
        // not to be the owner.
        canReply.set(c.stories[getStoryIndex()].canReply == "1" && isMe.get() == false)

        view?.animateScroll(0f, getStoryIndex(), true)
        when (type) {
            StoryType.PIC -> {
                view?.setStories(ArrayList<StoryObjectModel>())
                loadPicStory(c)
            }

            StoryType.VIDEO -> {
                view?.setStories(ArrayList<StoryObjectModel>())
                loadVideoStory(c)
            }

            // Text stories have no media. They parse attrs on every show and replace a background
            // of 0 with the theme colour before building a single text object for the view.
            StoryType.TEXT -> {
                if (!isReplyDisabled()) view?.setTab(getStoryIndex())
                isLoaded.set(false)
                isBuffering.set(false)
                mediaUrl.set("")
                val attrs = c.stories[getStoryIndex()].attrsString
                if (attrs != null) {
                    try {
                        val gson = GsonBuilder().create()
                        c.stories[getStoryIndex()].attrs =
                            gson.fromJson(attrs, StoryAttrs::class.java)
                        val storyAttrs = c.stories[getStoryIndex()].attrs
                        if (storyAttrs.bgColor == 0) storyAttrs.bgColor =
                            ContextCompat.getColor(
                                Application.getInstance().applicationContext,
                                R.color.isDarkTheme
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                view?.showStoryAttrs(c.stories[getStoryIndex()].attrs)

                val storyText = StoryObjectModel().also {
                    it.type = StoryObjectType.text
                    it.configModelBuild = (
                        StoryText().also { text ->
                            text.text = c.stories[getStoryIndex()].text
                            text.textStyle = c.stories[getStoryIndex()].attrs.textStyle
                            text.bgColor = c.stories[getStoryIndex()].attrs.bgColor
                            text.bgColors = c.stories[getStoryIndex()].attrs.bgColors
                            text.colorAngle = c.stories[getStoryIndex()].attrs.colorAngle
                            text.textSize = c.stories[getStoryIndex()].attrs.textSize
                            text.textColor = c.stories[getStoryIndex()].attrs.textColor
                            text.font = c.stories[getStoryIndex()].attrs.font
                            text.gravity = c.stories[getStoryIndex()].attrs.gravity
                        }
                    )
                }
                view?.setStories(arrayListOf(storyText))
            }

            // Object stories show their objects. A video base loads the video, a media URL longer
            // than 3 characters loads an image, and anything else uses the attrs background like a
            // text story.
            StoryType.OBJECTIVE, StoryType.VIDEO_OBJECTIVE -> {
                val objects = c.stories[getStoryIndex()].extraData.objects
                view?.setStories(objects ?: ArrayList<StoryObjectModel>())
                if (type == StoryType.VIDEO_OBJECTIVE) {
                    loadVideoStory(c)
                } else if (c.stories[getStoryIndex()].mediaUrl.length > 3) {
                    loadPicStory(c)
                } else {
                    mediaUrl.set("")
                    isLoaded.set(false)
                    if (!isReplyDisabled()) view?.setTab(getStoryIndex())
                    isBuffering.set(false)

                    val attrs = c.stories[getStoryIndex()].attrsString
                    if (attrs != null) {
                        try {
                            val gson = GsonBuilder().create()
                            c.stories[getStoryIndex()].attrs =
                                gson.fromJson(attrs, StoryAttrs::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    view?.showStoryAttrs(c.stories[getStoryIndex()].attrs)
                }
            }

            else -> {}
        }
        // The title is set for every type, including the ones that load nothing.
        storyTitle.set(c.stories[getStoryIndex()].title)
        // Setting the same type does not notify observers, so notify explicitly
        val unchanged = storyType.get() == type
        storyType.set(type)
        if (unchanged) storyType.notifyChange()
    }

    /**
     * At or past the last story, the index still moves one past the end and confirmAction(false,
     * true) asks the view to finish. With 3 stories, index 2 becomes 3 and nothing is shown. Video
     * stories are dismissed before either move.
     */
    override fun moveToNext(storyPosition: Int) {
        if (getStoryIndex() >= (storyMedia?.stories?.size ?: 0) - 1) {
            if (storyType.get() == StoryType.VIDEO || storyType.get() == StoryType.VIDEO_OBJECTIVE)
                view?.dismiss()
            storyIndex += 1
            view?.confirmAction(false, true)
        } else {
            if (storyType.get() == StoryType.VIDEO || storyType.get() == StoryType.VIDEO_OBJECTIVE)
                view?.dismiss()
            storyIndex += 1
            showCurrentStory()
        }
    }

    /**
     * Wraps an out-of-range index to 0. It copies the owner fields, passes each story's time to
     * removeItems, parses object attrs and shows the story. With no media, it moves on instead.
     */
    fun resetStoryIndex() {
        if (getStoryIndex() >= (storyMedia?.stories?.size ?: 0)) storyIndex = 0

        val media = storyMedia
        if (media != null) {
            isMe.set(media.isMe)
            userPic.set(media.userPic)
            userName.set(media.userName)

            val times = LongArray(media.stories.size)
            for (i in times.indices) {
                times[i] = media.stories[i].time
            }
            view?.removeItems(times)
            parseStoryAttrs()
            showCurrentStory()
        } else {
            moveToNext(getStoryIndex())
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.d(
            "storyStatus",
            "onPlayerStateChanged: playWhenReady:$playWhenReady , playbackState:$playbackState"
        )
        // Media3 playback states: 1 idle stops the timer, 2 buffering shows the loading state, 3
        // ready starts counting only if playWhenReady is set, and 4 ended stops the timer and
        // advances.
        when (playbackState) {
            1 -> startProgressTimer(false)

            2 -> {
                view?.refreshView()
                isBuffering.set(true)
            }

            3 -> {
                isBuffering.set(false)
                isReady.set(true)
                startProgressTimer(playWhenReady)
            }

            4 -> {
                startProgressTimer(false)
                moveToNext(getStoryIndex())
            }
        }
    }

    fun setVideoStartPosition(startPosition: Int?) {
        this.startPosition = startPosition
    }

    fun setStoryMedia(storyMedia: StoryMedia?) {
        this.storyMedia = storyMedia
    }

    override fun onPlayerError(error: PlaybackException) {
        // 2001 and 2002 are network failures, which can be retried
        if (error.errorCode == 2001 || error.errorCode == 2002) {
            view?.setListener(true) { view?.loadMore() }
        } else {
            // Any other error tells the user and moves to the next story.
            view?.showToast(R.string.invalid_video, ToastType.Alert)
            skipToNext()
        }
    }

    /**
     * Always cancels the current timer first, so a false argument just stops progress. With true,
     * a task runs every 17 ms, about 59 times a second, on the timer's own thread, and pushes the
     * index to setCounter unless a hold is active. Exceptions are swallowed so the timer thread
     * keeps running.
     */
    fun startProgressTimer(start: Boolean) {
        try {
            if (progressTimer != null) {
                progressTimer?.cancel()
                progressTimer = null
            }
        } catch (ex: Throwable) {
        }

        if (start) {
            try {
                progressTimer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            try {
                                synchronized(lock) {
                                    try {
                                        if (getIsHolding().get() != true) {
                                            view?.setCounter(getStoryIndex())
                                        }
                                    } catch (e: Exception) {
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }, 0, 17)
                }
            } catch (ignore: Throwable) {
            }
        }
    }

    fun getIsHolding() = isHolding

    fun getIsMe() = isMe

    /**
     * Same as the end-of-story path: advances, or finishes after the last story.
     */
    fun skipToNext() {
        moveToNext(getStoryIndex())
    }

    /**
     * Clears the counters and reply flag, ends buffering and shows the floating view instead of
     * loading any media.
     */
    fun showUnsupportedStory() {
        viewCount.set("0")
        timeText.set("")
        canReply.set(false)
        if (!isReplyDisabled()) view?.setTab(getStoryIndex())
        isBuffering.set(false)
        view?.toggleFloatingView(true)
    }
}
