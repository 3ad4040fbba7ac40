/*
 * Sends the chosen favorites' ids to the server. On acceptance it records an analytics event and
 * runs collectIds on the list before returning it as Success. A server-side error and any thrown
 * exception both come back as Failure.
 */
package profile.favorite

import app.api.ApiService
import app.api.TextHolder
import app.helpers.AnalyticsLogger
import app.profile.favorite.collectIds
import errors.ApiException2
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel

class FavoriteCountUseCase {

    sealed class FavoriteCountResult {
        class Success(val data:ArrayList<FavoriteUiModel>) : FavoriteCountResult()
        class Failure(val e: Exception) : FavoriteCountResult()
    }

    suspend fun reportFavoriteCount(selectedItems:ArrayList<FavoriteUiModel>): FavoriteCountResult {
        return try {
            val result =
                ApiService
                    .addUserInterests(selectedItems.map { it.id })
                    .executeSuspend() as TextHolder

            if (result.checked) {
                return FavoriteCountResult.Failure(ApiException2(result.text))
            }
            AnalyticsLogger.reportMetricaEventWithParams(
                AppEvents.FavoriteCount,
                hashMapOf(
                    if (selectedItems.isEmpty()) "NoFavorite" to true
                    else "count" to selectedItems.size
                )
            )
            selectedItems.collectIds()
            FavoriteCountResult.Success(selectedItems)
        }
        catch (e:Exception){
            FavoriteCountResult.Failure(e)
        }
    }
}
