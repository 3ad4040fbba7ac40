package app.chatmedia

import ir.melvono.baham.ui.media.VideoPlayer.PlayerEventListener

class VideoEventForwarder(private val viewModel: ChatMediaViewModel) : PlayerEventListener {

    /**
     * The video player's request for its message opens that message in the chat.
     */
    override fun onRequest(message: String, messageOrderId: String) {
        viewModel.onIntent(ChatMediaAction.ShowInChat(message, messageOrderId))
    }

    /** The chat media screen keeps no playback position. */
    override fun onPositionSaved(position: Long) {}
}
