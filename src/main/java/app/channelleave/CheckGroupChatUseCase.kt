/*
 * Runs a server check for group chats only; other chat types return at once, and for a group the
 * groupRemoveAsFave response makes the call throw when its checked flag is set or its text parses
 * to an error code.
 */
package app.channelleave

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType

class CheckGroupChatUseCase : BaseUseCase<CheckGroupChatUseCase.Params, Unit>(UseCaseStrategyType.PARALLEL) {

    data class Params(
        val chatId: String,
        val chatType: ChatProfileType
    )

    override suspend fun execute(params: Params) {
        if (params.chatType != ChatProfileType.GROUP) return
        val textHolder = ApiService.groupRemoveAsFave(params.chatId).executeSuspend()
        val errorCode = ComposeErrorCode.parse(textHolder.text)
        /**
         * A null parse result counts as no error, so text that is not an error code fails only
         * through the checked flag.
         */
        if (textHolder.checked || (errorCode?.isError == true)) {
            throw ComposeErrorFactory.createFromResponse(textHolder.text)
        }
    }

}
