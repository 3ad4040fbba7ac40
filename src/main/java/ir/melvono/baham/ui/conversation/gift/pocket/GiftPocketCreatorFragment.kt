/*
 * Builds and runs a screen where the user puts coins into a gift pocket for a private chat, group
 * or channel: they pick a coin package, a receiver count for groups and channels, and a message.
 * On view creation a loading dialog is shown, the bundle arguments are read, the form rows are
 * built in code into the layout's left panel, and the server's package list fills the spinner and
 * the suggested-message strip. Submitting checks the form, then either opens a coin purchase
 * dialog or, when a pending request is held, first asks the server about earlier payments. A
 * bought package becomes a GiftPocketRequest that goes to the Play Store purchase flow or to
 * GetBazaarActivity, whose result can finish the host activity. The emoji popup is tied to the
 * message field and is released when the view or fragment is destroyed.
 */
package ir.melvono.baham.ui.conversation.gift.pocket

import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import app.api.ApiService
import app.api.TextHolder
import app.api.subscribeWithOverlay
import app.payment.Cache
import app.callbacks.ActionCallback
import app.callbacks.LikerClickListener
import compat.ColorResolver
import app.databinding.OverlayBinding
import app.dialog.BaseFragment2
import app.giftpocket.MessagesAdapter
import app.giftpocket.StoriesViewModel
import app.helpers.GiftPocketSender
import app.helpers.Logger
import app.helpers.UserSession
import app.api.GsonHolder
import app.preferences.AppPreferences
import app.pricing.CoinPurchaseDialog
import app.lornelio.SearchAdapter
import app.lornelio.SearchCallbacks
import app.ui.viewext.getColorCompat
import app.ui.viewext.getColorStateListSafe
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx

import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.CoinType
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.PaymentType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Coin
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.GiftPocketAmountsModel
import ir.melvono.baham.model.GiftPocketInfoModel
import ir.melvono.baham.model.GiftPocketInfoResponse
import ir.melvono.baham.model.GiftPocketRequest
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.OpenPayment
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.EmojiconEditText
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType
import ir.melvono.baham.ui.shop.GetBazaarActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.emoji.popup.EmojiPopup
import ir.melvono.baham.util.utils.AppUtils2

import kotlinx.coroutines.runBlocking

/**
 * Fragment for composing a gift pocket. The view fields stay null until setupViews runs, and
 * areaType and areaId must be set from the arguments before it does.
 */
class GiftPocketCreatorFragment : BaseFragment2<OverlayBinding, StoriesViewModel>() {

    /**
     * Spacing in pixels for the margins and paddings of the built rows; half of it is used for
     * vertical gaps.
     */
    private val spacing = 8.intDpToPx()
    private val iconSize = 24.intDpToPx()

    /**
     * Loading dialog shown while the server checks earlier payments. The payment-fix response and
     * error handlers and the send callback cancel and dismiss it.
     */
    var paymentDialog: ProgressDialog? = null
    /**
     * Registered in onAttach. submitPurchase launches GetBazaarActivity through it, and the result
     * goes to onActivityResult.
     */
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override fun createViewModel(): StoriesViewModel {
        return ViewModelProvider(this)[StoriesViewModel::class.java]
    }

    /**
     * Resolved once, on first use. It falls back to 0 when no activity is attached; the lazy then
     * keeps that value.
     */
    private val accentColor: Int by lazy { resolveAccentColor() }

    private fun resolveAccentColor(): Int {
        return activity?.getColorCompat(R.color.colorPrimary) ?: 0
    }

    /**
     * Sets the icon and tints it with the text color through a MULTIPLY filter. resetEmojiIcon
     * uses it when the emoji popup closes.
     */
    private fun setTintedIcon(view: ImageView, iconRes: Int) {
        view.setImageResource(iconRes)
        view.setColorFilter(
            PorterDuffColorFilter(
                ColorResolver.resolveColor(requireContext(), R.color.textViewColor),
                PorterDuff.Mode.MULTIPLY
            )
        )
    }

    /**
     * Both are lazy, like accentColor, so each is read from the activity once and becomes 0 if no
     * activity is attached at that moment.
     */
    private val dividerColor: Int by lazy { resolveDividerColor() }
    private val hintColor: Int by lazy { resolveHintColor() }

    /**
     * Created in setupEmojiPopup and set back to null by releaseEmojiPopup.
     */
    private var emojiPopup: EmojiPopup? = null


    /**
     * Row containers that setupViews uses to chain each row below the one before it. For private
     * chats countItemView is the same view as amountItemView, because the count row is not built.
     */
    lateinit var amountItemView: View
    lateinit var countItemView: View
    lateinit var messageItemView: View

    /**
     * Told true, then cleared, when releaseEmojiPopup runs.
     */
    var callback: LikerClickListener? = null

    // View references
    private var selectedAmount: GiftPocketAmountsModel? = null

