package model

import app.paging.adapter.UiEvent
import ir.melvono.baham.enums.AreaType

/**
 * What the supporters screen asks of FeedViewModel: a page of an area's users, or a page of those
 * matching a search text ([LoadContent.contentId]). [LoadItems.parentId] carries the page offset.
 */
sealed class FeedEvent : UiEvent() {
    data class LoadItems(val id: String?, val type: AreaType?, val parentId: String?) : FeedEvent()
    data class LoadContent(val id: String?, val type: AreaType?, val parentId: String?, val contentId: String?) : FeedEvent()
}
