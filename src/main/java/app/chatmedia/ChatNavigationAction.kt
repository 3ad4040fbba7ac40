/*
 * Models navigation requests as a sealed family of Effect values, so a collector can handle every
 * case with an exhaustive when; each subclass holds only the data its destination needs.
 */
package app.chatmedia

import app.viewmodel.Effect
import ir.melvono.baham.enums.Prefix

// ── UI side-effects (single-fire navigation events) ─────

sealed class ChatNavigationAction : Effect {
    data class OpenZoomActivity(
        val pictures: ArrayList<*>,
        val position: Int,
        val prefix: Prefix,
        val isSecure: Boolean,
    ) : ChatNavigationAction()

    data class OpenVideoPlayer(
        val uri: String,
        val messageId: String,
        val orderIdOrTime: String,
        val caption: String?,
        val sender: String?,
        val time: Long,
        val secure: Boolean,
    ) : ChatNavigationAction()

    data class OpenFile(val localPath: String) : ChatNavigationAction()
    /**
     * Needs no payload, so one object instance serves every emission.
     */
    data object ConfirmApkOpen : ChatNavigationAction()
    data class ShowInChat(val messageId: String?, val messageOrderId: String?) : ChatNavigationAction()
}
