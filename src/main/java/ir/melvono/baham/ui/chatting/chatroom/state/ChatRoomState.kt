package ir.melvono.baham.ui.chatting.chatroom.state

import androidx.annotation.Keep
import app.chatroom.ui.UserChatRoomUi
import app.paging.adapter.UiState
import ir.melvono.baham.ui.dialogs.chatRequest.state.SendRequestChatRequest
import ir.melvono.baham.ui.dialogs.gift.state.SelectorGiftRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ui.menu.MenuItem2

@Keep
sealed class ChatRoomState : UiState() {
    /**
     * Titles and descriptions are resource ids, not text. Only the confirm action is required, and
     * cancel and more may be null.
     */
    data class ActionConfirmState(
        val resTitle: Int,
        val resDescription: Int,
        val actionConfirm: MenuItem2,
        val actionCancel: MenuItem2?,
        val actionMore: MenuItem2?
    ) : ChatRoomState()

    data object RequestLocationPermissionState : ChatRoomState()


    data object RequestLocationTurnOnState : ChatRoomState()

    data class ShowHelpRejectType(val message: String) : ChatRoomState()

    /**
     * The list is untyped, so callers must know what each element holds.
     */
    data class OpenImagesProfile(val list: List<*>, val position: Int) : ChatRoomState()

    data class SendGiftState(val request: SelectorGiftRequest) : ChatRoomState()

    data object OpenChatRoomShopState : ChatRoomState()

    data class ReportProfile(val user: UserChatRoomUi) : ChatRoomState()

    data class OpenSendChatRequest(val request: SendRequestChatRequest) : ChatRoomState()

    data class OpenSendMessage(val user: UserChatRoomUi) : ChatRoomState()

    data class OpenUserProfile(val request: ProfileRequest) : ChatRoomState()

    data object SwipeToNextItem : ChatRoomState()

    data class ShowHelpShuffle(val message: String) : ChatRoomState()

    /**
     * The offset is a Float used to drive the pager hint.
     */
    data class ShowHelpScrollViewPager(val offset: Float) : ChatRoomState()

    data object OpenSelectCityDialogState : ChatRoomState()

    data object OpenChatListDialogState : ChatRoomState()

}
