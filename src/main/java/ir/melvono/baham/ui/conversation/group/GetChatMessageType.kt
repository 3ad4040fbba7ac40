package ir.melvono.baham.ui.conversation.group

sealed class GetChatMessageType(
    val label: String,
) {
    data object Newer : GetChatMessageType("Newer")
    data object Older : GetChatMessageType("Older")

    data object Last : GetChatMessageType("Last")

    data object Notify : GetChatMessageType("Notify")

    /**
     * Jump's position fields are nullable, so any one of them may be absent.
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
