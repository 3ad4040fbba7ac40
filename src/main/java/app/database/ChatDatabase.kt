package app.database

import app.api.RemoteCall

/** The group chat tables as the group screens use them. */
object ChatDatabase {
    @JvmStatic val instance: ChatDatabase get() = this

    /** Clears a group's messages; with [isGroup] its chat-list row goes too, else the row is reset. */
    suspend fun sendMessage(groupId: String?, isGroup: Boolean) = ClearConversationCoroutine(groupId, isGroup)()

    /** The ids of the groups (not MUC rooms) that stand in the chat list. */
    fun observeAllUnread() = RemoteCall { GroupIdsLoader()() }

    /** The MUC room stored for [roomId]. */
    fun observeRoomMessages(roomId: String?) = ChatRepository.instance().getMucRoom(roomId)
}
