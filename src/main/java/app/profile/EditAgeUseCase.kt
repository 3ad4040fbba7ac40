/*
 * Sends a new age and its privacy setting from an EditAgeUiModel to the server, and throws when
 * the response is flagged.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel

class EditAgeUseCase : BaseUseCase<Any, Any?>() {


    override suspend fun execute(request: Any): Any? {
        return updateAge(request as EditAgeUiModel)
    }



    suspend fun updateAge( request: EditAgeUiModel) {
        // The timestamp is divided by 1000 with integer division, so 1500 gives 1; a null
        // timestamp gives 0.
        val age = (request.timeStampAsLong ?: 0L) / 1000
        val agePrivacy = request.displayType?.key ?: ""

          val result = ApiService.updateAge(age.toString(), agePrivacy).executeSuspend()
            // A set isChecked flag is treated as failure, and the response text becomes the
            // exception message.
            if (result.isChecked) {
                throw ApiException2(result.text)
            }

    }
}
