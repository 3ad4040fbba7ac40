package partition

import app.config.PagingRequest
import app.direction.DirectionRepository
import app.direction.PageWindow
import app.paging.adapter.FilterResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A MediaHost whose rows are the current partition of [stateStore]: pages come from [fetch], one
 * load at a time, and a reached edge loads the page beyond it.
 */
open class SyncController(
    val scope: CoroutineScope,
    val pageSize: Int,
    private val fetch: suspend (PagingRequest) -> FilterResult
) : MediaHost() {
    private val mutex = Mutex()
    val pageWindow = PageWindow(pageSize)
    val directionRepository = DirectionRepository(this)

    val stateStore: PartitionList = PartitionList(
        pageSize,
        pageWindow,
        pageListener = { edge ->
            scope.launch { directionRepository.loadDirection(edge, PartitionStateViewType.RequestState(action = null)) }
        },
        eventListener = { change ->
            when (change) {
                is ListChange.ItemsAdded -> listener?.onItemRangeInserted(change.position, change.count)
                is ListChange.ItemsRemoved -> listener?.onItemRangeRemoved(change.position, change.count)
                is ListChange.ItemsUpdated -> listener?.onItemChanged(change.position, change.payload)
            }
            listener != null
        }
    )

    /**
     * The sort-id ranges of the loaded partitions, sent again after every change of the list; once
     * the last page is loaded the last range stays open, so rows newer than it (a sent comment) fall in it.
     */
    val flow = MutableStateFlow<List<IdRange>>(emptyList())

    init {
        stateStore.changeListener = {
            val ranges = stateStore.collectSortKeys(false)
            if (stateStore.lastItemIfTail != null && ranges.isNotEmpty()) ranges[ranges.lastIndex] = IdRange(ranges.last().start, Long.MAX_VALUE)
            flow.value = ranges
        }
    }

    override val cache: SortedItemList get() = stateStore.currentPartitionValue

    suspend fun loadPage(request: PagingRequest): FilterResult = fetch(request)

    /** Runs [block] while no other load of this controller runs. */
    suspend fun <R> runLocked(block: suspend () -> R): R = mutex.withLock { block() }

    /** Tells whether a navigation is moving the page window. */
    val loader = NavigationLoader()

    /** The row the list is brought to once it is loaded and shown. */
    val syncCache = AnchorCache()

    /**
     * [newest] is the last row of a fresh LAST page: data rows of the current partition that sort
     * after it no longer exist, so they are removed, and it becomes the known last item.
     */
    suspend fun trimExpired(newest: Any) {
        val last = newest as? PartitionStateViewType ?: return
        val partition = stateStore.currentPartition
        for (i in partition.lastIndex() downTo 0) {
            val item = partition[i] ?: continue
            if (item.isData() && item.dataSortId > last.dataSortId) partition.removeAt(i)
        }
        stateStore.updateLastItem(last)
    }

    class NavigationLoader {
        val isLoading = MutableStateFlow(false)

        fun showLoading() {
            isLoading.value = true
        }

        /** Hides the loader; called after the window move is done. */
        fun hideAfter() {
            isLoading.value = false
        }
    }

    inner class AnchorCache {
        /** Sort key of the row to scroll to; null when none is pending. */
        var anchor: String? = null
            private set

        fun updateAnchor(sortKey: String) {
            anchor = sortKey
            flush()
        }

        /**
         * Scrolls to the pending anchor once its row is in the shown partition and an adapter
         * listens, then forgets it; otherwise it stays pending for the next flush.
         */
        fun flush() {
            val key = anchor ?: return
            val adapter = listener ?: return
            val position = cache.indexOfKey(key)
            if (position < 0) return
            anchor = null
            adapter.scrollToPosition(position, null, null)
        }
    }
}
