/*
 * Calls fetchUser with the given string and throws ApiException2 on a flagged reply. Otherwise the
 * reply's value is dropped and Unit is returned.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class FetchUserData : BaseUseCase<String, Any>() {
    override suspend fun execute(p: String): Any {
        val textHolder = ApiService.fetchUser(p).executeSuspend()
        return when{
            textHolder.isChecked -> throw ApiException2(textHolder.text)
            else -> Unit
        }
    }
}
