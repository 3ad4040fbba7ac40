/*
 * Holds the chat profile's whole state in one immutable data class: chat identity and role flags,
 * tab selection, loaded profile info or its error, menu state, and separate loading flags for the
 * screen, the profile, joining and refreshing.
 */
package chatprofile

import app.model.chat.ChatProfileInfo
import app.viewmodel.UiState
import ir.melvono.baham.ui.chatprofile.ChatProfileContract
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType

/**
 * Every field has a default, so ChatProfileState() is a valid starting value. The refreshId
 * default is evaluated on each construction that omits it, while copy keeps the old value.
 */
data class ChatProfileState(
    val chatId: String = "",
    val chatType: ChatProfileType = ChatProfileType.GROUP,
    val isSupervisor: Boolean = false,
    val isMediaSupervisor: Boolean = false,
    val selectedTabIndex: Int = 0,
    val tabs: List<ChatProfileContract.ProfileTab> = emptyList(),
    val profileInfo: ChatProfileInfo? = null,
    val profileError: UiText? = null,
    val showMenuExpanded: Boolean = false,
    val deleteReason: String = "",
    override val isLoading: Boolean = false,
    val profileInfoLoading: Boolean = false,
    val joinLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val refreshId: Long = System.currentTimeMillis(),
) : UiState
