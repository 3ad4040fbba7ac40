/*
 * Asks ApiService.skipInChatroom for the given user id, sent as a string, and waits for the
 * response. It throws ApiException2 with the response text when the response is flagged checked,
 * and otherwise returns true.
 */
package app.chat.privacy

import app.api.ApiService
import errors.ApiException2
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import app.paging.adapter.BaseUseCase

class LocationSendUseCase : BaseUseCase<LocationSendUseCase.Request, Boolean>(strategy = UseCaseStrategyType.SINGLETON) {
    override suspend fun execute(request: Request): Boolean {
        val response = ApiService.skipInChatroom(request.userId.toString()).executeSuspend()
        if (response.checked) {
            throw ApiException2(response.text)
        }
        return true
    }

    data class Request(val userId: Long)
}
