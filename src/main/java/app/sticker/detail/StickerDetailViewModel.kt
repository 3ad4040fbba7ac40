/*
 * Drives the sticker detail screen: UI events enter through handleIntent and go to private
 * handlers that either change the StickerStoreState held by BaseViewModel or emit one-off effects
 * such as dialogs, snackbars, navigation and share links. Loading a sticker fetches it, checks
 * locally whether it is installed and reads the coin balance from preferences, then applies all
 * three in one state update. Buying for oneself and gifting both open a confirmation dialog whose
 * confirm callback re-enters handleIntent, and both then call the same purchase use case; only the
 * gift passes a recipient id. A gift also needs a recipient in state, is announced to that
 * recipient as a chat message, and then drops the recipient unless it was supplied up front. Emoji
 * tagging and analytics run beside these flows without touching purchase state.
 */
package app.sticker.detail

import androidx.lifecycle.viewModelScope
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.preferences.AppPreferences
import app.shop.model.CoinBalanceUiModel
import app.shop.model.StickerDetailUiModel
import app.sticker.AddEmojiUseCase
import app.sticker.BuyResult
import app.sticker.StickerDetailUseCase
import app.sticker.StickerExistsUseCase
import app.sticker.StickerPurchase
import app.viewmodel.BaseViewModel
import app.viewmodel.Effect
import app.viewmodel.UiEffect
import chat.send.SendMessageUseCase2
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatRequestType
import ir.melvono.baham.model.GiftModel
import ir.melvono.baham.model.MessageBuilder
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.UiText
import ir.melvono.baham.model.User
import ir.melvono.baham.model.toUiText
import ir.melvono.baham.ui.shop.sticker.detail.domain.model.toStickerItem
import ir.melvono.baham.ui.shop.sticker.detail.domain.model.StickerType
import ir.melvono.baham.util.Application
import kotlinx.coroutines.launch
import java.net.URLEncoder
import java.util.HashMap

