/*
 * Sends the key of the chosen MarriedType to the server; execute casts its input, and a flagged
 * response throws ApiException2.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType

class MarriedTypeUseCase : BaseUseCase<Any, Any?>() {


    override suspend fun execute(request: Any): Any? {
        return updateMarriedType(request as MarriedType)
    }

    suspend fun updateMarriedType( request: MarriedType) {
        val result = ApiService.updateMarriedType(request.key).executeSuspend()
        if (result.isChecked) {
            throw ApiException2(result.text)
        }
    }
}
