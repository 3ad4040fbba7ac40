/*
 * Holds immutable screen state: reports, ids of items being deleted, loading, refreshing, paging,
 * empty and failure flags, and optional network error text; the type defaults to Group.
 */
package app.chat4

import app.viewmodel.UiState
import ir.melvono.baham.enums.ConversationType

data class ConversationState(
    val reports: List<Any> = emptyList(),
    override val isLoading: Boolean = false,
    val deletingItemIds: Set<Any> = emptySet(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val type: ConversationType = ConversationType.Group,
    val isEmpty: Boolean = false,
    val errorNetwork: String? = null,
    val loadFailed: Boolean = false
) : UiState
