package contract

import app.paging.adapter.UiEvent

/** Work the users list's view model runs: the first load, and a fetch of the list. */
sealed class UsersEvents : UiEvent() {
    object Load : UsersEvents()
    class Fetch(val animate: Boolean) : UsersEvents()
}
