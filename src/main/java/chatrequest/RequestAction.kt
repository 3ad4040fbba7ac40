package chatrequest

/** What the chat request dialog asks its view model to do. */
sealed class RequestAction {
    data object SendRequestAction : RequestAction()
}
