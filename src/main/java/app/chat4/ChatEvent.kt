/*
 * Defines the one-shot effects a chat screen can emit: opening a zoomable picture view at a given
 * position, or playing a video with its caption.
 */
package app.chat4

import app.viewmodel.Effect
import ir.melvono.baham.enums.Prefix

sealed class ChatEvent : Effect {
    data class OpenZoomActivity(
        val pictures: ArrayList<Any>,
        val position: Int,
        val prefix: Prefix,
        val isSecure: Boolean
    ) : ChatEvent()

    data class OpenVideoPlayer(
        val uri: String,
        val messageId: String,
        val caption: String
    ) : ChatEvent()
}
