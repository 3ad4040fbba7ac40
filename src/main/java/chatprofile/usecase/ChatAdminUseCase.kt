/*
 * Promotes or demotes one user as admin of a group chat and turns a failed server response into a
 * thrown exception. Only GROUP sends a request, and execute returns Unit, so callers learn of
 * failure only through the exception.
 */
package chatprofile.usecase

import app.paging.adapter.BaseUseCase
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode
import ir.melvono.baham.ui.base.compose.model.ComposeErrorFactory
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import app.api.ApiService

/**
 * Use case for promoting or demoting chat admins.
 */
class ChatAdminUseCase : BaseUseCase<ChatAdminUseCase.Params, Unit>(UseCaseStrategyType.PARALLEL) {

    /**
     * userId must hold a numeric string because it is converted with toLong, which throws on other
     * input; asAdmin true promotes the user and false demotes them.
     */
    data class Params(
        val chatId: String,
        val chatType: ChatProfileType,
        val userId: String,
        val username: String?,
        val asAdmin: Boolean
    )

    override suspend fun execute(params: Params) {
        when (params.chatType) {
            ChatProfileType.GROUP -> {
                val list = LikerList().apply {
                    user_id = params.userId.toLong()
                    user_username = params.username
                }
                val result = if (params.asAdmin) {
                    ApiService.addChatAdmin(params.chatId, listOf(list)).executeSuspend()
                } else {
                    ApiService.removeGroupManagers(params.chatId, arrayListOf(list)).executeSuspend()
                }
                val errorCode = ComposeErrorCode.parse(result.text)
                val isRetryable = errorCode?.isError == true
                // A response counts as failed when its checked flag is set or its text parses to a
                // code whose isError is true.
                if (result.checked || isRetryable) {
                    throw ComposeErrorFactory.createFromResponse(result.text)
                }
            }

            ChatProfileType.CHANNEL -> TODO()
            // Private chats complete without sending any request.
            ChatProfileType.PRIVATE -> Unit
        }
    }
}
