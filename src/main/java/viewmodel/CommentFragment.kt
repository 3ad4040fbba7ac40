/*
 * Shows the paged comments of a post and lets the user write, reply to and react to comments, with
 * an emoji popup, stickers and emoji pack purchases. onViewReady attaches the adapter to the view
 * model's pager, then builds the input bar and only after that the popup, because the popup setup
 * puts touch listeners on the input bar's views and pads around it. Adapter rows report taps to
 * handleAction, which sends CommentIntent calls to the view model, opens dialogs or sheets, or
 * loads an emoji pack. View model events come back through handleViewModelEvent to onStateChanged.
 * Typed text and stickers both go through sendComment.
 */
package viewmodel

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.graphics.PorterDuffColorFilter
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.admin.menu.StickerBottomSheet
import app.callbacks.LikerClickListener
import app.comment.intent.CommentIntent
import app.comment.intent.CommentAction as CommentState
import app.helpers.AppHelper
import app.helpers.UserSession
import app.loading.CommentOptionsDialog
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.profile.ui.EmojiPurchaseDialog
import app.profile.ui.EmojiStoreViewModel
import app.ui.viewext.getColorCompat
import app.ui.viewext.getStringRes
import compat.ColorResolver
import app.databinding.UserProfileBinding
import ir.melvono.baham.enums.PostArea
import comment.adapter.CommentAction
import comment.adapter.CommentAdapter
import ir.melvono.baham.R
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.CustomEmojiPack
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.tools.LockableLinearLayoutManager
import ir.melvono.baham.ui.comment.state.CommentRequest
import ir.melvono.baham.util.components.ChatActivityEnterView
import ir.melvono.baham.util.emoji.popup.EmojiPopup

class CommentFragment : BaseViewModelFragment<CommentViewModel>(R.layout.fragment_comment_v2) {
    override fun getViewModelClass() = CommentViewModel::class.java
    override fun getDataClass(): Class<*> = CommentRequest::class.java
    /**
     * The result handed back is always the shared empty Bundle, so no data returns to the caller.
     */
    override fun getResultData(): Parcelable = Bundle.EMPTY

    /**
     * Both input and popup are only assigned in onViewReady; any handler that reads them before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var input: ChatActivityEnterView
    lateinit var popup: EmojiPopup

    /** The emoji popup once the input bar is set up, else null. */
    val emojiPopup: EmojiPopup? get() = if (::popup.isInitialized) popup else null

    /**
     * On send, the text is split into a plain string and MessageAttrs and passed on with a null
     * sticker id, so the stickerId given by the bar is not used here.
     */
    private val enterViewListener = object : ChatActivityEnterView.Listener {
        override fun onSendMessage(message: CharSequence, needAnimation: Boolean, stickerId: Int) {
            val requested = message.toString()
            val attrs = MessageAttrs.create(message)
            sendCommentAction(requested, attrs, null)
        }

        override fun onEmojiClicked() {
            popup.show(input.messageEditText, input.emojiButton)
        }
    }

    override fun getScreenTitle(): String = "CommentFragment"
    override fun handleViewModelEvent(state: UiState, activity: FragmentActivity) {
        onStateChanged(state as CommentState, activity)
    }

    /**
     * The emoji store view model is created on the first read of packViewModel, so a screen that
     * never opens a pack never creates one.
     */
    private val packViewModelHolder =
        lazy { EmojiStoreViewModel() }
    val packViewModel: EmojiStoreViewModel
        get() = packViewModelHolder.value
    /**
     * packDialogShown stops a second purchase dialog while one is open, and packObserved makes
     * sure the selectedPack observer is added only once.
     */
    private var packDialogShown = false
    private var packObserved = false
    val adapter = CommentAdapter(::handleAction)

