package chatrequest

import app.paging.adapter.UiState

/** What the chat request sheet shows: at rest, or shaking its input after a failed send. */
sealed class RequestState : UiState() {
    data object Idle : RequestState()
    data object ShakeInputText : RequestState()
}
