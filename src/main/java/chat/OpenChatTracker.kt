package chat

/**
 * The conversation the user has open now, or null when no chat screen holds one. The private chat
 * screen records it (and clears it when it closes).
 */
object OpenChatTracker {
    @Volatile
    var openChat: String? = null
}
