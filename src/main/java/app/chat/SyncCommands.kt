package app.chat

/**
 * Work to redo when the device comes back online.
 */
object SyncCommands {

    /** Reconnects the chat connection; nothing more happens when it is already up. */
    @JvmStatic
    fun sync() {
        ApiServices.getInstance().connect()
    }
}
