/*
 * Holds the chat media screen's state as one immutable data class that implements UiState through
 * the overridden isLoading. Every field has a default, so ChatMediaUiState() alone is a usable
 * starting value, and changes require a new instance such as one made with copy.
 */
package app.chatmedia

import app.chat.media2.ChatMediaItem
import app.viewmodel.UiState
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType

/**
 * The download maps are keyed by item id with values typed Any, so readers must cast them, and
 * isEmpty and hasMore are stored flags rather than derived from items.
 */
data class ChatMediaUiState(
    val chatId: String = "",
    val chatType: ChatProfileType = ChatProfileType.GROUP,
    val mediaType: ChatMediaContentType = ChatMediaContentType.IMAGE,
    val isSupervisor: Boolean = false,
    val isMediaSupervisor: Boolean = false,
    val isSecretChat: Boolean = false,

    val items: List<ChatMediaItem> = emptyList(),

    val hasMore: Boolean = false,

    /** Empty State */
    val isEmpty: Boolean = false,

    val error: UiText? = null,

    override val isLoading: Boolean = false,

    /** Download state per item id */
    val downloadStates: Map<String, Any> = emptyMap(),

    /** Download progress per item id */
    val downloadProgresses: Map<String, Any> = emptyMap(),

    /** Voice: which item is currently playing (audio playback) */
    val playingItemId: String? = null
) : UiState
