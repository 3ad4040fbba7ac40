/*
 * Sends the selected city's province, city and id plus a visibility flag to the location endpoint,
 * and returns the reply text.
 */
package app.account

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.ui.city.CitySelectionItemUi
import errors.ApiException2

class UpdateCity : BaseUseCase<UpdateCity.UpdateCityRequest, String?>() {

    data class UpdateCityRequest(
        val city : CitySelectionItemUi?,
        val showLocation: Boolean
    )

    override suspend fun execute(request: UpdateCityRequest): String? {
        val response =
            ApiService.updateLocation(request.city?.province,request.city?.city,request.city?.id , if(request.showLocation)"1" else "0").executeSuspend()
        /**
         * A checked response or a null value throws, with the raw reply text as the message.
         */
        if (response.isChecked || response.value==null  ) throw ApiException2(response.text)
        return response.text

    }

}
