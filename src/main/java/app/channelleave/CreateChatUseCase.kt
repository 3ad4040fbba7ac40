/*
 * Joins a group or channel on the server and, on success, records it locally. execute picks a
 * branch by chat type, and private chats return a new code without any call. Each branch checks
 * the response, throws on failure, and only then writes the chat-list row through insertChat and
 * updates a shared list in Public_Data. Groups whose response reports type "xmpp" then also join a
 * MucRoom.
 */
package app.channelleave

import android.content.ContentValues
import android.content.Context
import app.api.ApiService
import app.helpers.AppHelper
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data

class CreateChatUseCase : BaseUseCase<CreateChatUseCase.Params, ComposeErrorCode>(UseCaseStrategyType.SINGLETON) {

    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val link: String?,
        val chatName: String?,
        val ownerId: String?,
        val isPublic: Boolean,
        val coverImageUrl: String?
    )

    override suspend fun execute(params: Params): ComposeErrorCode {
        return when (params.chatType) {
            ChatProfileType.GROUP -> createGroup(params)
            ChatProfileType.CHANNEL -> createChannel(params)
            // Private chats need no join, so no request is sent and no row is written.
            ChatProfileType.PRIVATE -> ComposeErrorCode.create()
        }
    }

    private suspend fun createGroup(params: Params): ComposeErrorCode {
        val textHolder =
            ApiService.joinGroup(params.chatId, params.link ?: "").executeSuspend()
        val errorCode = ComposeErrorCode.parse(textHolder.text)
        // Nothing is written locally if this throws, so a failed join leaves the chat list
        // untouched.
        if (textHolder.checked || (errorCode?.isError == true)) {
            throw ComposeErrorFactory.createFromResponse(textHolder.text)
        }
        // The server answers "xmpp" when the group is backed by a MUC room
        val mucSupport =
            AppHelper.parseReturnString(textHolder.text, "type") == "xmpp"
        // The row is written before the MUC join, so a failing room join still leaves the group in
        // the chat list.
        insertChat(
            chatId = params.chatId,
            type = params.chatType,
            chatName = params.chatName,
            ownerId = params.ownerId,
            isPublic = params.isPublic,
            coverImage = params.coverImageUrl,
            mucSupport = mucSupport
        )
        Public_Data.selectedItems.add(params.chatId)
        if (mucSupport) {
            val room = MucRoom(params.chatId, null, null)
            room.join().executeSuspend()
        }
        // Here errorCode is either null or a non-error code, since error codes threw above; a
        // parsed code is passed back, otherwise a new one is created.
        return errorCode ?: ComposeErrorCode.create()
    }

    private suspend fun createChannel(params: Params): ComposeErrorCode {
        val textHolder =
            ApiService.joinChannel(params.chatId).executeSuspend()
        val errorCode = ComposeErrorCode.parse(textHolder.text)
        if (textHolder.checked || (errorCode?.isError == true)) {
            throw ComposeErrorFactory.createFromResponse(textHolder.text)
        }
        insertChat(
            chatId = params.chatId,
            type = params.chatType,
            chatName = params.chatName,
            ownerId = params.ownerId,
            isPublic = params.isPublic,
            coverImage = params.coverImageUrl,
            mucSupport = false
        )
        // chatId must be numeric here, since toInt throws NumberFormatException otherwise.
        Public_Data.pendingUploads.add(params.chatId.toInt())
        return errorCode ?: ComposeErrorCode.create()
    }

    /**
     * Writes one chat-list row through the content provider; the caller decides mucSupport, and
     * channels always pass false.
     */
    fun insertChat(
        chatId: String,
        type: ChatProfileType,
        chatName: String?,
        ownerId: String?,
        isPublic: Boolean,
        coverImage: String?,
        mucSupport: Boolean
    ) {
        val values = ContentValues().apply {
            put("id", chatId)
            put("name", chatName)
            put("owner_id", ownerId)
            // Booleans are stored as the strings "1" and "0".
            put("public", if (isPublic) "1" else "0")
            put("image", coverImage)
            put(
                "type", when (type) {
                    ChatProfileType.CHANNEL -> "0"
                    else -> {
                        if (mucSupport) GroupType.MUC.toString() else GroupType.HTTP.toString()
                    }
                }
            )
            put(
                "c_type", when (type) {
                    // Only GROUP maps to Group; CHANNEL and any other type are stored as Channel.
                    ChatProfileType.GROUP -> ConversationType.Group
                    else -> ConversationType.Channel
                }.toString()
            )
        }
        val context: Context = Application.getContext()
        context.contentResolver.insert(BahamContentProvider.chatListUri, values)
    }
}
