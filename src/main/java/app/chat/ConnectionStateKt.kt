/*
 * Extension functions convert a ConnectionState into a log label, a preference string and the chat
 * state shown to the user.
 */
package app.chat

import ir.melvono.baham.enums.BahamChatState

/**
 * The labels differ from the class names in that Disconnected logs as "Disconnect", and the two
 * states that carry a flag include it.
 */
fun ConnectionState.toLogString(): String = when (this) {
        is ConnectionState.Disconnected -> "Disconnect"
        is ConnectionState.Connecting -> "Connecting"
        is ConnectionState.Connected -> "Connected(updating=${this.updating})"
        is ConnectionState.Unauthenticated -> "Unauthenticated"
        is ConnectionState.Authenticated -> "Authenticated(flag=${this.flag})"
    }

/** The state as it is kept in the preferences: its name. */
fun ConnectionState.toPrefValue(): String = javaClass.simpleName

/**
 * Every state that is not logged in shows as Connecting. A connected session shows Updating while
 * updating is true, and Connected otherwise.
 */
fun ConnectionState.toChatState(): BahamChatState = when (this) {
    is ConnectionState.Disconnected, is ConnectionState.Connecting, is ConnectionState.Unauthenticated -> BahamChatState.Connecting
    is ConnectionState.Connected -> if (updating) BahamChatState.Updating else BahamChatState.Connected
    is ConnectionState.Authenticated -> BahamChatState.Connected
}
