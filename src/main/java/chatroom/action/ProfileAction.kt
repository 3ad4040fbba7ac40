package chatroom.action

import app.chatroom.ui.UserChatRoomUi
import ir.melvono.baham.ui.chatting.chatroom.domin.models.ImagesChatroom

/** What the chat room's user pager asks its view model to do for the user on a page. */
sealed class ProfileAction {
    data class OpenProfile(val user: UserChatRoomUi) : ProfileAction()
    data class ReportProfile(val user: UserChatRoomUi) : ProfileAction()
    data class OpenImages(val user: UserChatRoomUi, val images: ImagesChatroom) : ProfileAction()
    data class SendGift(val user: UserChatRoomUi) : ProfileAction()
    data class SendMessage(val user: UserChatRoomUi) : ProfileAction()
    data class RejectUser(val user: UserChatRoomUi, val position: Int) : ProfileAction()
    data object LocationResolved : ProfileAction()
}
