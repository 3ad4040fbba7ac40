package insightstate

import app.paging.adapter.UiEvent
import ir.melvono.baham.model.Poll

/** Requests the story insights screen sends to its view model. */
sealed class GaltaVoEvent : UiEvent() {
    class Load(val storyId: Long, val poll: Poll?) : GaltaVoEvent()
    class Search(val query: String, val storyId: Long) : GaltaVoEvent()
}