    private var messageInput: EmojiconEditText? = null
    private var countInput: EditText? = null
    private var messageList: RecyclerView? = null
    private var amountSpinner: Spinner? = null
    private var countInfoText: TextView? = null
    private var priceText: TextView? = null
    private var submitButton: MaterialButton? = null
    private lateinit var emojiIcon: ImageView

    /**
     * Read from the "areaType" and "areaId" arguments in loadArguments. They are read without a
     * check, so reading them before that call throws.
     */
    lateinit var areaType: AreaType
    lateinit var areaId: String
    /**
     * Pending request. When it is set, submitPayment checks earlier payments instead of opening a
     * purchase, the spinner shows only its package, and choosing a package does not clear the
     * count field.
     */
    private var request: GiftPocketRequest? = null
    private fun resolveDividerColor(): Int {
        return activity?.getColorCompat(R.color.gift_pocket_divider) ?: 0
    }

    private fun resolveHintColor(): Int {
        return activity?.getColorCompat(R.color.gift_pocket_text_secondary) ?: 0
    }

    /**
     * The arguments must be read before setupViews, because the row layout depends on areaType.
     * When there are no arguments the lateinit fields stay unset and setupViews throws. The
     * amounts request starts only after the views exist, so onAmountsLoaded can fill the spinner
     * and the message list.
     */
    fun loadArguments() {
        arguments?.let { bundle ->
            areaType = bundle.getSerializable("areaType") as AreaType
            areaId = bundle.getString("areaId")!!
        }

        setupViews()

        // subscribeWithOverlay sends the loaded amounts to onAmountsLoaded, which also closes the
        // progress dialog opened in onViewCreated.
        ApiService.getGiftPocketAmounts()
            .subscribeWithOverlay(this, ::onAmountsLoaded)
    }

    /**
     * Holds the packages and message suggestions that onAmountsLoaded builds from the server
     * response.
     */
    private val pocketInfo = GiftPocketInfoModel()

    /**
     * Each row is added to the left panel in order. The submit row aligns to the top, and each
     * later group is placed BELOW the previous group's id. Does nothing when no activity is
     * attached.
     */
    fun setupViews() {
        activity?.let { context ->
            val container = binding.leftPanel
            container.setOnTouchListener(::consumeTouch)

            val submitRow = buildSubmitRow(context).addTo(container)

            amountItemView = buildCountRow(context, submitRow.id).addTo(container)

            // For private chats this alias makes the message section sit directly below the
            // package row.
            countItemView = amountItemView

            // A private chat always has one receiver, so only groups and channels get the
            // receiver-count section.
            if (areaType != AreaType.Private) {
                countItemView = buildCountSection(context, amountItemView.id).addTo(container)
            }

            messageItemView = buildMessageSection(context, countItemView.id).addTo(container)

            setupEmojiPopup()

        }
    }

    private fun View.addTo(container: ViewGroup): View {
        return also { container.addView(it) }
    }

    /**
     * Returns true so that touches on the panel are consumed here and do not pass through to views
     * behind it.
     */
    private fun consumeTouch(v: View, event: MotionEvent): Boolean = true

    /**
     * Top row with the "next" button aligned right and a back arrow on the left, on a background
     * drawable.
     */
    fun buildSubmitRow(context: Context): View {
        val container = RelativeLayout(context).apply {
            id = R.id.giftpocket_submit_parent
            layoutParams = LayoutFactory.createRelative(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                0, 0, 0, 0
            ).apply { addRule(RelativeLayout.ALIGN_PARENT_TOP) }
            background = context.getDrawableCompat(R.drawable.ic_fab)
        }

        // MaterialButton needs a MaterialComponents theme, so it is built from a wrapped context
        // instead of the plain activity context.
        val themedContext = ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_DayNight)
        submitButton = MaterialButton(themedContext).apply {
            layoutParams = LayoutFactory.createRelative(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                8, 8, 8, 8, RelativeLayout.CENTER_VERTICAL
            ).apply { addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
            id = R.id.abb_btn_reply_with_id
            text = getString(R.string.next)
            setTextColor(accentColor)
            // With no state list animator the button has no elevation change when pressed.
            stateListAnimator = null
            backgroundTintList = getColorStateListSafe(R.color.gray_light_2, context)
            rippleColor = getColorStateListSafe(R.color.colorPrimary, context)
            cornerRadius = 20.intDpToPx()
            setOnClickListener(::onSubmitClick)
        }.also(container::addView)

        // Back arrow. Its click closes the emoji popup and pops the fragment back stack.
        ImageView(context).apply {
            layoutParams = LayoutFactory.createRelative(
                34, 34, 8, 8, 8, 8, RelativeLayout.CENTER_VERTICAL
            )
            setImageDrawable(context.getDrawableCompat(R.drawable.ic_arrow_back))
            val padding = 4.intDpToPx()
            setPadding(padding, padding, padding, padding)
            setOnClickListener(::onBackClick)
        }.also(container::addView)

        return container
    }

