/*
 * Asks the server about a proposed signup username. A flagged reply throws ApiException2 with its
 * text; otherwise the reply's value, which may be null, is returned.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class CheckUserName :BaseUseCase<String, Any?>(){
    override suspend fun execute(p: String): Any? {
        val textHolder = ApiService.checkSignupUsername(p).executeSuspend()
        return when{
            textHolder.isChecked -> throw ApiException2(textHolder.text)
            else -> textHolder.value
        }
    }
}
