package app.chatprofile.share

import app.viewmodel.UiState

/**
 * Chat and app lists start empty, and loading starts false.
 */
data class ShareState(
    val linkToShare: String = "",
    val searchQuery: String = "",
    val chatList: List<Any> = emptyList(),
    val appList: List<Any> = emptyList(),
    override val isLoading: Boolean = false
) : UiState
