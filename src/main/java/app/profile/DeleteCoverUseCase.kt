/*
 * Sends the request to remove the profile cover and returns the result's value.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

/** Removes the profile cover. */
class DeleteCoverUseCase : BaseUseCase<Unit, Any?>() {
    override suspend fun execute(params: Unit): Any? {
        val result = ApiService.deleteProfileCover().executeSuspend()
        // A result with isChecked set fails the call with its text.
        if (result.isChecked) throw ApiException2(result.text)
        return result.value
    }
}
