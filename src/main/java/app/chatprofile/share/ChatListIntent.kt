/*
 * Each intent carries what its handler needs: the query text, the chat tapped or the share target
 * tapped. RefreshIntent carries nothing and is a single object.
 */
package app.chatprofile.share

import app.list.AppItem
import ir.melvono.baham.model.ChatItem

/**
 * What the share sheet asks [ChatListViewModel.handleIntent] to do.
 */
sealed class ChatListIntent {
    data class SearchIntent(val query: String) : ChatListIntent()
    data class DebounceSearchIntent(val query: String) : ChatListIntent()
    data object RefreshIntent : ChatListIntent()
    data class ChatItemClickIntent(val item: ChatItem) : ChatListIntent()
    data class ShareTargetClickIntent(val target: AppItem) : ChatListIntent()
}
