package model

import app.paging.adapter.UiState
import ir.melvono.baham.model.LikerList

/** What the supporters screen shows: a load under way, the users of a loaded page, or an error text. */
sealed class FeedState : UiState() {
    object Loading : FeedState()
    data class Items(val list: List<LikerList>) : FeedState()
    data class Error(val message: String) : FeedState()
}
