/*
 * Sends one API request for a group or channel chat by mapping the profile chat type to a
 * conversation type, and does nothing for private chats. The response text is parsed into an error
 * code. The call throws when the response is flagged as checked or its code reports an error.
 */
package app.channelleave

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType

class CreateChatUseCase2 :
    BaseUseCase<CreateChatUseCase2.Params, Unit>(UseCaseStrategyType.PARALLEL) {

    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val ownerId: String,
        val chatName: String
    )

    override suspend fun execute(param: Params) {
        /**
         * Private chats have no conversation type, so execute returns before any network call is
         * made.
         */
        val type = when (param.chatType) {
            ChatProfileType.GROUP -> ConversationType.Group
            ChatProfileType.CHANNEL -> ConversationType.Channel
            ChatProfileType.PRIVATE -> return
        }

        val result = ApiService.warnUserInChannel(param.chatId, type, param.ownerId, param.chatName).executeSuspend()

        val message = result.text
        /**
         * parse may return null for text it does not recognize. The null-safe check below treats
         * that as no error, so the checked flag alone then decides whether the call fails.
         */
        val code = ComposeErrorCode.parse(message)

        // Fails when the response is flagged or its message maps to a failing error code
        if (result.checked || code?.isError == true) {
            throw ComposeErrorFactory.createFromResponse(message)
        }
    }

}
