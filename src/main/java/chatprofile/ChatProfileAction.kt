/*
 * Lists, as a closed set of Effect values, the Open requests a chat profile can emit, each data
 * class holding the ids and display data its target needs. Since the class is sealed, a when over
 * it can be exhaustive, so a new subclass must be handled wherever such a when exists. Data
 * classes compare by value, so two requests with equal fields are equal.
 */
package chatprofile

import app.viewmodel.Effect
import ir.melvono.baham.enums.ReportType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType

sealed class ChatProfileAction : Effect {
    data class OpenReportActivity(
        val id: String,
        val title: String,
        val reportType: ReportType,
    ) : ChatProfileAction()

    data class OpenSupport(
        val chatId: String,
        val chatType: ChatProfileType,
    ) : ChatProfileAction()

    data class OpenSupporters(
        val chatId: String,
        val chatType: ChatProfileType,
    ) : ChatProfileAction()

    data class OpenAdminList(
        val chatId: String,
        val chatType: ChatProfileType,
        val name: String?,
        val imageUrl: String?,
    ) : ChatProfileAction()

    /**
     * isPublic is an Int, not a Boolean, and is passed on exactly as given.
     */
    data class OpenEditGroup(
        val groupId: String,
        val groupName: String,
        val groupLogo: String?,
        val isPublic: Int,
        val desc: String?,
    ) : ChatProfileAction()

    /**
     * channelId is an Int, unlike the String chat ids in the other requests, so callers holding a
     * String id must convert it.
     */
    data class OpenEditChannel(
        val channelId: Int,
        val channelName: String,
        val channelLogo: String?,
        val desc: String?,
        val link: String?,
    ) : ChatProfileAction()

    /**
     * The largest request: chatLogo, ownerId, spMessageId and spMessageOrder may be null, while
     * muc must always be given.
     */
    data class OpenChat(
        val chatType: ChatProfileType,
        val chatId: String,
        val chatName: String,
        val chatLogo: String?,
        val ownerId: String?,
        val muc: Boolean,
        val spMessageId: String?,
        val spMessageOrder: String?,
    ) : ChatProfileAction()

    data class OpenInviteFriends(
        val chatId: String,
        val chatType: ChatProfileType,
    ) : ChatProfileAction()

    data class OpenBlockedUsers(
        val chatId: String,
        val chatType: ChatProfileType,
    ) : ChatProfileAction()

    data class OpenShareSheet(
        val shareText: String,
    ) : ChatProfileAction()

    data class OpenChannelMembers(
        val chatId: String,
    ) : ChatProfileAction()
}
