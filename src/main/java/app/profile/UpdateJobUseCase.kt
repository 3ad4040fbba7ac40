/*
 * Sends the given job text to the server through requestWork and returns the result's value.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

/** Saves the job shown on the profile. */
class UpdateJobUseCase : BaseUseCase<String, Any?>() {
    override suspend fun execute(params: String): Any? {
        val result = ApiService.requestWork(params).executeSuspend()
        // With isChecked set, the call throws with the result's text instead of returning.
        if (result.isChecked) throw ApiException2(result.text)
        return result.value
    }
}
