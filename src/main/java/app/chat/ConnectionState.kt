package app.chat

sealed class ConnectionState {

    object Disconnected : ConnectionState()

    object Connecting : ConnectionState()

    /**
     * updating separates "connected but still syncing" from fully connected, as mapped in
     * toChatState.
     */
    class Connected(val updating: Boolean) : ConnectionState()
}
