/*
 * Runs a delayed city search as the user types and publishes the outcome through LiveData. Each
 * text change cancels the previous search job and clears the selected city. A new job starts only
 * for non-empty text that differs from the last searched text; it records that text, turns loading
 * on, waits 500 ms and then calls ApiService.searchCity. The reply goes to onSearchResult or
 * onSearchError, and both turn loading off and set the error flag.
 */
package app.city.search

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.api.TextHolder
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.CityResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CitySearchViewModel : ViewModel() {
    private val loadingState = MutableLiveData<Boolean>()
    private val errorState = MutableLiveData<Boolean>()
    private val citySelectedEvent = MutableLiveData<Any>()
    private val dismissEvent = MutableLiveData<Any>()
    private val cities = MutableLiveData<Collection<CityItem>?>()
    private var searchText = ""
    fun onSearchResult(res: TextHolder) {
        loadingState.postValue(false)
        // A reply whose checked flag is true counts as a failure.
        if (res.checked) {
            errorState.postValue(true)
        } else {

            // An empty or missing city list leaves the previously posted list in place while still
            // clearing the error flag.
            if (res.value != null && (res.value as CityResponse?)?.cities?.isNotEmpty() == true)
                cities.postValue((res.value as CityResponse?)?.cities)
            errorState.postValue(false)
        }
    }

    private fun onSearchError(err: Throwable) {
        loadingState.postValue(false)
        err.printStackTrace()
        errorState.postValue(true)
    }

    fun getLoadingState(): MutableLiveData<Boolean> =
        loadingState

    private var selectedCity: CityItem? = null
    private var searchJob: Job? = null
    fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        Log.i("searchCityStatus", "search  str:$text")
        // Turns loading off before cancelling a job still in flight, since a cancelled job never
        // reaches the result handlers that would otherwise clear it.
        if (searchJob?.isActive == true) loadingState.postValue(false)
        searchJob?.cancel()
        selectedCity = null
        if (text.toString().isNotEmpty() && text.toString() != searchText)
            searchJob = viewModelScope.launch {
                setSearchText(text.toString())
                loadingState.postValue(true)
                // wait until typing pauses before querying
                delay(500)
                loadCities(text.toString())
            }
    }

    private fun loadCities(s: String) {
        ApiService.searchCity(s).launchInScope(
            viewModelScope, { onSearchResult(it as TextHolder) }) { onSearchError(it) }
    }

    fun setSearchText(toString: String) {
        searchText = toString
    }
}