    /**
     * Closes the keyboard and any open emoji popup before checking the form. Any exception from
     * these steps is printed and does not reach the UI.
     */
    private fun onSubmitClick(view: View) {
        try {
            hideKeyboard2()
            emojiPopup?.takeIf(EmojiPopup::isShowing)?.hideAll()
            validateAndSubmit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pops the back stack without checking the form, so typed input is dropped.
     */
    private fun onBackClick(view: View) {
        emojiPopup?.takeIf(EmojiPopup::isShowing)?.hideAll()
        requireActivity().supportFragmentManager.popBackStack()
    }

    /**
     * Package group: a spinner for the coin package and, below it, a text showing the chosen
     * package's price. The spinner is empty until updateAmountSpinner gives it an adapter.
     */
    fun buildCountRow(context: Context, anchorId: Int?): View {
        val container = createGroupLayout(
            context, R.id.giftpocket_count_parent, anchorId,
            R.string.giftpocket_package_label, R.drawable.ic_arrow_up
        )

        // Placed below the group's divider. The divider id repeats in every group, but
        // RelativeLayout resolves rules among its own children, so each group finds its own
        // divider.
        amountSpinner = Spinner(context).apply {
            val h = spacing
            layoutParams = LayoutFactory.createRelative(
                -1f,
                -2f,
                h, h / 2, h, h / 2, RelativeLayout.BELOW, R.id.giftpocket_count_divider
            )
            id = R.id.giftpocket_package_spinner
        }.also(container::addView)

        // Its text and color are set in onItemSelected when a package is chosen.
        priceText = LayoutFactory.createTextView(
            context,
            LayoutFactory.createRelative(
                -1f,
                -2f,
                26, 0,
                26, 8,
                RelativeLayout.BELOW,
                amountSpinner!!.id
            ),
            12, hintColor, 0
        ).also(container::addView)

        return container
    }

    /**
     * Receiver-count group for groups and channels: a numeric field of at most 9 characters and a
     * hint text giving the highest allowed count for the chosen package.
     */
    fun buildCountSection(context: Context, anchorId: Int?): View {
        val container = createGroupLayout(
            context, R.id.giftpocket_message_container, anchorId,
            R.string.giftpocket_count_label, R.drawable.ic_layers
        )

        countInput = createEditText(
            context,
            LayoutFactory.createRelative(
                -1f,
                -2f,
                spacing, spacing / 2, spacing, spacing / 2,
                RelativeLayout.BELOW, R.id.giftpocket_count_divider
            ),
            R.id.giftpocket_count_input, 16f, hintColor,
            Typeface.BOLD, getString(R.string.giftpocket_count_hint), 1, 9
        ).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // This replaces the 9-character length filter that createEditText set, so the field is
            // limited only by filterAmountInput.
            filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                filterAmountInput(source, start, end, dest, dstart, dend)
            })
            id = R.id.giftpocket_count_field
        }.also(container::addView)

        countInfoText = LayoutFactory.createTextView(
            context,
            LayoutFactory.createRelative(
                -1f,
                -2f,
                16, 0, 16, 8,
                RelativeLayout.BELOW,
                countInput!!.id
            ),
            12, hintColor, 0
        ).also(container::addView)