class StickerDetailViewModel() : BaseViewModel(
    initialState = StickerStoreState()
) {
    /**
     * Every reducer returns a copy of StickerStoreState, so the cast holds for as long as
     * initialState is that type.
     */
    private fun updateState(f: StickerStoreState.() -> StickerStoreState) = reduce { (this as StickerStoreState).f() }
    private val state get() = stateValue as StickerStoreState
    private val stickerRepo = StickerDetailUseCase()
    /**
     * The only purchase entry point, used for gifts and for the user's own purchase alike.
     */
    private val giftRepo = StickerPurchase()
    /**
     * Answers whether a sticker id is already installed locally; its result overrides the
     * installed flag of every loaded sticker.
     */
    private val purchaseRepo = StickerExistsUseCase()
    private val statsRepo = AddEmojiUseCase()

    /**
     * Event names and handler names differ, so go by the handler bodies: CloseBigPreview closes
     * the preview through sendGift, ConfirmGift performs the gift purchase through
     * loadStickerDetails, ConfirmPurchase buys for the user through sendStickerToChat,
     * AddEmojiToSticker tags an item through loadStickerPage, and OnBackPressed goes through
     * onSendClicked. Dialog confirm callbacks call back into this method, so each purchase flow
     * passes through here twice.
     */
    fun handleIntent(intent: StickerStoreEvent) {
        when (intent) {
            is StickerStoreEvent.LoadSticker -> {
                loadSticker(intent.stickerId, intent.stickerName)
            }

            is StickerStoreEvent.SetInitialGiftUser -> selectGiftUser(intent.user)
            StickerStoreEvent.BuySticker -> requestPurchase()
            is StickerStoreEvent.SelectStickerItem -> {
                selectSticker(intent.position)
            }

            // Refresh reloads by the current sticker's id only and does nothing if no sticker is
            // loaded yet.
            StickerStoreEvent.Refresh -> sendSelectedStickerEvent()

            StickerStoreEvent.ConfirmPurchase -> sendStickerToChat()
            StickerStoreEvent.CloseBigPreview -> sendGift()
            StickerStoreEvent.ConfirmGift -> loadStickerDetails()
            StickerStoreEvent.GiftSticker -> requestGift()
            is StickerStoreEvent.SelectGiftUser -> requestUserGift(intent.user)
            StickerStoreEvent.ShareSticker -> shareSticker()
            is StickerStoreEvent.AddEmojiToSticker -> {
                loadStickerPage(intent.stickerItemId, intent.stickerParentId, intent.emoji)
            }

            StickerStoreEvent.OnBackPressed -> {
                onSendClicked()
            }
        }
    }

    private fun sendSelectedStickerEvent() {
        val currentStickerId = state.sticker?.id?.toString() ?: return
        loadSticker(currentStickerId, null)

    }

    private fun selectGiftUser(user: User?) {
        // The flag is set even when user is null; after that, cancelling or completing a gift
        // never clears giftUser.
        updateState {
            copy(
                giftUser = user,
                hasInitialGiftUser = true
            )
        }
    }

    private fun selectSticker(index: Int) {
        val detail = state.sticker ?: return
        if (DebugFlags.DEBUG) {
            // In debug builds the tap opens the emoji dialog instead of the preview, and positions
            // under 1000 are shifted up, so 5 becomes 1005 while 1200 stays 1200.
            val correctPosition = if (index < 1000) index + 1_000 else index
            emitEffect(
                StickerSideEffect.ShowEmojiDialog(correctPosition, detail.id)
            )
        } else updateState {
            // Opens the large preview for this item; CloseBigPreview or back resets both fields.
            copy(
                selectedStickerIndex = index,
                showBigPreview = true
            )
        }
    }

    private fun requestGift() {
        val detail = state.sticker ?: return
        // Free stickers cannot be gifted, so a snackbar replaces the dialog.
        if (detail.isFree) {
            emitEffect(
                UiEffect.ShowSnackbar(
                    message = UiText.StringResource(R.string.sticker_not_free_send)
                )
            )
            return
        }
        val user = state.giftUser
        if (user == null) {
            // With no recipient yet, the friend picker opens; a SelectGiftUser event then sets the
            // recipient and shows the same confirmation through requestUserGift.
            emitEffect(StickerSideEffect.NavigateToSelectFriend)
            return
        }
        emitEffect(
            UiEffect.ShowDialog(
                title = null,
                message = UiText.StringResource(R.string.send_this_sticker),
                confirmText = UiText.StringResource(R.string.yes_do_it),
                cancelText = UiText.StringResource(R.string.no),
                onConfirm = {
                    handleIntent(StickerStoreEvent.ConfirmGift)
                },
                onCancel = {
                    if (!state.hasInitialGiftUser) {
                        // A recipient picked during this flow is dropped on cancel, so the next
                        // attempt goes back to the friend picker; one set through
                        // SetInitialGiftUser is kept.
                        updateState { copy(giftUser = null) }
                    }
                }
            )
        )
    }

    private fun requestPurchase() {
        val detail = state.sticker ?: return
        // An installed sticker gets a snackbar and no purchase dialog.
        if (detail.isInstalled) {
            emitEffect(
                UiEffect.ShowSnackbar(
                    message = UiText.StringResource(R.string.its_installed)
                )
            )
            return
        }
        emitEffect(
            UiEffect.ShowDialog(
                title = UiText.StringResource(R.string.final_confirmation),
                message = UiText.StringResource(R.string.buy_sticker_question),
                confirmText = UiText.StringResource(R.string.yes_do_it),
                cancelText = UiText.StringResource(R.string.cancel),
                onConfirm = {
                    handleIntent(StickerStoreEvent.ConfirmPurchase)
                }
            )
        )
    }

    private fun onSendClicked() {
        // While the large preview is open, back only closes the preview and stays on the screen.
        if (state.showBigPreview) {
            sendGift()
        } else {
            emitEffect(UiEffect.NavigateBack)
        }
    }

    private fun sendGift() {
        updateState {
            copy(
                selectedStickerIndex = null,
                showBigPreview = false
            )
        }
    }

    private fun requestUserGift(user: User) {
        // The recipient is stored before the dialog because ConfirmGift's handler reads it from
        // state, not from this argument.
        updateState {
            copy(
                giftUser = user
            )
        }
        emitEffect(
            UiEffect.ShowDialog(
                title = null,
                message = UiText.StringResource(R.string.send_this_sticker),
                confirmText = UiText.StringResource(R.string.yes_do_it),
                cancelText = UiText.StringResource(R.string.no),
                onConfirm = {
                    handleIntent(StickerStoreEvent.ConfirmGift)
                },
                onCancel = {
                    if (!state.hasInitialGiftUser) {
                        updateState { copy(giftUser = null) }
                    }
                }
            )
        )
    }

    private fun loadStickerDetails() {
        val detail = state.sticker ?: return
        // Without both a sticker and a recipient the gift returns silently with no feedback.
        val user = state.giftUser ?: return
        viewModelScope.launch {
            // effectivePrice is sent as the price, while logBuyStickerEvent classifies by price.
            giftRepo.sendPurchase(
                offerId = detail.id,
                userId = user.get_user_id().toString(),
                stickerSpecial = detail.special,
                stickerCount = detail.count,
                currentPrice = detail.effectivePrice
            ).fold(
                onSuccess = { response ->
                    logSendGiftEvent(detail)
                    logBuyStickerEvent(detail)
                    val pageInfo = readPageInfo()

                    updateState {
                        // The coin balance is re-read after the server charge; the recipient is
                        // kept only if it came from SetInitialGiftUser.
                        copy(
                            coinBalance = pageInfo,
                            giftUser = if (hasInitialGiftUser) giftUser else null
                        )
                    }
                    trackGiftSent(detail, user, response)
                    val dialogText = response.serverResponse

                    if (dialogText != null) {
                        // With a server message, the screen closes only when the user confirms
                        // that dialog; otherwise it closes at once and a snackbar follows.
                        emitEffect(
                            UiEffect.ShowServerDialog(
                                response = dialogText,
                                onConfirm = {
                                    emitEffect(StickerSideEffect.Close)
                                }
                            )
                        )

                    } else {
                        emitEffect(StickerSideEffect.Close)
                        emitEffect(
                            UiEffect.ShowSnackbar(
                                message = UiText.StringResource(R.string.sticker_sent_successfully)
                            )
                        )
                    }
                },
                onFailure = {
                    if (!state.hasInitialGiftUser) {
                        // On failure the same recipient rule applies before the error is reported.
                        updateState { copy(giftUser = null) }
                    }
                    handleServerError(it)
                }
            )
        }
    }

    private fun sendStickerToChat() {
        val detail = state.sticker ?: return
        viewModelScope.launch {
            // Same call as the gift but with userId null, so no recipient is needed.
            giftRepo.sendPurchase(
                offerId = detail.id,
                userId = null,
                stickerSpecial = detail.special,
                stickerCount = detail.count,
                currentPrice = detail.effectivePrice
            ).fold(
                onSuccess = { response ->
                    logBuyStickerEvent(detail)
                    val pageInfo = readPageInfo()
                    updateState {
                        // Marking the sticker installed locally makes a second BuySticker show the
                        // installed snackbar instead of another dialog, without refetching.
                        copy(
                            sticker = detail.copy(isInstalled = true), coinBalance = pageInfo
                        )
                    }
                    emitEffect(StickerSideEffect.Close)
                    emitEffect(
                        UiEffect.ShowSnackbar(
                            message = UiText.StringResource(R.string.sticker_purchased_successfully)
                        )
                    )
                },
                onFailure = { error ->
                    handleServerError(error)
                }
            )
        }
    }

    private fun loadStickerPage(stickerItemId: Int, stickerParentId: Int, newEmoji: String) {
        // A blank emoji, empty or only whitespace, is dropped with no effect emitted.
        if (newEmoji.isBlank()) return
        viewModelScope.launch {
            // Both outcomes end in EmojiAddResult; on failure the message is the exception's
            // message and may be null.
            statsRepo.addEmojiToSticker(
                stickerParentId = stickerParentId,
                stickerItemId = stickerItemId,
                emoji = newEmoji
            ).fold(
                onSuccess = { response ->
                    emitEffect(
                        StickerSideEffect.EmojiAddResult(
                            success = response.success,
                            message = response.message
                        )
                    )
                },
                onFailure = {
                    emitEffect(
                        StickerSideEffect.EmojiAddResult(
                            success = false,
                            message = it.message
                        )
                    )
                }
            )

        }
    }

    /**
     * coins comes from totalCount and freeCoins from getTimezone() parsed as an Int, so "12" gives
     * 12 and a non-numeric string gives 0. The inner try keeps coins when only that parse fails;
     * any other exception yields 0 and 0.
     */
    private fun readPageInfo(): CoinBalanceUiModel {
        return try {
            val num = AppPreferences.getInstance().totalCount
            val balance: Int = try {
                AppPreferences.getInstance().getTimezone().toIntOrNull() ?: 0
            } catch (_: Exception) {
                0
            }
            CoinBalanceUiModel(
                coins = num,
                freeCoins = balance
            )

        } catch (_: Exception) {
            CoinBalanceUiModel(
                0,
                0
            )
        }
    }

    /**
     * Either argument may be null; both go to fetchSticker unchanged.
     */
    private fun loadSticker(stickerId: String?, stickerName: String?) {
        viewModelScope.launch {
            stickerRepo.fetchSticker(
                stickerId = stickerId,
                stickerName = stickerName
            ).fold(
                onSuccess = { detail ->
                    val installed = purchaseRepo.checkExists(detail.id)
                    val pageInfo = readPageInfo()
                    updateState {
                        // A successful load also clears any earlier error.
                        copy(
                            sticker = detail.copy(isInstalled = installed),
                            coinBalance = pageInfo,
                            error = null
                        )
                    }
                },
                onFailure = { error ->
                    updateState { copy(error = error.toUiText()) }
                    emitEffect(UiEffect.ShowError(error.toUiText()))
                }
            )
        }
    }

    /**
     * Sends the recipient a private chat message carrying a sticker gift with the message id from
     * the purchase result.
     */
    private fun trackGiftSent(detail: StickerDetailUiModel, user: User, item: BuyResult) {
        try {
            val gift = GiftModel(GiftModel.GiftType.sticker)
            gift.setName(detail.name)
            gift.setId(detail.id.toString())
            val m = MessageBuilder(
                user.get_user_id().toString(),
                ConversationType.PV,
                null,
                false,
                user.get_Profile_Picture(),
                user.get_username()
            )
                .setMessageId(item.messageId)
                .setText(Application.getInstance().getString(R.string.sticker_title), null)
                .setGift(gift)
            // A chatRequest of exactly "1" marks the message as an XMPP chat request; any other
            // value sends it as a normal message.
            if (item.chatRequest == "1") {
                m.asChatRequest(ChatRequestType.XMPP)
            }
            SendMessageUseCase2.send(m.build())
        } catch (e: Exception) {
            // Failures are only printed, so the gift success path carries on.
            e.printStackTrace()
        }
    }

    /**
     * Called directly rather than through handleIntent: it shows the locally held sticker at once,
     * then refines it from the server in a child coroutine.
     */
    fun saveSticker(sticker: Sticker) {
        viewModelScope.launch {
            val localDetail = sticker.toStickerItem()
            val installed = purchaseRepo.checkExists(localDetail.id)
            val pageInfo = readPageInfo()
            updateState {
                copy(
                    sticker = localDetail.copy(isInstalled = installed),
                    coinBalance = pageInfo,
                    error = null
                )
            }
            // Refresh from the server; keep the local price and discount if the server has no discount
            launch {
                try {
                    // getOrNull turns a failed fetch into null, so the local data stays; thrown
                    // exceptions are swallowed too.
                    stickerRepo.fetchSticker(stickerName = sticker.getEnName()).getOrNull()?.let { detail ->
                        updateState {
                            // Example: server discount 0 and local discount 20 keeps the local
                            // price and 20; server discount 10 takes the server data as is. The
                            // installed flag from the local check is reapplied either way.
                            copy(
                                sticker = if (detail.discount == 0 && detail.discount < localDetail.discount) detail.copy(
                                    price = localDetail.price,
                                    discount = localDetail.discount,
                                    isInstalled = installed
                                ) else detail.copy(isInstalled = installed)
                            )
                        }
                    }
                } catch (_: Exception) {
                }
            }

        }
    }

    /**
     * Called directly; with no sticker loaded it does nothing.
     */
    fun shareSticker() {
        state.sticker?.let { sticker ->
            try {
                // enName is URL-encoded, so "cute cats" becomes "cute+cats" in the link.
                val shareLink =
                    "http://share.example/stickers/" + URLEncoder.encode(sticker.enName, "UTF-8")
                emitEffect(StickerSideEffect.ShareStickerEffect(shareLink))
            } catch (_: Exception) {
                emitEffect(
                    UiEffect.ShowError(
                        UiText.StringResource(R.string.xmpp_error_occurred)
                    )
                )
            }
        }
    }

    private fun logBuyStickerEvent(detail: StickerDetailUiModel) {
        try {
            val eventParams: MutableMap<*, *> = HashMap<String, String>()
            // The key is the price tier and the value the sticker kind, so price 50 and animated
            // gives premium mapped to animated, and price 0 and normal gives free mapped to
            // normal.
            val p = if (detail.price > 0) {
                "premium"
            } else {
                "free"
            }
            (eventParams as HashMap<String, String>).put(
                p,
                if (detail.type == StickerType.ANIMATED) {
                    "animated"
                } else {
                    "normal"
                }
            )
            AnalyticsLogger.reportEventWithParams(AppEvents.BuySticker, eventParams as HashMap<String, String>)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logSendGiftEvent(detail: StickerDetailUiModel) {
        try {
            // A single fixed key "sticker" with a capitalized kind, for example Animated.
            val eventParams: MutableMap<*, *> = HashMap<String, String>()
            (eventParams as HashMap<String, String>).put(
                "sticker",
                if (detail.type == StickerType.ANIMATED) {
                    "Animated"
                } else {
                    "Normal"
                }
            )
            AnalyticsLogger.reportEventWithParams(AppEvents.SendGift, eventParams as HashMap<String, String>)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The error is both kept in state and shown once as an effect.
     */
    override fun onError(error: Exception) {
        updateState { copy(error = error.toUiText()); }
        emitEffect(UiEffect.ShowError(error.toUiText()))
    }

    override fun setLoading(isLoading: Boolean) {
        updateState { copy(isLoading = isLoading) }
    }
}
