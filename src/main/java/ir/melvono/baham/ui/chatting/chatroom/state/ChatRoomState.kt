/*
 * Declares the closed set of states a chat room screen can be given, all extending UiState. Data
 * classes carry the arguments needed to open dialogs, profiles, gift selection or help messages,
 * while data objects stand for actions that take no arguments.
 */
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
     * Only actionConfirm is required; actionCancel and actionMore are nullable, so whoever handles
     * this state must cope with their absence.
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

    data class ShowHelpRejectTypeState(val message: String) : ChatRoomState()

    /**
     * The list is typed List<*>, so its elements arrive untyped and must be checked or cast before
     * use.
     */
    data class OpenImagesProfileState(val list: List<*>, val position: Int) : ChatRoomState()

    data class SendGiftState(val request: SelectorGiftRequest) : ChatRoomState()

    data object OpenChatRoomShopState : ChatRoomState()

    data class ReportProfileState(val user: UserChatRoomUi) : ChatRoomState()

    data class OpenSendChatRequestState(val request: SendRequestChatRequest) : ChatRoomState()

    data class OpenSendMessageState(val user: UserChatRoomUi) : ChatRoomState()

    data class OpenUserProfileState(val request: ProfileRequest) : ChatRoomState()

    data object SwipeToNextItemState : ChatRoomState()

    data class ShowHelpShuffleState(val message: String) : ChatRoomState()

    data class ShowHelpScrollViewPagerState(val offset: Float) : ChatRoomState()

    data object OpenSelectCityDialogState : ChatRoomState()

    data object OpenChatListDialogState : ChatRoomState()

}
