/*
 * Immutable UI state for the chat profile screen; by default it holds an empty group with no
 * members and no error, and it is not loading.
 */
package app.chatprofile

import app.viewmodel.UiState
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import user.ui.UserUI

/**
 * refreshId defaults to the construction time in milliseconds whenever no value is passed.
 */
data class ChatProfileState(
    val chatId: String = "",
    val chatType: ChatProfileType = ChatProfileType.GROUP,
    val chatManagers: List<Long>? = null,
    val chatOwnerId: Long? = null,
    val members: List<UserUI> = emptyList(),
    val hasMore: Boolean = false,
    val isEmpty: Boolean = false,
    val isOwner: Boolean = false,
    val isAdmin: Boolean = false,
    val error: UiText? = null,
    val menuTargetUser: UserUI? = null,


    val refreshId: Long = System.currentTimeMillis(),
    override val isLoading: Boolean=false

) : UiState
