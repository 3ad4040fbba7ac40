/*
 * Defines the city action carrying a selected city and a show flag.
 */
package app.city

import app.paging.adapter.UiState
import app.ui.city.CitySelectionItemUi

sealed class CityAction : UiState() {
    data class SubmitCity(val city: CitySelectionItemUi,  val isShow: Boolean) : CityAction()
}