    private fun handleAction(action: CommentAction) {
        when (action) {
            is CommentAction.OpenProfile -> {
                // A user with no profile request is skipped by the safe calls.
                action.user?.getProfileRequest()?.start(requireContext())
            }

            is CommentAction.OpenReplay -> viewModel.handleState(
                CommentIntent.LoadChildCommentsIntent(
                    action.replayCommentUi
                )
            )

            is CommentAction.AddReplay -> {
                // The keyboard opens on the message field, and the tapped comment is stored in the
                // view model as the one being replied to.
                popup.showKeyboard(input.messageEditText)
                viewModel.selectedComment.value = action.comment
            }

            is CommentAction.AddReaction -> viewModel.handleState(
                CommentIntent.UpdateReaction(
                    action.comment,
                    action.reaction
                )
            )

            is CommentAction.OpenMenu -> {
                // The post id and owner id come from the screen's CommentRequest. The dialog's
                // result is cast to a list, and its first element becomes the adapter payload for
                // the row at action.position. A non-list result throws ClassCastException, and an
                // empty list throws IndexOutOfBoundsException.
                CommentOptionsDialog.newInstance(
                    requireActivity(),
                    action.comment,
                    (viewModel.request as CommentRequest).postId,
                    (viewModel.request as CommentRequest).postOwnerId, object : LikerClickListener {
                        override fun onResult(result: Any?) {  onPayloadReceived(result as List<*>)}

                        fun onPayloadReceived(payload: List<*>){
                            adapter.setPayload(action.position, payload[0])
                        }

                    }
                )
            }
            is CommentAction.ShowEmoji -> {
                onPackSelected(action)
            }

            is CommentAction.ShowSticker -> {
                // The keyboard is hidden before the sticker sheet is shown over it.
                hideKeyboard()
                StickerBottomSheet(action.stickerID).show(
                    requireActivity().supportFragmentManager,
                    StickerBottomSheet::class.java.simpleName
                )
            }
        }
    }

    private fun hideScrollButtonOnScroll() {
        hideScrollButton()
    }
    private fun sendCommentAction(requested: String?, attrs: MessageAttrs?, stickerId: String?) {
        sendComment(requested, attrs, stickerId)
    }
    private fun showScrollButtonOnScroll() {
        showScrollButton()
    }

    private fun hideScrollButton() {
        // isEnabled doubles as the shown flag, so calling this while the button is already hidden
        // does not restart the 200 ms shrink-and-fade.
        if ((binding as UserProfileBinding).actionCircle.isEnabled) {
            (binding as UserProfileBinding).actionCircle.isEnabled = false
            (binding as UserProfileBinding).actionCircle.animate().setDuration(200)
                .scaleX(0f).scaleY(0f).alpha(0f).start()
        }
    }

    private fun showScrollButton() {
        // This mirrors hideScrollButton. The animation runs only on the switch from disabled to
        // enabled.
        if (!(binding as UserProfileBinding).actionCircle.isEnabled) {
            (binding as UserProfileBinding).actionCircle.isEnabled = true
            (binding as UserProfileBinding).actionCircle.animate().setDuration(200)
                .scaleX(1f).scaleY(1f).alpha(1f).start()
        }
    }

    private fun onListTouch(v: View, event: MotionEvent): Boolean {
        // Touches on the divider are consumed only while the view model reports loading. A null
        // value counts as not loading.
        return viewModel.isLoading.value == true
    }

    /**
     * Used as the popup's touch handler, so the popup consumes every touch it receives.
     */
    private fun consumeTouch(v: View, event: MotionEvent): Boolean = true

    private fun onStickerSelected(
        view: View,
        pos: Int
    ) {
        // The view's tag must be a String sticker id, or the cast throws. The comment text is the
        // localized sticker label.
        val sticker = view.tag as String
        sendComment(getStringRes(R.string.sticker), null, sticker)
    }

    private fun onInputTouch(v: View, event: MotionEvent): Boolean {
        // When the popup is hidden behind the keyboard, a touch-down on any input view refocuses
        // the editor through the popup and consumes the touch. All other touches fall through to
        // the view.
        if (event.action == MotionEvent.ACTION_DOWN && popup.isHiddenByKeyboard()) {
            popup.onEditorFocus(input.messageEditText, true)
            return true
        }
        return false
    }

