package partition

import app.config.PagingRequest
import app.config.toDataRequest
import app.config.DataRequest
import app.paging.adapter.FilterResult
import ir.melvono.baham.data.database.dao.filter.Filter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * base for a filter-keyed paging source.
 */
abstract class FilterPager(val scope: CoroutineScope?) {
  /**
   * Must be set through assignFilter before requestData or any page fetch.
   */
  lateinit var filter: Filter<*, *>
  /** filter handed to [onLiveFilterChanged]; set by [assignFilter], falling back to [filter]. */
  lateinit var liveFilter: Filter<*, *>

  /** loads pages of 20 items through [fetchPage]. */
  val pager: SyncController =
    SyncController(scope!!, 20) { request -> fetchPage(request) }

  /**
   * A null live filter falls back to the main filter, so both are set together.
   */
  fun assignFilter(filter: Filter<*, *>, liveFilter: Filter<*, *>?) {
    this.filter = filter
    this.liveFilter = liveFilter ?: filter
  }

  /**
   * maps [request] with the stored filter, calls [fetchPage], then clears the complexity of the
   * stored filter's identity.
   */
  private suspend fun fetchPage(request: PagingRequest): FilterResult {
    // Each page reads the current filter, so a filter reassigned between pages applies to the next
    // fetch.
    val dataRequest = filter.toDataRequest(request)
    val result = fetchPage(dataRequest)
    // Runs only after fetchPage returns; a thrown fetch leaves the complexity untouched.
    filter.identity.clearComplexity()
    return result
  }

  /**
   * Throws instead of reaching fetchPage with an unset lateinit filter.
   */
  @Throws(Exception::class)
  fun requestData(dataRequest: PagingRequest): Boolean {
    if (!::filter.isInitialized) throw Exception("filter is not initialized, you must call assignFilter first")
    // With a null scope this launch is skipped, though pager creation already required a scope.
    scope?.launch(Dispatchers.IO) {
      pager.directionRepository.logFailure(dataRequest, System.currentTimeMillis().toString())
    }
    // The check guards the lateinit read; liveFilter is always set alongside filter by
    // assignFilter.
    if (::liveFilter.isInitialized) onLiveFilterChanged(liveFilter)
    return true
  }

  /** loads one page of [request]'s filter. */
  abstract suspend fun fetchPage(request: DataRequest): FilterResult

  /**
   * called from [requestData] with [liveFilter] once it has been set.
  */
  abstract fun onLiveFilterChanged(filter: Filter<*, *>)
}
