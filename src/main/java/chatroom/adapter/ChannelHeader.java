/*
 * Single callback that receives a chat-room item together with its list position.
 */
package chatroom.adapter;

import app.chatroom.ui.UserChatRoomUi;

public interface ChannelHeader {
    void onItemAction(UserChatRoomUi item, int position);
}
