/*
 * Loads settings with no input. A flagged reply throws ApiException2; on success the reply's value
 * is dropped and Unit is returned.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class LoadSettings : BaseUseCase<Unit, Any>() {
    override suspend fun execute(p: Unit): Any {
        val textHolder = ApiService.loadSettings().executeSuspend()
        return when{
            textHolder.isChecked -> throw ApiException2(textHolder.text)
            else ->  Unit
        }
    }
}
