/*
 * Performs the same location update as a city change, except that the caller supplies the
 * visibility value as a string.
 */
package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.city.CitySelectionItemUi
import errors.ApiException2

class UpdateLocation : BaseUseCase<UpdateLocation.UpdateLocationRequest, String?>() {

    data class UpdateLocationRequest(
        val city: CitySelectionItemUi?,
        val showLocation: String
    )

    override suspend fun execute(request: UpdateLocationRequest): String? {
        val response =
            ApiService.updateLocation(request.city?.province,request.city?.city,request.city?.id ,request.showLocation).executeSuspend()
        /**
         * A checked response or a null value throws, with the raw reply text as the message.
         */
        if (response.isChecked || response.value==null  ) throw ApiException2(response.text)
        return response.text

    }

}
