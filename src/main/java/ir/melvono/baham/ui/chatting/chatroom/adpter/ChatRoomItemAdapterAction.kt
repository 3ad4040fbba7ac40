/*
 * Two plain action values with no data of their own.
 */
package ir.melvono.baham.ui.chatting.chatroom.adpter

enum class ChatRoomItemAdapterAction{
    OPEN_PROFILE,
    REPORT_PROFILE
}
