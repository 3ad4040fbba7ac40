package debug

import app.paging.adapter.UiEvent

/** What the developer options screen asks of its view model. */
sealed class DebugEvent : UiEvent() {
    data object Load : DebugEvent()
}
