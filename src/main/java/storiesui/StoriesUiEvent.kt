package storiesui

import app.paging.adapter.UiEvent

/** Requests the stories monitor screen sends to its view model. */
sealed class StoriesUiEvent : UiEvent() {
    object LoadStories : StoriesUiEvent()
}
