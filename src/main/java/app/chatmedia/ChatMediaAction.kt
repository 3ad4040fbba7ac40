/*
 * Defines every action the chat media screen can receive as one sealed interface, so a `when` over
 * ChatMediaAction can be checked for exhaustiveness. Init carries the chat identity and role
 * flags, and LoadMore carries an optional paging key. Most of the others carry a single
 * ChatMediaItem, an item id or message ids.
 */
package app.chatmedia

import app.chat.media2.ChatMediaItem
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType

/** Actions of the chat media screen */
sealed interface ChatMediaAction {
    /** Init — شروع با chatId/mediaType/... */
    data class Init(
        val chatId: String,
        val chatType: ChatProfileType,
        val mediaType: ChatMediaContentType,
        val isSupervisor: Boolean,
        val isMediaSupervisor: Boolean
    ) : ChatMediaAction

    /** LoadMore — paging */
    data class LoadMore(val key: Long? = null) : ChatMediaAction

    /**
     * Carries the whole item list and a position alongside the tapped item, not just the item
     * itself.
     */
    data class OpenImage(
        val item: ChatMediaItem,
        val allItems: List<ChatMediaItem>,
        val position: Int
    ) : ChatMediaAction

    data class OpenFile(val item: ChatMediaItem) : ChatMediaAction

    data class SaveInGallery(val item: ChatMediaItem) : ChatMediaAction

    data class DownloadMedia(val item: ChatMediaItem) : ChatMediaAction

    /**
     * Takes only the item id, the same String used as the key of downloadStates and
     * downloadProgresses in ChatMediaUiState.
     */
    data class CancelDownload(val itemId: String) : ChatMediaAction
    /**
     * Has no payload, so it applies to all items rather than one.
     */
    data object RefreshDownloadStates : ChatMediaAction
    /** Voice: play/pause audio */
    data class PlayPauseAudio(val item: ChatMediaItem) : ChatMediaAction
    /** Video: play video */
    data class PlayVideo(val item: ChatMediaItem) : ChatMediaAction
    /**
     * Either id may be null.
     */
    data class ShowInChat(val messageId: String?, val messageOrderId: String?) : ChatMediaAction

    /**
     * Carries no data.
     */
    data object Retry : ChatMediaAction
}
