package app.city

import app.paging.adapter.UiEvent
import app.ui.city.CitySelectionItemUi

/** Events of the city picker: the full list, a search, a chosen city, and submitting the choice. */
sealed class CitySelectEvent : UiEvent() {
    data object Reset : CitySelectEvent()
    data object Refresh : CitySelectEvent()
    class Search(val text: String) : CitySelectEvent()
    class Select(val city: CitySelectionItemUi) : CitySelectEvent()
}
