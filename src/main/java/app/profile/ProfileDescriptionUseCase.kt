/*
 * Sends a profile description string to the server and returns the response value, or throws
 * ApiException2 with the response text when isChecked is set.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class ProfileDescriptionUseCase : BaseUseCase<Any, Any?>() {


    override suspend fun execute(request: Any): Any? {
        return updateDescription(request as String)
    }

    suspend fun updateDescription(description: String): Any? {
        val result = ApiService.updateDescription(description).executeSuspend()

        if (result.isChecked) {
            throw ApiException2(result.text)
        }
        return result.value

    }
}
