package contract

/** The users list's header actions: open the post the users acted on, clear or close the search. */
sealed class PostActions {
    object OpenPost : PostActions()
    object ClearSearch : PostActions()
    object CloseSearch : PostActions()
}
