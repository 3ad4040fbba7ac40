/*
 * Immutable UI state with a link, a search query, chat and app lists, and the loading flag that
 * UiState requires.
 */
package app.chatprofile.share

import app.list.AppItem
import app.viewmodel.UiState
import ir.melvono.baham.model.ChatItem

data class ShareState(
    val linkToShare: String = "",
    val searchQuery: String = "",
    val chatList: List<ChatItem> = emptyList(),
    val appList: List<AppItem> = emptyList(),
    override val isLoading: Boolean = false
) : UiState
