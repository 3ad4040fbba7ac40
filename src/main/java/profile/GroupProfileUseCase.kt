package profile

import app.chat.group.ChatRepository
import app.paging.adapter.BaseUseCase

/**
 * Refreshes the user's groups (name, picture, owner, type and which ones are gone) from the
 * server into the local database. [execute]'s input is not used.
 */
class GroupProfileUseCase : BaseUseCase<Boolean, Unit>() {
    override suspend fun execute(input: Boolean) {
        ChatRepository.startGroupListFetch().executeSuspend()
    }
}
