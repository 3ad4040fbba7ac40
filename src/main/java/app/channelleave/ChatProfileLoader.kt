/*
 * Loads a group or channel profile from the API and merges it with the chat's locally stored
 * chat-list row into a ChatProfileInfo. execute picks loadGroupProfile or loadChannelProfile by
 * chat type. Each awaits the network call, turns an error response into an exception from
 * ComposeErrorFactory, and passes the cast payload to a build method. The build methods compare
 * owner and manager ids with UserSession.userIdValue to set the owner and admin flags, and call
 * queryCachedProfile to learn membership, mute state and, for groups, fallback name and cover. The
 * class has no fields, so calls share no state.
 */
package app.channelleave

import app.api.ApiService
import app.helpers.UserSession
import app.mapper.UserMapper
import app.model.chat.ChatProfileInfo
import app.paging.adapter.BaseUseCase
import app.ui.viewext.getStringRes
import app.ui.viewext.readNullableInt
import app.ui.viewext.readNullableString
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.GroupProfile
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile
import ir.melvono.baham.util.Application

/**
 * Use-case que carga el perfil de un chat (grupo o canal).
 *
 * Para chat PRIVADO lanza [IllegalArgumentException].
 *
 * En caso de error lanza la excepción creada por [ComposeErrorFactory].
 *
 * Estrategia [UseCaseStrategyType.SINGLETON] — ChatProfileLoader es stateless.
 */
class ChatProfileLoader : BaseUseCase<ChatProfileLoader.Params, ChatProfileInfo>(UseCaseStrategyType.SINGLETON) {

    /**
     * Only the group branch forwards name, cover and owner from Params, where they act as
     * fallbacks; the channel branch ignores them.
     */
    override suspend fun execute(params: Params): ChatProfileInfo = when (params.chatType) {
        ChatProfileType.GROUP   -> loadGroupProfile(
            chatId = params.chatId,
            name                = params.name,
            coverImageUrl       = params.coverImageUrl,
            ownerId             = params.ownerId
        )
        ChatProfileType.CHANNEL -> loadChannelProfile(params.chatId)
        ChatProfileType.PRIVATE -> throw IllegalArgumentException("Private chats do not have a profile")
    }

    data class Params(
        val chatId:        String,
        val chatType:      ChatProfileType,
        val name:          String?,
        val coverImageUrl: String?,
        val ownerId:       Long?
    )

    private suspend fun loadChannelProfile(chatId: String): ChatProfileInfo {
        val response = ApiService.getChannelProfile(chatId).executeSuspend()

        /**
         * A response is rejected when its checked flag is set or when its text parses as an error
         * code, so a reply with a clear flag but error text still throws.
         */
        if (response.checked ||
            ComposeErrorCode.parse(response.text)?.isError == true
        ) {
            throw ComposeErrorFactory.createFromResponse(response.text)
        }

        /**
         * A null value also ends in the factory's exception, built from the same response text, so
         * the build method always gets a non-null profile.
         */
        val data = response.value as ChanelProfile?
            ?: throw ComposeErrorFactory.createFromResponse(response.text)

        return buildChannelProfile(data, chatId)
    }

    private suspend fun loadGroupProfile(
        chatId: String,
        name: String?,
        coverImageUrl: String?,
        ownerId: Long?
    ): ChatProfileInfo {
        val response = ApiService.getGroupInfo(chatId).executeSuspend()

        if (response.checked ||
            ComposeErrorCode.parse(response.text)?.isError == true
        ) {
            throw ComposeErrorFactory.createFromResponse(response.text)
        }

        val data = response.value as GroupProfile?
            ?: throw ComposeErrorFactory.createFromResponse(response.text)

        return buildGroupProfile(data, chatId, name, coverImageUrl, ownerId)
    }

    private fun buildChannelProfile(data: ChanelProfile, chatId: String): ChatProfileInfo {
        val myId     = UserSession.userIdValue
        // A missing or unparsable owner id becomes 0L.
        val ownerId  = data.cOwnerID?.toLongOrNull() ?: 0L
        // Managers arrive as one comma-separated string; for example "12, 7,x" gives [12, 7],
        // because each part is trimmed and non-numeric parts are dropped.
        val managers  = data.cManagers?.split(",")?.mapNotNull { it.trim().toLongOrNull() }
            ?: emptyList()
        // Membership and mute come only from the local chat list: any row found sets isMember to
        // true.
        val cached   = queryChannelProfile(chatId)

        return ChatProfileInfo(
            name           = data.cname,
            description    = data.desc ?: "",
            link           = data.clink,
            coverImageUrl  = data.channelPic,
            memberCount   = data.memberscount ?: "0",
            ownerId        = ownerId,
            managers     = managers,
            isOwner   = ownerId == myId,
            isAdmin = myId in managers,
            supportTitle = getStringRes(2131953943),
            isPublic         = true,
            xmpp = false,
            isMember         = cached != null,
            isMuted          = cached?.isMuted ?: false,
            page1Members          = emptyList()
        )
    }

