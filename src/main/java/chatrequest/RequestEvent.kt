package chatrequest

import app.paging.adapter.UiEvent

/** What the chat request sheet sends to its view model. */
sealed class RequestEvent : UiEvent() {
    data object SendRequest : RequestEvent()
}
