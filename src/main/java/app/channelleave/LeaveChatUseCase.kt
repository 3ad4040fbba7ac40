/*
 * Leaves a group or channel for a given user, choosing the path by chat type. Groups are handed to
 * ChatRepository.leaveGroup with no further work here. For channels the server response is checked
 * and turns into a thrown error on failure. Local cleanup of scroll position, chat-list row and
 * pending upload entry follows only when the leaving user is the session user. Private chats do
 * nothing.
 */
package app.channelleave

import android.content.Context
import app.api.ApiService
import app.chat.group.ChatRepository
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.ScrollPositionStore
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data

class LeaveChatUseCase : BaseUseCase<LeaveChatUseCase.Params, Unit>(UseCaseStrategyType.PARALLEL) {

    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val userId: String
    )

    override suspend fun execute(params: Params) {
        when (params.chatType) {
            ChatProfileType.GROUP -> {
                // No response check or local cleanup happens in this method for groups.
                ChatRepository.leaveGroup(params.chatId, params.userId).executeSuspend()
            }

            ChatProfileType.CHANNEL -> {
                val textHolder =
                    ApiService.leaveChannel(params.chatId, params.userId).executeSuspend()
                val errorCode = ComposeErrorCode.parse(textHolder.text)
                if (textHolder.checked || (errorCode?.isError == true)) throw ComposeErrorFactory.createFromResponse(
                    textHolder.text
                )
                val context: Context = Application.getContext()
                val userId = UserSession.userId
                // Local cleanup only when the current user is the one leaving
                if (params.userId == userId) {
                    // Argument order matches the placeholders "id=? AND c_type=?" below.
                    val where = arrayOf(params.chatId, ConversationType.Channel.toString())
                    ScrollPositionStore.clear(context, ConversationType.Channel, params.chatId)
                    context.contentResolver.delete(BahamContentProvider.chatListUri, "id=? AND c_type=?", where)
                    // A non-numeric id skips this step. indexOf followed by removeAt removes only
                    // the first entry equal to the id, by value rather than by position.
                    params.chatId.toIntOrNull()?.let {
                        val index = Public_Data.pendingUploads.indexOf(it)
                        if (index != -1) Public_Data.pendingUploads.removeAt(index)
                    }
                }
            }

            ChatProfileType.PRIVATE -> return
        }
    }

}
