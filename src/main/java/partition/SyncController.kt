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

    /** The sort-id ranges of the loaded partitions, sent again after every change of the list. */
    val flow = MutableStateFlow<List<IdRange>>(emptyList())

    init {
        stateStore.changeListener = { flow.value = stateStore.collectSortKeys(false) }
    }

    override val cache: SortedItemList get() = stateStore.currentPartitionValue

    suspend fun loadPage(request: PagingRequest): FilterResult = fetch(request)

    /** Runs [block] while no other load of this controller runs. */
    suspend fun <R> runLocked(block: suspend () -> R): R = mutex.withLock { block() }
}
