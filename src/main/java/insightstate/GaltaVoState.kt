package insightstate

import app.paging.adapter.UiState

/** What the story insights view model tells the viewer screen to show. */
sealed class GaltaVoState : UiState() {
    object Empty : GaltaVoState()
    class Error(val messageRes: Int) : GaltaVoState()

    /** A page of viewers, or the answer to a search, for the story storyId. */
    class Success(val items: ArrayList<Any>, val isForQuery: Boolean, val storyId: Long) : GaltaVoState()
}
