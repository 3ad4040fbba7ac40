package city.list

import adapter.ViewState
import app.api.ApiService
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import app.ui.city.CitySelectionItemUi
import app.ui.city.toCitySelectionItems
import ir.melvono.baham.model.CityResponse
import kv.a_2
import uv.o0_2

class CityListViewModel(scope: o0_2) : PagingUseCase(scope) {
    var selectedState: CitySelectionItemUi? = null
        private set

    data class Request(
        val cityName: String?,
        override var reset: Boolean,
        override val errorAction: a_2
    ) : ErrorOptions(errorAction, reset)

    /**
     * Pairs the first selected item with its index for in-place replacement.
     */
    fun findSelectedCity(): Pair<Int, ViewState>? =
            pagingManager.items().firstOrNull {
                val data = (it.data as CitySelectionItemUi?)
                data?.isSelected == true
            }?.let { viewState ->
                pagingManager.indexOf(viewState) to viewState
            }

    override fun canHandleResult(list: List<ListItem>) = false

    override suspend fun execute(request: Any): Any = loadCities(request as Request)

    suspend fun selectState(state: CitySelectionItemUi) {
        // Clearing first keeps at most one loaded item marked selected.
        resetSelectedState()

        // A state absent from the loaded pages is ignored, leaving no city selected.
        val index = pagingManager.items().indexOfFirst { (it.data as CitySelectionItemUi?)?.id == state.id }
        if (index < 0) return

        val newState = state.copy(isSelected = true)
        selectedState = newState

        // Replaces the item in place so only that row is redrawn as selected.
        pagingManager.loadPage(index, ViewState.DataState(newState), "state")
    }

    suspend fun resetSelectedState() {
        // Returns quietly when no loaded item is marked selected.
        val (index, viewState) = findSelectedCity() ?: return

        (viewState.data as CitySelectionItemUi?)
                ?.let { selectedState ->
                    selectedState.copy(isSelected = false).apply {
                        pagingManager.loadPage(index, ViewState.DataState(this), "state")
                    }
                }

        // Cleared even if the selected item held no data, so the stored selection never outlives
        // the list mark.
        this.selectedState = null
    }

    suspend fun loadCities(request: Request): List<CitySelectionItemUi> {
        // A null or blank name loads the full city list instead of searching.
        val response = if (request.cityName.isNullOrBlank())
            ApiService.cities().executeSuspend()
        else
            ApiService.searchCity(request.cityName).executeSuspend()

        // Clears the mark on already loaded items before the new page arrives, so a stale
        // selection is not carried into new results.
        resetSelectedState()

        return response
                .cast<CityResponse>()
                ?.cities
                ?.toCitySelectionItems()
                .orEmpty()
    }
}
