/*
 * Holds the city picker's state: a paged city repository, the submit request, and LiveData for
 * busy state, messages and the show-location flag. Every event goes through handleState, which
 * runs a main-thread coroutine. Reset and Search become list requests, Select marks a city in the
 * repository, and Refresh submits. A successful submit is posted to pendingEvents as
 * CityAction.SubmitCity; failures and a missing selection go to messages.
 */
package ui.cityselect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.UpdateCity
import app.city.CityAction
import app.city.CitySelectEvent
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import app.ui.viewext.getStringRes
import city.list.CityListViewModel
import ir.melvono.baham.R
import ir.melvono.baham.model.CityItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

class StatusViewModel : BaseViewModel() {
    val cityRepository = CityListViewModel(viewModelScope)
    private val requestFlow = UpdateCity()

    /**
     * Holds the coroutine of the latest search, so a newer Search cancels one still running.
     */
    private var searchJob: Job? = null

    val enabledMutable = MutableLiveData(true)

    private val busyMutable = MutableLiveData(false)
    /**
     * Backed by busyMutable, so it is true while a submit runs.
     */
    val enabled: LiveData<Boolean> = busyMutable

    private val messageMutable = MutableLiveData<String?>()
    val messages: LiveData<String?> = messageMutable

    private val resultMutable = MutableLiveData<Pair<CityItem, Boolean>>()
    val result: LiveData<Pair<CityItem, Boolean>> = resultMutable


    override fun finishScreen() {
        super.finishScreen()
    }

    /**
     * With no query, Reset fetches the unfiltered list.
     */
    override fun loadData() {
        handleState(CitySelectEvent.Reset)
    }

    private suspend fun handleSelectEvent(event: CitySelectEvent.Reset) {
        // The trailing lambda sends the same event back through handleState.
        val req = CityListViewModel.Request(null, true, {
            handleState(event)
        })
        cityRepository.execute(req)
    }

    private suspend fun handleSearchEvent(event: CitySelectEvent.Search) {
        searchJob?.cancel()
        // For example, typing "Te" then "Teh" cancels the "Te" search if it has not finished.
        searchJob = coroutineContext[Job]
        // An empty query, such as after clearing the field, falls back to Reset.
        if (event.text.isEmpty()) {
            handleState(CitySelectEvent.Reset)
            return
        }
        val req = CityListViewModel.Request(event.text, true, {
            handleState(event)
        })
        cityRepository.execute(req)
    }

    override fun handleState(event: UiEvent) {
        // Main is needed because the handlers set LiveData.value, which must happen on the main
        // thread.
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is CitySelectEvent.Reset -> handleSelectEvent(event)
                is CitySelectEvent.Refresh -> loadCities()
                is CitySelectEvent.Search -> handleSearchEvent(event)
                is CitySelectEvent.Select -> cityRepository.selectState(event.city)
            }
        }

    }

    // Submits the selected city; reports a message when none is selected or the request fails
    private suspend fun loadCities() {
        val selected = cityRepository.selectedState
        if (selected != null) {
            // Cleared in finally, so busy resets on both success and failure.
            busyMutable.value = true
            try {
                requestFlow.execute(UpdateCity.UpdateCityRequest(city = selected, showLocation = enabledMutable.value == true))
                // Posted only when the update request did not throw.
                pendingEvents.value = CityAction.SubmitCity(selected, enabledMutable.value!!)
            } catch (e: Exception) {
                messageMutable.value = e.message
            } finally {
                busyMutable.value = false
            }
        } else
            messageMutable.value = getStringRes(R.string.please_select_city)
    }

}
