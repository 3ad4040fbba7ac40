/*
 * Loads paged cities and marks one of them as selected. fetch casts its options to Request and
 * calls loadCities, which lists all cities for a null or blank name and searches by name
 * otherwise. A selection is stored by writing a copy of the item with isSelected changed back into
 * the pager at that item's index, and selectedState holds the same copy.
 */
package city.list

import adapter.ViewState
import app.api.ApiService
import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import app.ui.city.CitySelectionItemUi
import app.ui.city.toCitySelectionItems
import ir.melvono.baham.model.CityResponse
import kotlinx.coroutines.CoroutineScope

class CityListViewModel(scope: CoroutineScope) : PagingUseCase(scope) {
    var selectedState: CitySelectionItemUi? = null
        private set

    data class Request(
        val cityName: String?,
        override var isRetryEnabled: Boolean,
        val errorAction: () -> Unit
    ) : ErrorOptions(errorAction, isRetryEnabled)

    /**
     * Returns the index and view state of the first page item flagged isSelected, or null when no
     * item is flagged.
     */
    fun findSelectedCity(): Pair<Int, ViewState>? =
            pagingManager.pages.firstOrNull {
                val data = (it.getData() as CitySelectionItemUi?)
                data?.isSelected == true
            }?.let { viewState ->
                pagingManager.indexOf(viewState) to viewState
            }

    override fun canHandleResult(result: List<*>) = false

    override suspend fun fetch(param: ErrorOptions): List<ViewState> = loadCities(param as Request)

    suspend fun selectState(state: CitySelectionItemUi) {
        // The old pick is unflagged first, before the new one is written.
        resetSelectedState()

        val index = pagingManager.pages.indexOfFirst { (it.getData() as CitySelectionItemUi?)?.id == state.id }
        // If the id is not in the pages, nothing ends up selected, because the old selection was
        // already cleared.
        if (index < 0) return

        val newState = state.copy(isSelected = true)
        selectedState = newState

        pagingManager.insertItem(index, ViewState.DataState(newState), "state")
    }

    suspend fun resetSelectedState() {
        val (index, viewState) = findSelectedCity() ?: return

        (viewState.getData() as CitySelectionItemUi?)
                ?.let { selectedState ->
                    selectedState.copy(isSelected = false).apply {
                        pagingManager.insertItem(index, ViewState.DataState(this), "state")
                    }
                }

        this.selectedState = null
    }

    suspend fun loadCities(request: Request): List<ViewState> {
        val response = if (request.cityName.isNullOrBlank())
            ApiService.cities().executeSuspend()
        else
            ApiService.searchCity(request.cityName).executeSuspend()

        resetSelectedState()

        return (response.value as CityResponse?)
                ?.cities
                ?.toCitySelectionItems()
                .orEmpty()
    }
}
