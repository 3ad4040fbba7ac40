/*
 * Carries a room, a fetch type and a nullable pager together as one data-class value.
 */
package ir.melvono.baham.model

import ir.melvono.baham.ui.conversation.group.GetChatMessageType
import app.groupchat.paging.GroupMessagePager

data class SyncMucMessagesParams(
    val mucRoom: MucRoom,
    val type: GetChatMessageType,
    val pagingData:GroupMessagePager?
)
