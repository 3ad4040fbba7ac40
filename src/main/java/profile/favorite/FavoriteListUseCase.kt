/*
 * Loads favorite items either for one category or for a search query, and converts them into edit
 * rows using the caller's current selection. An id takes priority over a query. With neither, it
 * returns Failure without making a call.
 */
package profile.favorite

import app.api.ApiService
import app.api.TextHolder
import app.profile.favorite.toEditFavorites
import errors.ApiException
import errors.ApiException2
import ir.melvono.baham.model.newV.FavoriteListResponse
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel

class FavoriteListUseCase() {


    sealed class FavoriteListResult {
        class Success(val data: List<EditFavoriteUiModel?>) : FavoriteListResult()
        class Failure(val e: Exception) : FavoriteListResult()
    }

    suspend fun loadFavorites(
        id: Long? = null,
        query: String? = null,
        selectedItem: List<FavoriteUiModel>
    ): FavoriteListResult {
        return try {
            val result = when {
                id != null -> ApiService
                    .getInterestsByCategory(id)
                    .executeSuspend()

                query != null -> ApiService
                    .getInterestsBySearch(query)
                    .executeSuspend()

                else -> return FavoriteListResult.Failure(ApiException())
            } as TextHolder
            // A checked holder is returned as Failure carrying its text.
            if (result.checked) {
                return FavoriteListResult.Failure(ApiException2(result.text))
            }
            // A missing response or missing data yields four null entries rather than an empty
            // list, so Success then holds four nulls.
            val items = (result.value as FavoriteListResponse?)
                ?.data
                ?.toEditFavorites(selectedItem)
                ?: listOf(null, null, null, null)
            FavoriteListResult.Success(items)

        } catch (e: Exception) {
            FavoriteListResult.Failure(e)
        }
    }

}
