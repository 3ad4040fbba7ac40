/*
 * Loads a user profile for the given string, passing false as the second argument. A flagged reply
 * throws ApiException2; otherwise the reply's value, which may be null, is returned.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class GetUserDetails : BaseUseCase<String, Any?>() {
    override suspend fun execute(p: String): Any? {
        val textHolder = ApiService.getUserProfile(p, false).executeSuspend()
        return when{
            textHolder.isChecked -> throw ApiException2(textHolder.text)
            else ->  textHolder.value
        }
    }
}
