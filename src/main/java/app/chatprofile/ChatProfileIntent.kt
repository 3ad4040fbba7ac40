/*
 * Actions for the chat profile screen: one intent seeds the chat and its first page of members,
 * and the others page through the list, retry, or act on a single member.
 */
package app.chatprofile

import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import user.ui.UserUI

sealed interface ChatProfileIntent {

    data class Init(
        val chatId: String,
        val chatType: ChatProfileType,
        val chatManagers: List<Long>?,
        val chatOwnerId: Long?,
        val page1Members: List<UserUI>?,
        val refreshId: Long,
        val isLoading: Boolean
    ) : ChatProfileIntent

    data object LoadMore : ChatProfileIntent
    data object Retry : ChatProfileIntent

    data class ShowPopupMenu(val user: UserUI?) : ChatProfileIntent

    data class ShowUserProfile(val user: UserUI) : ChatProfileIntent


    data class KickUser(val userId: String) : ChatProfileIntent
    /**
     * asAdmin tells whether the user should become an admin or stop being one.
     */
    data class ChangeAdminStatus(val user: UserUI, val asAdmin: Boolean) : ChatProfileIntent
}