    private fun insertCustomAttr(attr: CustomAttr) {
        input.messageEditText.insertAttr(attr)
    }

    private fun updateEmojiButton(activity: FragmentActivity) {
        // This runs when the popup is dismissed. It restores the smile icon and tints it with the
        // comment text color using MULTIPLY.
        input.emojiButton.setImageResource(R.drawable.ic_smile_r)
        input.emojiButton.colorFilter = PorterDuffColorFilter(
            ColorResolver.resolveColor(activity, R.color.comentText7),
            PorterDuff.Mode.MULTIPLY
        )
    }

    private fun showEmojiPackDialog(pack: CustomEmojiPack?) {
        // A null pack is ignored. If showing the dialog throws, the exception is swallowed and
        // packDialogShown stays false, so the next pack can try again.
        if (packDialogShown || pack == null) return
        try {
            val dialog = EmojiPurchaseDialog.newInstance(pack).apply {
                setPurchaseCallback { it -> activatePack(pack, it) }
                setDismissCallback { it -> onPackDialogDismissed(it) }
            }
            dialog.show(requireActivity().supportFragmentManager, EmojiPurchaseDialog.dialogTag)
            packDialogShown = true
        } catch (_: Exception) {
        }
    }

    private fun activatePack(pack: CustomEmojiPack, purchased: Boolean) {
        // A purchase activates the pack. A dismissal without a purchase changes nothing.
        if (purchased) pack.setActive(true)
    }

    private fun onPackDialogDismissed(purchased: Boolean) {
        // The flag is reset and the selected pack is cleared whether or not a purchase happened.
        packDialogShown = false
        packViewModel.clearSelectedPack()
    }

    fun insertCustomAttrFromOuter(attr: CustomAttr) {
        insertCustomAttr(attr)
    }

    private fun onPackSelected(event: CommentAction.ShowEmoji) {
        // A null emoji id does nothing. Every selection loads the pack again, but only one
        // observer is added, and it uses the fragment as its lifecycle owner.
        event.emojiId?.toInt()?.let { emojiId ->
            packViewModel.loadPack(requireContext(), emojiId)
            if (!packObserved) {
                packViewModel.selectedPack.observe(this) { pack -> showEmojiPackDialog(pack) }
                packObserved = true
            }
        }
    }

    private fun sendComment(requested: String?, attrs: MessageAttrs?, stickerId: String?) {
        // Nothing is sent unless the session is subscribed. With visible text, the intent is sent
        // only when requireActivation returns true. Text without visible content just clears the
        // field.
        if (UserSession.isSubscribed) {
            if (AppHelper.hasVisibleText(requested)) {
                if (AppHelper.requireActivation(requireContext())) {
                    viewModel.handleState(CommentIntent.SendCommentIntent(requested!!, attrs, stickerId))
                }
            } else {
                input.setFieldText("")
            }
        }
    }
    private fun setupCommentInput(activity: FragmentActivity) {
        val type = ChatActivityEnterView.ChatActivityEnterViewType.COMMENT
        input = ChatActivityEnterView(
            activity,
            enterViewListener,
            (binding as UserProfileBinding).avatarContainer,
            type
        )
        input.setDisabledText(activity.getString(R.string.youAreBan))
        // A commentCount of exactly -3 turns input off, and the bar then shows the youAreBan text.
        // Any other count enables it.
        if ((viewModel.request as CommentRequest).commentCount != -3)
            input.isInputEnabled=true
        else input.isInputEnabled=false
        input.id = R.id.chat_input
        input.setBackgroundColor(getColorCompat(activity, R.color.background))
        (binding as UserProfileBinding).mediaContainer.addView(input)
    }

