/*
 * Lists the events that ChatUserAdapter sends through its onClick callback. RejectUser and
 * SendMessage carry the adapter position read when the view is tapped. OpenLink's link may be
 * null.
 */
package chatroom.adapter

import app.chatroom.ui.UserChatRoomUi
import ir.melvono.baham.ui.chatting.chatroom.domin.models.ImagesChatroom

sealed class UserAction {
    data class OpenImages(val user: UserChatRoomUi, val images: ImagesChatroom) : UserAction()
    data class OpenLink(val link: String?) : UserAction()
    data class OpenProfile(val user: UserChatRoomUi) : UserAction()
    data class SendGift(val user: UserChatRoomUi) : UserAction()
    data class RejectUser(val user: UserChatRoomUi, val position: Int) : UserAction()
    data class ReportProfile(val user: UserChatRoomUi) : UserAction()
    data class SendMessage(val user: UserChatRoomUi, val position: Int) : UserAction()
}
