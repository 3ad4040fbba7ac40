/*
 * The closed set of UI events for editing favorites, each carrying only the data its handler
 * needs, such as nullable search text or a picked position.
 */
package app.favorites

import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel

sealed class FavoriteIntent : UiEvent() {
    data object Init : FavoriteIntent()
    data class ToggleFavorite(val favorite: EditFavoriteUiModel) : FavoriteIntent()
    data class RequestFilterFavoriteList(val searchText: String?) : FavoriteIntent()
    data class SelectedCategory(val category: EditFavoriteUiModel,val selectedPos:Int) : FavoriteIntent()
    data object Save : FavoriteIntent()
}
