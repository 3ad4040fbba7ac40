/*
 * Sends a new birth date and display type to the API and returns the raw reply text on success.
 */
package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe
import errors.ApiException2
import ir.melvono.baham.model.ServerJson

class UpdateBirthDate : BaseUseCase<UpdateBirthDate.UpdateBirthDateRequest, String?>() {

    data class UpdateBirthDateRequest(
        val birthDate: String,
        val displayType: String
    )

    override suspend fun execute(request: UpdateBirthDateRequest): String? {

        val response =
            ApiService.updateBirthDate(
                request.birthDate,
                request.displayType
            ).executeSuspend()
        /**
         * A checked response, or one with no value, counts as a failure; the exception message
         * comes from the reply parsed as ServerJson and is null if that parse gives nothing.
         */
        if (response.isChecked || response.value == null) throw ApiException2(
            response.text.fromJsonSafe(ServerJson::class.java)?.getStr()
        )
        return response.text

    }

}
