/*
 * Deletes the account through ApiService and returns true, or throws ApiException2 with the reply
 * text.
 */
package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2
import ir.melvono.baham.model.DeleteAccountReason

class DeleteAccountUseCase : BaseUseCase<DeleteAccountUseCase.Request, Boolean>() {

    override suspend fun execute(request: Request): Boolean {
        val response = ApiService.deleteAccount(request.number, request.reason).executeSuspend()
        // Only a set isChecked flag counts as failure; the body is not inspected.
        if (response.isChecked) {
            throw ApiException2(response.text)
        }
        return true
    }

    data class Request(val number: String, val reason: DeleteAccountReason?)
}