        return container
    }

    // Rejects a receiver count that would leave each receiver with less than the package's minimum coins
    private fun filterAmountInput(
        src: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        // A null return accepts the edit. Returning the replaced part of dest keeps the old text,
        // which rejects the edit.
        return try {
            // An edit that adds any non-digit, or a field that already holds one, is rejected.
            if (TextUtils.isDigitsOnly(dest) && TextUtils.isDigitsOnly(src)) {
                // The candidate number is dest with the new text put in place of the replaced
                // range. For example, with "1" already entered and "2" typed after it, input is 12.
                val input = "${dest.subSequence(0, dstart)}${src.subSequence(start, end)}${dest.subSequence(dend, dest.length)}".toInt()
                println("giftPocketInput: $input")
                // Before a package is chosen every numeric edit is accepted.
                val pkg = selectedAmount ?: return null
                // The coins each receiver would get. With a 1000-coin package and a minimum of 50,
                // typing 20 gives 50 and is accepted, while 21 gives 47 and is rejected.
                val maxCount = if (input > 0) pkg.coin.toInt() / input else 0
                // When dest is empty, a typed 0 gives a share of 0 and is rejected unless the
                // minimum is 0 or less. Once the field holds text, an edit whose result is 0 is
                // still accepted.
                if (maxCount >= pkg.minCoin.toInt() || (input == 0 && dest.isNotEmpty())) null
                else dest.subSequence(dstart, dend)
            } else {
                dest.subSequence(dstart, dend)
            }
        } catch (_: NumberFormatException) {
            // Clearing the field leaves an empty candidate that toInt cannot parse, so deleting
            // the last digit lands here and is accepted.
            null
        }
    }

    /**
     * Message group: a multi-line field of up to 5 lines and 130 characters, an emoji button at
     * its left, and a horizontal list of suggested messages below it.
     */
    fun buildMessageSection(context: Context, anchorId: Int?): View {
        val container = createGroupLayout(
            context, R.id.giftpocket_message_container_tag, anchorId,
            R.string.giftpocket_message_label, R.drawable.ic_quote
        )

        // The extra left margin leaves room for the 24dp emoji icon that is placed on the left
        // edge.
        messageInput = createEditText(
            context,
            LayoutFactory.createRelative(
                -1f,
                -2f,
                spacing + 10.intDpToPx(), spacing / 2, spacing, spacing / 2,
                RelativeLayout.BELOW, R.id.giftpocket_count_divider
            ),
            R.id.giftpocket_count_input, 16f, hintColor, Typeface.BOLD,
            getString(R.string.giftpocket_message_hint), 5, 130
        ).apply {
            id = R.id.message_input_id
        }.also(container::addView)

        messageInput!!.run {
            // Measuring with unspecified size gives the field's natural height, which the icon
            // margin below uses before layout has run.
            measure(0, 0)
        }

        emojiIcon = ImageView(context).apply {
            setImageDrawable(context.getDrawableCompat(R.drawable.ic_emoji))
            layoutParams = RelativeLayout.LayoutParams(24.intDpToPx(), 24.intDpToPx()).apply {
                // The top margin adds half the field's height minus 12dp, which is half of the
                // 24dp icon, so the icon centers on the first layout of the field.
                setMargins(10.intDpToPx(), (spacing / 2).intDpToPx() + (messageInput!!.measuredHeight / 2 - 12.intDpToPx()), 0, (spacing / 2).intDpToPx())
                addRule(RelativeLayout.BELOW, R.id.giftpocket_count_divider)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            setColorFilter(
                PorterDuffColorFilter(
                    ColorResolver.resolveColor(context, R.color.textViewColor),
                    PorterDuff.Mode.MULTIPLY
                )
            )
            setOnClickListener(::onEmojiIconClick)
        }.also(container::addView)

        // setupMessageList gives it its adapter and layout manager after the amounts are loaded.
        messageList = RecyclerView(context).apply {
            layoutParams = LayoutFactory.createRelative(
                -1f,
                -2f,
                spacing, spacing / 2, spacing, spacing / 2,
                RelativeLayout.BELOW, messageInput!!.id
            )
        }.also(container::addView)

        return container
    }

    /**
     * Card used by every section: a title with the icon at its end, tinted with the accent color,
     * and a 1px divider under the title. Section content is anchored to the divider. With a null
     * anchorId the card aligns to the parent top; otherwise it goes below that view.
     */
    fun createGroupLayout(
        context: Context,
        containerId: Int,
        anchorId: Int?,
        titleRes: Int,
        iconRes: Int
    ): RelativeLayout {
        return RelativeLayout(context).apply {
            id = containerId
            val h = spacing
            layoutParams = LayoutFactory.createRelative(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                h / 2, h / 2, h / 2, 0
            ).apply {
                // The callers in setupViews always pass an anchor, so each card is placed below
                // the one before it.
                if (anchorId == null) addRule(RelativeLayout.ALIGN_PARENT_TOP)
                else addRule(RelativeLayout.BELOW, anchorId)
            }
            background = context.getDrawableCompat(R.drawable.background_white4)

            LayoutFactory.createTextView(
                context,
                LayoutFactory.createRelative(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    h / 2, h / 2, h / 2, 0, RelativeLayout.ALIGN_PARENT_TOP
                )
            ).apply {
                id = R.id.giftpocket_title
                text = getString(titleRes)
                setCompoundDrawables(null, null, context.getDrawableCompat(iconRes, iconSize, accentColor), null)
                setCompoundDrawablePadding(spacing / 2)
            }.also(::addView)

            View(context).apply {
                layoutParams = LayoutFactory.createRelative(
                    -1f, 1f, 0, spacing / 2, 0, 0,
                    RelativeLayout.BELOW, R.id.giftpocket_title
                )
                // The same id is reused in every card. Children refer to it through BELOW rules in
                // their own card.
                id = R.id.giftpocket_count_divider
                setBackgroundColor(dividerColor)
            }.also(::addView)
        }
    }

    /**
     * Builds a transparent, emoji-capable text field with the given style and hint. The length
     * filter set here is the only filter unless a caller replaces the filters array.
     */
    fun createEditText(
        context: Context,
        params: ViewGroup.LayoutParams,
        id: Int,
        textSize: Float,
        color: Int,
        typeface: Int,
        hint: String,
        maxLines: Int,
        maxLength: Int
    ): EmojiconEditText {
        return EmojiconEditText(context).apply {
            this.id = id
            layoutParams = params
            setBackgroundColor(Color.TRANSPARENT)
            setTypeface(this.typeface, typeface)
            setTextColor(color)
            this.textSize = textSize
            this.hint = hint
            this.maxLines = maxLines
            // Limits typed text to maxLength characters. Text that is pasted or set with setText
            // is trimmed to the same limit.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
    }

    /**
     * Attaches the emoji popup to the right panel. Picked emoji go into the message field, and the
     * category button works as backspace.
     */
    private fun setupEmojiPopup() {
        emojiPopup = EmojiPopup(
            binding.rightPanel,
            requireContext(),
            ::onPopupTouch,
            false, true, false
        ).also {
            println("popup hashcode: ${it.hashCode()}")
            // Search behavior is handed to the SearchCallbacks defaults. Only emoji selection is
            // handled here, and a null pick is ignored.
            it.setCallback(object : SearchAdapter.SearchCallback {
                override fun onQuery(query: CharSequence?) = SearchCallbacks.onQueryDefault(this, query)
                override fun onFocusChanged(hasFocus: Boolean, editText: EditText?) =
                    SearchCallbacks.onFocusChangedDefault(this, hasFocus, editText)
                override fun isEnabled(): Boolean = SearchCallbacks.isEnabledDefault(this)
                override fun onEmojiSelected(pid: CustomAttr?) {
                    if (pid != null) applyCustomAttr(pid)
                }
            })
            it.setCatClickListener(object : EmojiPopup.CatClickListener {
                override fun onButtonClick(view: View?) {
                    // A soft-keyboard DEL key-down sent to the message field deletes one character
                    // or emoji at the cursor, as the keyboard's backspace would.
                    val event = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE)
                    messageInput!!.dispatchKeyEvent(event)
                }
            })
            // Restores the emoji icon's tint each time the popup closes.
            it.setDismissListener(::resetEmojiIcon)
            it.addViewPadding(binding.dimView)
        }
    }

    /**
     * Returns false, so touches on the popup are never consumed here.
     */
    private fun onPopupTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    /**
     * Needs the message section to be built first; it is the popup's only target field.
     */
    fun applyCustomAttr(attr: CustomAttr) {
        messageInput!!.insertCustomAttr(attr)
    }

    private fun resetEmojiIcon() {
        setTintedIcon(emojiIcon, R.drawable.ic_emoji)
    }

    /**
     * Opens the popup for the message field, anchored to the emoji icon. Nothing happens after the
     * popup is released.
     */
    private fun onEmojiIconClick(v: View) {
        emojiPopup?.show(messageInput!!, emojiIcon)
    }

    /**
     * Called from both onDestroyView and onDestroy. On the second call the callback and popup are
     * already null, so only the keyboard hide runs again.
     */
    private fun releaseEmojiPopup() {
        if (callback != null) {
            // Reports true to the listener once before clearing it, so it is told at most once per
            // fragment.
            callback!!.onResult(true)
        }
        callback = null
        try {
            hideKeyboard2()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            emojiPopup?.let { ep ->
                ep.setDismissListener(null)
                ep.setCallback(null)
                ep.setCatClickListener(null)
                ep.setHeightListener(null)
                // Listeners are removed first so that hiding the popup does not call back into
                // this fragment while it is being torn down.
                if (ep.isShowing) ep.hideAll()
                ep.onDestroy()
            }
            emojiPopup = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks run in order and stop at the first failure with its own alert toast: a package must
     * be chosen, groups and channels need a receiver count, and the message must not be empty.
     */
    fun validateAndSubmit() {
        if (selectedAmount == null) {
            showToast(R.string.alert_giftpocket_select_amount, ToastType.Alert)
            return
        }
        // For private chats countInput is never created, so the count check is skipped.
        if (areaType != AreaType.Private && countInput!!.text.toString().isEmpty()) {
            showToast(R.string.alert_giftpocket_count, ToastType.Alert)
            return
        }
        if (messageInput!!.text.toString().isEmpty()) {
            showToast(R.string.alert_giftpocket_message, ToastType.Alert)
            return
        }
        submitPayment()
    }

    /**
     * With a pending request the server is asked about earlier payments first, and no new purchase
     * dialog opens. Otherwise the chosen package is offered in a purchase dialog, and only a Coin
     * result continues to submitPurchase.
     */
    fun submitPayment() {
        if (request != null) {
            requestPaymentInfo()
            return
        }
        val selectedPkg = selectedAmount!!
        // validateAndSubmit has already checked that selectedAmount is set, so the !! above holds
        // on that path.
        CoinPurchaseDialog.newInstance(selectedPkg.toCoin()).apply {
            listener = object : ActionCallback {
                override fun onAction(result: Any?) {
                    if (result is Coin) {
                        submitPurchase(result)
                    }
                }
            }
        }.showSafely(requireActivity().supportFragmentManager)
    }

    /**
     * Turns a package into the Coin that the purchase dialog and store flows use: price and sku go
     * in, along with the coin count, tax and a localized title. The discount is always empty.
     */
    fun GiftPocketAmountsModel.toCoin(): Coin {
        return Coin(this.price, this.sku).apply {
            setCoin(this@toCoin.coin.toInt())
            // A package without tax gets a tax of 1.
            setTax(this@toCoin.tax?.toInt() ?: runBlocking { 1 })
            setTitle(AppUtils2.numberFormatter.localizeDigits(getString(R.string.giftpocket_dilog_disc, this@toCoin.coin)))
            setDiscount("")
        }
    }

    /**
     * First makes sure the receiver's conversation exists in the local chat list. It then builds
     * the request from the form and starts the store purchase for the given coin.
     */
    fun submitPurchase(coin: Coin) {
        // Any other area type gives null and skips the chat-list insert, but the purchase still
        // goes ahead.
        val conversationType = when (areaType) {
            AreaType.Private -> ConversationType.PV
            AreaType.Groups -> ConversationType.Group
            AreaType.Channels -> ConversationType.Channel
            else -> null
        }

        conversationType?.let {
            insertChatRecord(
                areaId,
                arguments?.getString("receiverUserName", "user") ?: "user",
                arguments?.getString("receiverPic", "") ?: "user",
                it
            )
        }

        val amount = selectedAmount!!
        val attrs = GsonHolder.gson.toJson(MessageAttrs.create(messageInput!!.text))
        val request = GiftPocketRequest()
        request.giftPocketAmountsModel = amount
        request.attrs = attrs
        request.message = messageInput!!.text.toString()
        // Private chats always send to one receiver. Otherwise the count field must hold a number;
        // validateAndSubmit and the input filter make sure it holds digits only.
        request.receiverCount = if (areaType == AreaType.Private) 1 else countInput!!.text.toString().toInt()
        request.areaType = areaType.toString()
        request.areaId = areaId
        val marketFlavorType = MarketFlavorType.detect()
        request.market = marketFlavorType.key
        // On the Play Store flavor the request is saved in preferences before the purchase starts,
        // so the purchase flow can read it later.
        if (marketFlavorType === MarketFlavorType.PLAY_STORE) {
            request.market = "PlayStore"
            AppPreferences.getInstance().setGiftPocket(request)
            Cache.launchPurchase(requireActivity(), coin)
        } else {
            request.market = "PlayStore"
            // Every other market goes through GetBazaarActivity. It receives the coin details and
            // the request itself as extras, along with the receiver's name and picture when they
            // were in the arguments.
            val intent = Intent(requireContext(), GetBazaarActivity::class.java).apply {
                putExtra("SKU", coin.sku)
                putExtra("Type", 23)
                putExtra("Coin", coin.coin.toString())
                putExtra("UName", UserSession.userName)
                putExtra("CoinType", CoinType.GIFT_POCKET)
                putExtra("Price", Integer.valueOf(coin.price).toInt())
                putExtra("Title", "")
                putExtra("Gift", "")
                putExtra("giftPocketRequest", request)
                if (arguments?.get("receiverUserName") != null) {
                    putExtra("receiverUserName", arguments?.getString("receiverUserName"))
                }
                if (getArguments()?.get("receiverPic") != null) {
                    putExtra("receiverPic", getArguments()?.getString("receiverPic"))
                }
            }
            // The activity's result comes back to onActivityResult through the launcher registered
            // in onAttach.
            activityResultLauncher.launch(intent)
        }
    }

    private fun onActivityResult(it: ActivityResult) {
        val dt = it.data
        val extra = dt?.extras
        // The host activity is finished only when the result reports the gift as sent.
        if (extra?.getBoolean("gift_payment_is_send") == true) {
            activity?.finish()
        }
    }

    /**
     * Closes the loading dialog, then stores the payment links from the response in Cache. Each
     * server package is mapped to a model with localized coin and price texts, and the message
     * strip and the spinner are filled.
     */
    private fun onAmountsLoaded(response: TextHolder) {
        progressDialog?.dismiss()
        progressDialog?.cancel()
        if (response.value != null) {
            val value: Any? = try {
                response.value
            } catch (e: Exception) {
                Logger.log("GiftPocketCreatorFragment: getGiftPocketsAmounts: error -> ${e.message}")
                null
            }
            // The cast throws if the value is of another type. Only a null value skips the rest.
            val info = value as GiftPocketInfoResponse?
            if (info != null) {
                try {
                    // Each link is set in its own try, so a failure setting one still lets the
                    // other be set.
                    Cache.overrideUrl = info.payment_Link
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    Cache.fallbackUrl = info.payment_Link_2
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val amounts = ArrayList<GiftPocketAmountsModel>()
                // A package whose coins or price is null throws at the !! below, which stops the
                // rest of the loading.
                info.sku?.forEach { item ->
                    val model = GiftPocketAmountsModel()
                    model.id = item.id.toLong()
                    model.coin = item.coins
                    model.price = item.price
                    model.sku = item.sku
                    model.minCoin = item.min_coin
                    model.coinText = AppUtils2.numberFormatter
                        .localizeDigits(AppUtils2.numberFormatter.formatNumber(item.coins!!.toLong())) +
                            " " + getString(R.string.coin_unit)
                    model.priceText = AppUtils2.numberFormatter
                        .localizeDigits(AppUtils2.numberFormatter.formatNumber(item.price!!.toLong())) +
                            " " + getString(R.string.price_unit)
                    model.tax = item.tax
                    amounts.add(model)
                }
                pocketInfo.giftPocketAmounts = amounts
                val messages = ArrayList<String>()
                info.message?.forEach { messages.add(it) }
                pocketInfo.messages = messages
                setupMessageList(pocketInfo.messages)
                // With a pending request the spinner offers only that request's package, so the
                // user cannot switch packages while it is open.
                if (request != null) {
                    updateAmountSpinner(arrayListOf(request!!.giftPocketAmountsModel))
                    return
                }
                updateAmountSpinner(pocketInfo.giftPocketAmounts)
            }
        }
    }

    /**
     * Tapping a suggestion replaces the message field's text through setMessagePreview.
     */
    fun setupMessageList(list: ArrayList<String>) {
        val adapter = MessagesAdapter { setMessagePreview(it) }
        adapter.setItems(list)
        // The list is horizontal and laid out in reverse, so the first suggestion appears at the
        // right end, which suits right-to-left text.
        messageList?.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            true
        )
        messageList?.adapter = adapter
    }

    private fun setMessagePreview(it: String) {
        messageInput!!.setText(it)
    }

    /**
     * The adapter shows each item's toString. Choosing an item updates selectedAmount, the price
     * text and the count hint.
     */
    fun updateAmountSpinner(b: ArrayList<GiftPocketAmountsModel>) {
        amountSpinner?.adapter = ArrayAdapter(
            requireContext(),
            R.layout.item_gift_pocket_spinner,
            b
        )
        amountSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                // The package is taken from the same list given to the adapter, so the position
                // always maps to the item shown.
                selectedAmount = b[position]
                priceText?.text = selectedAmount!!.priceText
                priceText?.setTextColor(
                    ColorResolver.resolveColor(
                        requireContext(),
                        R.color.themeColor
                    )
                )
                // The highest receiver count that still gives each receiver the minimum. For
                // example, 1000 coins with a 50-coin minimum gives 20, which matches the limit in
                // filterAmountInput.
                val count = selectedAmount!!.coin.toInt() / selectedAmount!!.minCoin.toInt()
                countInfoText?.text = getString(
                    R.string.purchase_count_price,
                    AppUtils2.numberFormatter.localizeDigits(count.toString())
                )

                // A count typed for a different package could break its minimum, so the field is
                // cleared unless a pending request is held.
                if (request == null) {
                    countInput?.setText("")
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }


    }

    /**
     * If the popup is open and the keyboard is not covering it, the keyboard is brought back for
     * the message field. If the popup is open but hidden behind the keyboard, it is closed. Only
     * when no popup is open is the back stack popped.
     */
    fun handleBackPress() {
        if (emojiPopup != null && emojiPopup!!.isShowing && !emojiPopup!!.isHiddenByKeyboard()) {
            emojiPopup?.showKeyboard(messageInput!!)
            return
        }
        if (emojiPopup != null && emojiPopup!!.isShowing) {
            emojiPopup?.hideAll()
            return
        }
        requireActivity().supportFragmentManager.popBackStack()
    }

    /**
     * The progress dialog must exist before loadArguments starts the amounts request, because
     * onAmountsLoaded dismisses it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = LoadingDialog.create(requireActivity())
        progressDialog?.show()
        loadArguments()
    }

    /**
     * Shows a cancelable dialog and asks the server for open gift-pocket payments of the current
     * user. The answer goes to onPaymentFixResponse or onPaymentFixError.
     */
    fun requestPaymentInfo() {
        paymentDialog = LoadingDialog.create(requireActivity())
        paymentDialog?.setTitle(getString(R.string.checking_last_payment))
        paymentDialog?.setCancelable(true)
        paymentDialog?.show()
        ApiService.fixPaymentProblems(UserSession.userName, PaymentType.gift_pocket).launchWithLifecycle(this, ::onPaymentFixResponse, ::onPaymentFixError)
    }

    /**
     * Ignored if the fragment is no longer added. With at least one open payment, the first one's
     * authority is sent with the pending request. An empty list, or any failure such as a value of
     * another type, only closes the dialog.
     */
    private fun onPaymentFixResponse(response: TextHolder) {
        Logger.log("giftPocketCreatorFragment: Fix_Payment_Problems response: $response")
        if (isAdded) {
            try {
                val dt = response.value!! as ArrayList<OpenPayment>
                if (dt.isNotEmpty()) {
                    val s = dt[0].authority
                    // Only the first open payment is used, even when the list has more than one.
                    sendPaymentToServer(request!!, s)

                } else {
                    paymentDialog?.cancel()
                    paymentDialog?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                paymentDialog?.cancel()
                paymentDialog?.dismiss()
            }
        }
    }

    /**
     * Closes the dialog and shows the generic HTTP error toast. The pending request is kept, so
     * the next submit checks again.
     */
    private fun onPaymentFixError(error: Throwable) {
        Logger.log("giftPocketCreatorFragment: Fix_Payment_Problems response: ${error.message}")
        paymentDialog?.cancel()
        paymentDialog?.dismiss()
        mToast.ShowHttpError(requireContext())
    }

    /**
     * Attaches the payment authority to the request and hands it to GiftPocketSender. The result
     * arrives in onComplete.
     */
    private fun sendPaymentToServer(request: GiftPocketRequest, s: String) {
        val pkgModel = request.giftPocketAmountsModel
        Logger.log("GiftPocketCreatorFragment: sendPurchaseToServerForGiftPocket: sending: $s | ${pkgModel.coin}" +
                " | ${pkgModel.price} | ${pkgModel.sku}")

        // Removes leading and trailing spaces and control characters, meaning every character with
        // a code of ' ' or lower.
        request.paymentId = s.trim { it <= ' ' }
        val giftSender = GiftPocketSender(activity, request)
        giftSender.send(object : GiftPocketSender.SendCallback {
            override fun onSuccess() {
            }

            // Does nothing if the fragment is gone. On success dismissScreen pops once for groups,
            // channels and private chats, and the line after it pops again. On failure the form
            // stays open.
            override fun onComplete(success: Boolean) {
                if (isAdded) {
                    paymentDialog?.cancel()
                    paymentDialog?.dismiss()
                    emojiPopup?.takeIf(EmojiPopup::isShowing)?.hideAll()

                    if (success) {
                        dismissScreen()
                        requireActivity().supportFragmentManager.popBackStack()
                    }
                }
            }
        })
    }

    /**
     * Closes the popup and pops the back stack only for the three conversation area types. Any
     * other area type is left as it is.
     */
    private fun dismissScreen() {
        when (areaType) {
            AreaType.Groups, AreaType.Channels, AreaType.Private -> {
                emojiPopup?.takeIf(EmojiPopup::isShowing)?.hideAll()
                requireActivity().supportFragmentManager.popBackStack()
            }
            else -> Unit
        }
    }

    /**
     * Adds the receiver to the local chat list only when no row with the same id and c_type exists
     * yet, so repeated gifts do not create duplicates. A null cursor or any exception skips the
     * insert, and the exception is printed.
     */
    fun insertChatRecord(id: String, name: String, image: String, type: ConversationType) {
        try {
            val uri = BahamContentProvider.chatListUri
            val cursor = Application.getInstance().getContentResolver()
                .query(uri, arrayOf("id"), "id = ? AND c_type = ?", arrayOf(id, type.toString()), null)
            if (cursor != null) {
                cursor.use {
                    if (it.count == 0) {
                        val cv = ContentValues().apply {
                            put("id", id)
                            put("name", name)
                            put("image", image)
                            put("c_type", type.toString())
                            // Marks the new row as a chat request with the value "2".
                            put("is_chat_request", "2")
                        }
                        Application.getInstance().getContentResolver().insert(uri, cv)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * registerForActivityResult must be called before the fragment is created, so registering it
     * in onAttach meets that rule.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { onActivityResult(it) })
    }

    /**
     * Runs the popup release again in case onDestroyView did not run first. A second run finds
     * everything already cleared.
     */
    override fun onDestroy() {
        releaseEmojiPopup()
        super.onDestroy()
    }

    /**
     * The popup is tied to this view's panels, so it is released together with the view.
     */
    override fun onDestroyView() {
        releaseEmojiPopup()
        super.onDestroyView()
    }

    override val layoutId: Int get() = R.layout.fragment_gift_pocket

    companion object {
        private val TAG: String = GiftPocketCreatorFragment::class.java.simpleName

        /**
         * The bundle must hold "areaType" and "areaId". It may also hold "receiverUserName" and
         * "receiverPic", which are used for the chat-list record and the store extras.
         */
        fun newInstance(arguments: Bundle): GiftPocketCreatorFragment {
            return GiftPocketCreatorFragment().apply { setArguments(arguments) }
        }

        /**
         * Returns the class's simple name, for use as a fragment tag.
         */
        val tagName: String
            get() = TAG
    }
}
