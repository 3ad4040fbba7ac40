package contract

/**
 * The users list's header actions: open the post the users acted on, clear or close the search, and
 * the post header's copy-link, share and report buttons.
 */
sealed class PostActions {
    object OpenPost : PostActions()
    object ClearSearch : PostActions()
    object CloseSearch : PostActions()
    object CopyProductLink : PostActions()
    object Share : PostActions()
    object Report : PostActions()
}
