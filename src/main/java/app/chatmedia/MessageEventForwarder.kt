/*
 * Turns MediaHost callbacks into ChatMediaViewModel intents; setListener and onClose do nothing.
 */
package app.chatmedia

import nh.MediaHost
import nh.MediaListCallback

class MessageEventForwarder(private val viewModel: ChatMediaViewModel) : MediaHost {

    override fun onSeek(index: Int, time: Long) {
        // The index argument is dropped; only the time reaches the Seek action.
        viewModel.onIntent(ChatMediaAction.Seek(time))
    }

    override fun setListener(listener: MediaListCallback) {
    }

    override fun onClose() {
    }

    override fun forwardMessage(messageId: String, messageOrderId: String) {
        viewModel.onIntent(ChatMediaAction.ForwardMessage(messageId, messageOrderId))
    }
}
