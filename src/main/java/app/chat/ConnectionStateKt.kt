package app.chat

import ir.melvono.baham.enums.BahamChatState

val ConnectionState.stateLabel: String
    get() = when (this) {
        is ConnectionState.Disconnected -> "Disconnect"
        is ConnectionState.Connecting -> "Connecting"
        is ConnectionState.Connected -> "Connected(updating=${this.updating})"
    }

/**
 * Disconnected and Connecting both map to Connecting, so the chat state never shows a separate
 * disconnected value.
 */
fun ConnectionState.toChatState(): BahamChatState = when (this) {
    is ConnectionState.Disconnected, is ConnectionState.Connecting -> BahamChatState.Connecting
    is ConnectionState.Connected -> if (updating) BahamChatState.Updating else BahamChatState.Connected
}
