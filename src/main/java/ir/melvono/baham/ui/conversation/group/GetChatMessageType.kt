/*
 * Lists the kinds of chat message page loads as a closed set. Most kinds are singleton objects,
 * while ByMessageId and Jump carry data for finding a page. Each kind passes the base class a
 * fixed label that matches its own simple name.
 */
package ir.melvono.baham.ui.conversation.group

sealed class GetChatMessageType(
    val label: String,
) {
    data object Newer : GetChatMessageType("Newer")
    data object Older : GetChatMessageType("Older")

    data object Last : GetChatMessageType("Last")

    data object Notify : GetChatMessageType("Notify")

    data object More : GetChatMessageType("More")

    data object Unread : GetChatMessageType("Unread")

    data object Initial : GetChatMessageType("Initial")

    data object Latest : GetChatMessageType("Latest")

    data object Around : GetChatMessageType("Around")

    /** A page around one message: its id as [keyword], or, when empty, the room's stored position. */
    data class ByMessageId(
        val keyword: String?,
        val roomId: String,
    ) : GetChatMessageType("ByMessageId")

    /**
     * Has three nullable ways to identify the target message, plus display options. The type
     * itself requires none of the identifiers.
     */
    data class Jump(
        val messageId: Long?,
        val stanzaId: String?,
        val messageOrderId: Long?,
        val topOffset: Int?,
        val pulseAnimation: Boolean,
        val allowGetLastIfOffline: Boolean,
    ) : GetChatMessageType("Jump")
}
