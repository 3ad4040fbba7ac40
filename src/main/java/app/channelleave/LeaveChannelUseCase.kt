/*
 * Leaves a group or channel, picking the work by chat type, and returns an error code. Only the
 * channel branch reads the server reply. A reply it flags as an error is thrown as an exception,
 * so local cleanup runs only after an accepted reply. Any branch that leaves the parsed code null
 * falls back to a default code at the end.
 */
package app.channelleave

import app.paging.adapter.BaseUseCase

import app.api.ApiService
import app.chat.group.ChatRepository
import app.preferences.ScrollPositionStore

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data


/**
 * Use case for leaving a group or channel.
 *
 * For a channel, this use case:
 * 1. Notifies the server via API
 * 2. Removes the channel from local database
 */
class LeaveChannelUseCase :
    BaseUseCase<LeaveChannelUseCase.Params,
    ComposeErrorCode>(
    UseCaseStrategyType.PARALLEL
) {

    /**
     * Private chats do nothing. The group branch ignores its reply. In both cases errorCode stays
     * null and the method returns ComposeErrorCode.create().
     */
    override suspend fun execute(params: Params): ComposeErrorCode {
        var errorCode: ComposeErrorCode? = null
        when (params.chatType) {
            ChatProfileType.PRIVATE -> {
                // Nothing Now
            }

            ChatProfileType.GROUP -> {
                // The result is discarded, so this branch returns the same default code as PRIVATE
                // unless executeSuspend itself throws.
                ChatRepository.leaveGroup(params.chatId, params.reason).executeSuspend()
            }

            ChatProfileType.CHANNEL -> {
                val response = ApiService.leaveChannel(
                    params.chatId,
                    params.reason
                ).executeSuspend()
                val responseText = response.text
                errorCode = ComposeErrorCode.parse(responseText)
                // Either a set checked flag or a parsed error code throws an exception built from
                // the raw text. The scroll position, chat-list row and pending upload are then
                // left untouched.
                if (response.checked || (errorCode?.isError == true)) {
                    throw ComposeErrorFactory.createFromResponse(responseText)
                } else {
                    val context = Application.getContext()
                    ScrollPositionStore.clear(
                        context,
                        ConversationType.Channel,
                        params.chatId,
                    )
                    // Matching on both id and conversation type deletes only the channel row, so a
                    // chat of another type sharing the same id is kept.
                    context.contentResolver.delete(
                        BahamContentProvider.chatListUri,
                        "id=? AND c_type=?",
                        arrayOf(params.chatId, ConversationType.Channel.toString())
                    )

                    // removePending Uploads
                    val conversation = params.chatId.toIntOrNull()
                    // A non-numeric chatId skips this step. indexOf finds only the first match, so
                    // at most one pending entry is removed per leave.
                    if (conversation != null) {
                        val index = Public_Data.pendingUploads.indexOf(conversation)
                        if (index != -1) {
                            Public_Data.pendingUploads.removeAt(index)
                        }
                    }
                }
            }
        }

        // A parsed non-error code is returned as-is; otherwise, including when parse gave null, a
        // fresh default code is returned.
        return errorCode ?: ComposeErrorCode.create()
    }

    /**
     * Parameters for leaving a channel.
     */
    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val reason: String
    )
}
