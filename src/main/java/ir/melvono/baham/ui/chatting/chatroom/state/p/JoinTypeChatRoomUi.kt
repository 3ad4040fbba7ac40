/*
 * Maps each chatroom join type to the drawable resource used as its icon.
 */
package ir.melvono.baham.ui.chatting.chatroom.state.p

import ir.melvono.baham.R

enum class JoinTypeChatRoomUi(val resIcon : Int){
    LOCATION(R.drawable.chat_icon_cycle), CITY(R.drawable.ic_chatroom_join_city)
}
