/*
 * Defines the closed set of actions the chat profile can receive as one sealed interface, so a
 * `when` over it can cover every case without an else branch. Most actions are argument-free data
 * objects. A few data classes carry data: the chat's setup, a tab index, a message to show, or new
 * profile fields.
 */
package chatprofile

import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType

sealed interface ChatProfileAction2 {

    /**
     * Carries the chat's id and type, its optional name, cover image URL and owner id, and whether
     * the user is a media supervisor.
     */
    data class Init(
        val chatId: String,
        val chatType: ChatProfileType,
        val name: String?,
        val coverImageUrl: String?,
        val chatOwnerId: String?,
        val isMediaSupervisor: Boolean
    ) : ChatProfileAction2

    data object RefreshProfile : ChatProfileAction2
    data object ToggleMenu : ChatProfileAction2
    data class SelectTab(val index: Int) : ChatProfileAction2
    data object ToggleMute : ChatProfileAction2
    data object SupportChat : ChatProfileAction2
    data object LeaveChat : ChatProfileAction2
    data object JoinChat : ChatProfileAction2
    data object ClearGroupMessages : ChatProfileAction2
    data object DeleteChat : ChatProfileAction2
    data object RemoveFromFavorites : ChatProfileAction2
    data object EditChat : ChatProfileAction2
    data object ReportChat : ChatProfileAction2
    data object Admins : ChatProfileAction2
    data object BlockedUsers : ChatProfileAction2
    data object ChannelMembers : ChatProfileAction2

    /**
     * Both ids are optional and default to null, so ShowInChat() with no message is also valid.
     */
    data class ShowInChat(
        val messageId: String? = null,
        val messageOrderId: String? = null,
    ) : ChatProfileAction2

    data object InviteFriends : ChatProfileAction2

    /**
     * Every field is nullable and defaults to null, so a sender can pass only the fields it has.
     */
    data class UpdateProfileInfo(
        val name: String? = null,
        val coverImageUrl: String? = null,
        val description: String? = null,
        val isMember: Boolean? = null,
    ) : ChatProfileAction2

    data object ShareLink : ChatProfileAction2
    data object WarnManager : ChatProfileAction2
    data object ShowSupporters : ChatProfileAction2

}
