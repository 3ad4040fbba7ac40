/*
 * Loads the viewers of a story page by page or by search text, and posts the results, an empty
 * state or a load error as screen states on pendingEvents. handleState moves each event onto the
 * IO dispatcher, sending Load to paged loading and Search to a single query from offset 0. Paged
 * loads share offset and hasMore. A load clears hasMore before it asks, and publishViewers sets
 * both again from the result, so a new Load starts only after a result with more pages, or after
 * resetPaging.
 */
package app.galtavo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.helpers.Logger
import app.paging.adapter.BaseViewModel
import app.paging.adapter.ScreenState
import ls.InsightsUseCase
import insightstate.GaltaVoEvent
import insightstate.GaltaVoState
import ir.melvono.baham.R
import ir.melvono.baham.model.Poll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GaltaVoViewModel : BaseViewModel() {
    // Paging
    private var offset = 0
    /**
     * Set true while a request is out and false on its response or error; postValue is used
     * because these calls run off the main thread.
     */
    val loading = MutableLiveData(false)
    /**
     * False both when the server reported no more pages and while a paged load is in flight.
     */
    private var hasMore = true

    // Data
    private val repository = InsightsUseCase()
    var query = ""
    var storyId = -1L
    private var poll: Poll? = null

    override fun onCleared() {
    }

    // The fragment asks for the first page itself, with GaltaVoEvent.Load, once it knows the story.
    override fun loadData() = Unit

    override fun handleState(event: ScreenState) {
        viewModelScope.launch(Dispatchers.IO) {
            when (event) {
                is GaltaVoEvent.Load -> loadViewers(event.storyId, event.poll)
                is GaltaVoEvent.Search -> loadViewersBySearch(event.query, event.storyId)
            }
        }
    }

    private fun loadViewers(storyId: Long, poll: Poll?) {
        if (storyId == -1L) return
        Logger.log("GaltaVoVM handleLoadViewers: ", storyId)
        // Reads and clears hasMore in one locked step, so of two Load events arriving together
        // only the first goes on.
        val start = synchronized(this) { hasMore.also { hasMore = false } }
        if (start) {
            loading.postValue(true)
            this.storyId = storyId
            this.poll = poll
            // Asks from the current offset, so each Load continues after the viewers already
            // received.
            repository.asFlow(InsightsUseCase.Request(storyId, offset, poll)).launchInScope(
                viewModelScope,
                onResponse = {
                    Logger.log("GaltaVoVM handleLoadViewers result: ", "$storyId | $it")
                    loading.postValue(false)
                    publishViewers(
                        it as InsightsUseCase.Result, isSearch = false, storyId = storyId
                    )
                },
                onError = {
                    loading.postValue(false)
                    pendingEvents.postValue(GaltaVoState.Error(R.string.err_on_loading))
                },
            )

        }
    }

    private fun loadViewersBySearch(searchText: String, storyId: Long) {
        if (storyId == -1L) return
        loading.postValue(true)

        // Search always asks from offset 0 and posts its story id with its results.
        repository.asFlow(InsightsUseCase.Request(storyId, 0, query = searchText)).launchInScope(
            viewModelScope,
            onResponse = {
                loading.postValue(false)
                publishViewers(
                    result = it as InsightsUseCase.Result, isSearch = true, storyId = storyId
                )
            },
            onError = {
                loading.postValue(false)
                pendingEvents.postValue(GaltaVoState.Error(R.string.err_on_loading))
            },
        )

    }

    private fun publishViewers(result: InsightsUseCase.Result, isSearch: Boolean, storyId: Long) {
        // A later empty page is not Empty: at offset 40 an empty paged result leaves offset at 40,
        // takes the result's hasMore and posts an empty Success.
        if (result.insights.isEmpty() && (offset == 0 || isSearch)) {
            pendingEvents.postValue(GaltaVoState.Empty)
            return
        }
        if (!isSearch) {
            synchronized(this) {
                // For example, offset 20 and a result with 20 viewers and hasMore true give offset
                // 40, and Load may run again.
                offset += result.viewerCount
                hasMore = result.hasMore
            }
        }
        // Copies the insights into a new ArrayList<Any> and tags it with the story id it was asked
        // for.
        pendingEvents.postValue(
            GaltaVoState.Success(ArrayList<Any>(result.insights), isSearch, storyId = storyId)
        )
    }

    /**
     * Call this before loading a story from its first page again; it also lets a Load through
     * after hasMore was left false.
     */
    fun resetPaging() {
        offset = 0
        hasMore = true
    }


}
