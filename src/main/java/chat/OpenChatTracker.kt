package chat

import ir.melvono.baham.util.Public_Data

/**
 * The private chat on screen. Its id stands in Public_Data.uploadCount, which the xmpp handlers
 * compare with a sender's id to leave that chat's notices out; 0 when no chat is open.
 */
object OpenChatTracker {
    fun setOpenChat(chatId: String?) {
        Public_Data.uploadCount = chatId?.toIntOrNull() ?: 0
    }
}
