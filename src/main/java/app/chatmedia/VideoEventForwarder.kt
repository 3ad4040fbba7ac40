package app.chatmedia

import ir.melvono.baham.ui.media.VideoPlayer.PlayerEventListener

class VideoEventForwarder(private val viewModel: ChatMediaViewModel) : PlayerEventListener {

    /**
     * Video player forward requests reach the same view-model action as message forwards.
     */
    override fun onForwardMessage(message: String, messageOrderId: String) {
        viewModel.onIntent(ChatMediaAction.ForwardMessage(message, messageOrderId))
    }
}