    /**
     * This must run after setupCommentInput, since it reads input's views and adds padding around
     * input.
     */
    private fun setupPopupAndStickers(activity: FragmentActivity) {
        popup = EmojiPopup(
            (binding as UserProfileBinding).nameLayout,
            activity,
            { v,event->consumeTouch(v,event) },
            observePacks = true
        )

        // The !! throws if the popup has no sticker view.
        popup.getStickers()!!.set_sticker_selected { view, pos ->
            onStickerSelected(view, pos)
        }

        // One listener is shared by five input views, so a touch on any of them refocuses the
        // editor when the popup is hidden by the keyboard.
        val touchListener = View.OnTouchListener { v, event->onInputTouch(v,event) }

        input.messageEditText.setOnTouchListener(touchListener)
        input.emojiButton.setOnTouchListener(touchListener)
        input.recodingAudioImageView.setOnTouchListener(touchListener)
        input.recodingVideoImageView.setOnTouchListener(touchListener)
        input.attachButton.setOnTouchListener(touchListener)

        popup.setCallback(PartitionEvent(this))
        // Simulates a backspace key press in the message field
        popup.setCatClickListener(object : EmojiPopup.CatClickListener { override fun onButtonClick(_v: View?) {
            // Only an ACTION_DOWN event is dispatched, and no matching ACTION_UP follows.
            input.messageEditText.dispatchKeyEvent(
                KeyEvent(
                    0,
                    0,
                    KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL,
                    0,
                    0,
                    0,
                    0,
                    KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
                )
            )
        } })
        popup.setDismissListener { updateEmojiButton(activity) }
        popup.addViewPadding(input)
    }

    fun onStateChanged(event: CommentState, requireActivity: FragmentActivity) {
        when (event) {
            is CommentState.BackPress -> {
                // Back press handling runs in order: first refocus the editor if the keyboard
                // hides the popup, then close the popup if it is showing, and only then finish the
                // activity.
                if (popup.isHiddenByKeyboard()) popup.onEditorFocus(
                    input.messageEditText,
                    false
                ) else if (popup.isShowing) popup.hideAll() else requireActivity.finish()
                return
            }
            is CommentState.CommentSent -> {  input.setFieldText("") }

        }
    }

    override fun onViewReady(activity: FragmentActivity) {
        // The layout manager receives the view model's loading state together with the vertical,
        // non-reversed layout.
        val manager = LockableLinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL, false,
            this.viewModel.isLoading
        )

        (binding as UserProfileBinding).listView.layoutManager = manager
        (binding as UserProfileBinding).listView.adapter = adapter

        val ff = viewModel.commentService.pager
        // The pager is attached before the input setup, so the list fills independently of the
        // input bar.
        adapter.attachPagingData(ff)
        setupCommentInput(activity)
        setupPopupAndStickers(activity)

        (binding as UserProfileBinding).divider.setOnTouchListener { v, event -> onListTouch(v,event)}

        (binding as UserProfileBinding).listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val pPos = manager.findLastVisibleItemPosition()
                val cCount = manager.itemCount
                // For example, with itemCount 50 and last visible position 40, res is 10, so
                // scrolling down shows the button. At position 46, res is 4 and the button hides.
                // Any upward scroll, or dy of 0, also hides it.
                val res = cCount - pPos
                // Show the button while scrolling down with more than 5 items below the last visible one
                if (dy > 0 && res > 5) {
                    showScrollButtonOnScroll()
                } else  hideScrollButtonOnScroll()
            }
        })
    }


    override fun onDestroy() {
        // emojiPopup is null when onViewReady never ran, and then the popup teardown is skipped.
        emojiPopup?.onDestroy()
        super.onDestroy()
    }

    companion object {
        const val TAG = "CommentFragment"

        /**
         * The screen for the post in [args] ("id", "ownerId", "postArea"), opened at "commentId",
         * which replies to "replayCommentId" when that is set.
         */
        fun newInstance(args: Bundle): CommentFragment = CommentFragment().apply {
            // A missing or zero commentId or replayCommentId becomes null, and a missing postArea
            // becomes null. A missing id or ownerId is read as 0. The third constructor argument
            // is always 0.
            arguments = CommentRequest(
                args.getLong("id"), args.getLong("ownerId"), 0,
                args.getSerializable("postArea") as PostArea?,
                args.getLong("commentId").takeIf { it != 0L },
                args.getLong("replayCommentId").takeIf { it != 0L }
            ).toBundle()
        }
    }
}