    private fun buildGroupProfile(
        data: GroupProfile,
        chatId: String,
        fallbackName: String?,
        fallbackCoverImageUrl: String?,
        fallbackOwnerId: Long?
    ): ChatProfileInfo {
        val myId      = UserSession.userIdValue
        // Owner resolution order is the server value, then the caller's ownerId, then 0L; for
        // example gOwnerID "abc" with fallbackOwnerId 5 gives 5.
        val ownerId   = data.gOwnerID?.toLongOrNull()
            ?: fallbackOwnerId
            ?: 0L
        val managers  = data.gManagers?.split(",")?.mapNotNull { it.trim().toLongOrNull() }
            ?: emptyList()
        val cached    = queryGroupProfile(chatId)
        // Name priority is a non-empty server name, then the local row, then the caller's name,
        // then "". queryCachedProfile applies orEmpty, so a stored name is never null and
        // fallbackName is reached only when no row exists.
        val resolvedName  = data.GName.takeIf { !it.isNullOrEmpty() }
            ?: cached?.name
            ?: fallbackName
            ?: ""
        // When a local row exists, its image is used even if it is empty; otherwise the caller's
        // cover is used.
        val resolvedCover = if (cached == null) fallbackCoverImageUrl else cached.coverImageUrl
        // Each member's flags are checked against the same managers list and ownerId that set the
        // current user's flags below.
        val members   = data.members
            ?.map { member ->
                UserMapper.toMember(
                    member   = member,
                    isAdmin  = member.user_id in managers,
                    isOwner  = ownerId == member.user_id
                )
            }
            ?: emptyList()

        // isPublic is true only when gType is 1, which also supplies a support title; any other
        // value leaves supportTitle null. xmpp is true only for the exact string "1".
        return ChatProfileInfo(
            name              = resolvedName,
            description       = data.desc ?: "",
            link              = data.gLink,
            coverImageUrl     = resolvedCover,
            memberCount      = data.members_Count ?: "0",
            ownerId           = ownerId,
            managers        = managers,
            isOwner   = ownerId == myId,
            isAdmin = myId in managers,
            supportTitle    = if (data.gType == 1) getStringRes(2131953944) else null,
            isPublic          = data.gType == 1,
            xmpp  = data.xmpp == "1",
            isMember          = cached != null,
            isMuted           = cached?.isMuted ?: false,
            page1Members           = members
        )
    }


    private fun queryChannelProfile(chatId: String): ChatProfileInfo? =
        queryCachedProfile(chatId, ConversationType.Channel)

    private fun queryGroupProfile(chatId: String): ChatProfileInfo? =
        queryCachedProfile(chatId, ConversationType.Group)

    // Perfil guardado localmente del chat; null si no existe o si la consulta falla.
    private fun queryCachedProfile(chatId: String, type: ConversationType):
            ChatProfileInfo? = try {
        // Matches the row by id and conversation type and excludes rows whose pin column is "2".
        // Only the first row is read, and a null cursor or empty result yields null.
        Application.getInstance().contentResolver.query(
            BahamContentProvider.chatListUri,
            arrayOf("name", "image", "mute", "c_type"),
            "id=? AND c_type=? AND pin != ?",
            arrayOf(chatId, type.toString(), "2"),
            null
        )?.use { c ->
            if (!c.moveToFirst()) return@use null
            val name     = c.readNullableString("name").orEmpty()
            val image    = c.readNullableString("image").orEmpty()
            val isMuted  = c.readNullableInt("mute") == 1
            // Only name, image and mute are filled; the other fields are placeholders. In this
            // class callers read only name, coverImageUrl and isMuted from the result.
            ChatProfileInfo(
                name, "", "", image, null, 0L,
                emptyList(), false, false, null,
                isPublic = true, xmpp = false,
                isMember = true, isMuted = isMuted, page1Members = emptyList()
            )
        }
    } catch (e: Exception) {
        null
    }
}
