package storiesui

import app.paging.adapter.UiState
import ir.melvono.baham.model.Story

/** What the stories monitor view model tells its screen to show. */
sealed class StoriesState : UiState() {
    class ShowStory(val story: Story, val ids: IntArray) : StoriesState()
    class ShowError(val message: String) : StoriesState()
    object ShowConfirmDialog : StoriesState()
}
