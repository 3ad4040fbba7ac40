package ir.melvono.baham.util

/**
 * The app-wide voice recording state: the chat input bar sets [isRecording] while it records a
 * voice message, and the chat screens read it before leaving (to ask whether to drop it).
 */
class MediaController private constructor() {

    @Volatile
    var isRecording: Boolean = false

    companion object {
        private val instance = MediaController()

        @JvmStatic
        fun getInstance(): MediaController = instance
    }
}
