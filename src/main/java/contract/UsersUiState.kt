package contract

import app.paging.adapter.UiState
import ir.melvono.baham.ui.feed.message.newMessage.PostRequest

/** What the users list's view model asks its screen to do. */
sealed class UsersUiState : UiState() {
    class ShowPost(val request: PostRequest) : UsersUiState()
}
