/*
 * Loads ViewState items page by page into a PagingData list and reloads that list when database
 * events for pageIds arrive. A first load stores its options in pageParam, registers for the
 * events once and fetches one page in pagingJob. Later pages come from the PagingData callback,
 * which reuses those options. Bursts of events are debounced into one silent reload of the whole
 * list, and retry stops listening for them.
 */
package app.paging.adapter

import adapter.toErrorState
import adapter.PagingData
import adapter.ViewState
import android.util.Log
import events.EventBus
import ir.melvono.baham.model.LiveDatabaseEvent
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class PagingUseCase(
    private val scope: CoroutineScope?
) : UseCase<ErrorOptions, Unit>, EventBus.EventListener {

    /* ================= PAGING STATE ================= */

    // Loads the next page when the paging manager asks for more
    val pagingManager = PagingData(pageSize = 40) {
        // Skips the request while a page fetch runs, so scrolling cannot start overlapping loads;
        // nothing loads until pageParam has been set.
        if (!hasActiveJob()) {
            pageParam?.let { params ->
                scope?.launch(Dispatchers.Default) {
                    // Clearing the flag makes loadWithParam append a page instead of resetting the
                    // list.
                    params.isRetryEnabled = false
                    loadWithParam(params)
                }
            }
        }
    }

    private var pagingJob: Job? = null
    /**
     * Set once and never cleared here, so observers are registered only on the first load.
     */
    private var loading = false
    private var pageParam: ErrorOptions? = null

    /* ================= LIVE UPDATE ================= */
    open val pageIds: Array<Int> = emptyArray()

    /**
     * Pending debounced reload; each new event cancels and replaces it.
     */
    private var liveJob: Job? = null
    /**
     * The result becomes pagingManager.loadable, deciding whether more pages are requested.
     */
    abstract fun canHandleResult(result: List<*>): Boolean

    abstract suspend fun fetch(param: ErrorOptions): List<ViewState>

    /* ================= ENTRY ================= */

    override suspend fun execute(param: ErrorOptions) {
        loadWithParam(param)
    }

    open suspend fun loadWithParam(options: ErrorOptions) {
        pageParam = options
        // A retry resets the list through loadPageInternal, which reenters this method with the
        // flag cleared, so the second pass takes the append path.
        if (options.isRetryEnabled) {
            options.isRetryEnabled = false
            loadPageInternal(options)
        } else {
            loadInitialPages()

            if (hasActiveJob() || !pagingManager.loadable) return

            // coroutineScope suspends until the job ends, so hasActiveJob reports true for the
            // whole fetch.
            coroutineScope {
                pagingJob = launch {
                    try {
                        pagingManager.prefetch()

                        val result = fetch(options)

                        pagingManager.loadedCount =
                            pagingManager.loadedCount + result.size
                        pagingManager.loadable = canHandleResult(result)
                        // Example: a first fetch of 0 items shows EmptyState; after 40 loaded
                        // items, an empty page goes to insertPages instead.
                        if (pagingManager.loadedCount == 0 && result.isEmpty()) {
                            pagingManager.loadAdjacent(ViewState.EmptyState())
                        } else {
                            pagingManager.insertPages(result)
                        }

                    } catch (e: Exception) {
                        Log.e("TAGerror", "fetch paging data error ", e)
                        // An error state is appended only when the last item satisfies isNotData
                        // and toErrorState returns non-null.
                        pagingManager.lastItem?.let { state ->
                            if (!state.isNotData()) return@let
                            pagingManager.loadAdjacent(
                                e.toErrorState(
                                    options.getErrorAction()
                                ) ?: return@let
                            )
                        }
                    }
                }
            }
        }
    }

    suspend fun loadPageData(options: ErrorOptions) {
        try {
            // The silent flag is set only around fetch and is reset on both success and failure.
            options.isSilent = true
            val result = fetch(options)
            options.isSilent = false
            // Replaces the whole list instead of appending a page.
            pagingManager.refreshList(result)
            if (result.isEmpty())
                pagingManager.loadAdjacent(ViewState.EmptyState())
        } catch (e: Exception) {
            options.isSilent = false
            Log.e("PagingUseCase", "callLiveUpgrade: ", e)
        }

    }
    /* ================= INITIAL LOAD ================= */

    // Registers for live changes of the page ids only once
    private suspend fun loadInitialPages() = withContext(Dispatchers.IO) {
        if (loading) return@withContext
        loading = true

        pageIds
            .forEach { id ->
                EventBus.getInstance().removeObserver(this@PagingUseCase, id)
                EventBus.getInstance().addObserver(this@PagingUseCase, id)
            }
    }

    /* ================= EVENTBUS ================= */

    override fun onEvent(id: Int, extra: Int, vararg args: Any?) {
        try {
            if (id in pageIds) {
                handleLiveEvent(
                    args[0] as LiveDatabaseEvent
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleLiveEvent(event: LiveDatabaseEvent) {
        try {
            // Cancel previous attempt
            liveJob?.cancel()

            liveJob = scope?.launch(Dispatchers.Default) {
                // Debounce burst inserts
                delay(500)
                pageParam?.let {
                    loadPageData(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Stops listening for live changes of the page ids
    private fun scheduleNotify() {
        // Observers are removed on the UI thread.
        AppUtils2.instance.runOnUiThread {
            pageIds.forEach {
                EventBus.getInstance().removeObserver(this, it)
            }
        }
    }

    /* ================= UTIL ================= */

    suspend fun loadPageInternal(options: ErrorOptions) {
        try {
            // Cancelling the running fetch first keeps its result from landing in the refreshed
            // list.
            pagingJob?.cancel()
        }catch (e:Exception){
            e.printStackTrace()
        }
        pagingManager.refresh()
        options.isSilent = false
        loadWithParam(options)
    }

    open fun hasActiveJob() = pagingJob?.isActive == true

    fun retry() {
        // Only unregisters the event observers; it starts no load.
        scheduleNotify()

    }
}
