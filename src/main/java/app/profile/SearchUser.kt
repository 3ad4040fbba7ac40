/*
 * Runs searchUser with the given string as the second argument. A flagged reply throws
 * ApiException2; on success the reply's value is dropped and Unit is returned.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class SearchUser : BaseUseCase<String, Any>() {
    override suspend fun execute(p: String): Any {
        val textHolder = ApiService.searchUser("",p).executeSuspend()
        return when{
            textHolder.isChecked -> throw ApiException2(textHolder.text)
            else -> Unit
        }
    }
}
