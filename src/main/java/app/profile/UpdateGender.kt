/*
 * Sends the chosen GenderType's key to the server. A flagged reply throws ApiException2 with the
 * reply text, and success returns Unit without touching any local state.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType

class UpdateGender : BaseUseCase<GenderType, Any>() {
    override suspend fun execute(p: GenderType): Any {
        val textHolder = ApiService.updateGender(p.key).executeSuspend()
        return when{
            textHolder.isChecked -> throw ApiException2(textHolder.text)
            else -> Unit
        }
    }
}
