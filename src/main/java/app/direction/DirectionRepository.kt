/*
 * Loads pages through a SyncController and hands the results to its stateStore, with each public
 * method running its work inside data.runLocked. loadDirection and logFailure pass a loaded page
 * to applyPageResult, while syncDirections and reloadRecords pass it to insertLoadedPage. When a
 * load in logFailure throws, the lambda given to toPartitionState calls recordError, which
 * launches logFailure again on the IO dispatcher with the same request. reloadRecords also calls
 * trimExpired and then flushes the sync cache after inserting.
 */
package app.direction

import android.util.Log
import app.config.PagingRequest
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import partition.Edge
import partition.toPartitionState
import partition.PartitionStateViewType
import partition.SyncController

class DirectionRepository(
    private val data: SyncController,
) {

    suspend fun loadDirection(
        edge: Edge,
        state: PartitionStateViewType.RequestState,
    ) {
        // Edges marked real return at once, so only non-real edges lead to a load.
        if (edge.isReal) return
        data.runLocked {
            try {
                val request = edge.toDataRequest()
                // enabled is set and passed to handleDirectionTail before the load. The catch sets
                // it back to false and passes it again, so a failed load leaves it disabled.
                state.enabled = true
                data.stateStore.handleDirectionTail(state)
                val page = data.loadPage(request)
                data.stateStore.applyPageResult(request, page)
            } catch (e: Exception) {
                e.printStackTrace()
                state.enabled = false
                data.stateStore.handleDirectionTail(state)
            }
        }
    }

    private fun recordError(d: PagingRequest, e: Exception) {
        data.scope.launch(Dispatchers.IO) {
            logFailure(d, e.toString())
        }
    }

    suspend fun syncDirections(d: PagingRequest) {
        data.runLocked {
            val page = data.loadPage(d)
            data.stateStore.insertLoadedPage(d, page)
        }
    }

    suspend fun logFailure(d: PagingRequest, s: String): Unit? =
        data.runLocked {
            val direction = d.direction
            val l = d.sortId
            // dispatchDirection sits before the try, so it runs even when the load then throws.
            data.stateStore.dispatchDirection(direction)
            try {
                val page = data.loadPage(d)
                // When both the store and the page are empty, loadDirection(direction) is called
                // instead of applying the page.
                if (data.stateStore.currentSize == 0 && page.data.isEmpty()) {
                    data.stateStore.loadDirection(direction)
                } else {
                    data.stateStore.applyPageResult(d, page)
                }
                // For a BETWEEN request that carries a sortId, its string form is saved as the
                // anchor, but only after a load that did not throw.
                if (direction == DirectionRequest.BETWEEN && l != null) {
                    data.syncCache.updateAnchor(l.toString())
                }
            } catch (
                e: Exception,
            ) {
                Log.e("TAGListError", " RequestManager ", e)
                val state = e.toPartitionState {
                    recordError(d, e)
                }
                data.stateStore.applyDirectionState(direction, state)
            }
            // The block yields Unit, even though the declared return type is Unit?.
            Unit
        }

    suspend fun reloadRecords() {
        data.runLocked {
            try {
                // The request asks for the LAST direction, with both sortId and itemId left null.
                val request = PagingRequest(
                    direction = DirectionRequest.LAST,
                    sortId = null,
                    itemId = null
                )
                val page = data.loadPage(request)
                if (data.stateStore.currentSize == 0 && page.data.isEmpty()) {
                    data.stateStore.loadDirection(DirectionRequest.LAST)
                } else {
                    // This branch runs when the page has items or the store already has some;
                    // trimExpired runs only when the page has a last item.
                    page.data.lastOrNull()?.let { data.trimExpired(it) }
                    data.stateStore.insertLoadedPage(request, page)
                    data.syncCache.flush()
                }
            } catch (e: Exception) {
                // Failures are only printed here, and the store is left unchanged.
                e.printStackTrace()
            }
        }
    }

}
