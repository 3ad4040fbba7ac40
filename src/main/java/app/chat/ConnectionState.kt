package app.chat

sealed class ConnectionState {

    object Disconnected : ConnectionState()

    object Connecting : ConnectionState()

    /**
     * updating separates "connected but still syncing" from fully connected, as mapped in
     * toChatState.
     */
    class Connected(val updating: Boolean) : ConnectionState()

    object Unauthenticated : ConnectionState()

    /** Logged in; flag false marks a state confirmed without a new login. */
    class Authenticated(val flag: Boolean) : ConnectionState()
}
