/*
 * Moves a paged view to a chosen item, the last item or a page index, working only through the
 * shared SyncController and its stateStore, pageWindow, loader and directionRepository. navigate
 * first makes sure the item's sort key is in stateStore, requesting a BETWEEN page around its sort
 * id if it is not. It then either shifts the page window to that page or loads a fresh window at
 * the partition and page. Each load shows the loader first and hides it from the completion
 * callback.
 */
package app.direction

import app.config.PagingRequest
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.ui.base.partiotion.Move
import partition.PartitionStateViewType
import partition.SyncController

class PartitionController(
    private val data: SyncController,
) {

    /* ---------------------------------
     * Navigation
     * --------------------------------- */
    suspend fun loadPageAtIndex(pageIndex: Int) {
        data.loader.showLoading()
        data.pageWindow.applyShift(target = pageIndex, forward = null, callback = { data.loader.hideAfter() })
    }

    /**
     * Looks the key up, syncs once if it is absent, then looks again; returns null when the sync
     * still did not bring the item in.
     */
    suspend fun ensureItemLoaded(state: PartitionStateViewType): Pair<Int, Int>? {
        val navigatePair: Pair<Int, Int>? = data.stateStore.locateSortKey(state.dataSortKey)
        if (navigatePair == null) {
            data.directionRepository.syncDirections(
                PagingRequest(direction = DirectionRequest.BETWEEN, sortId = state.dataSortId)
            )
        }
        return data.stateStore.locateSortKey(state.dataSortKey)
    }

    suspend fun navigate(state: PartitionStateViewType) {
        if (state !is PartitionStateViewType.DataState) return

        val navigatePair = ensureItemLoaded(state) ?: return
        val (partition, page) = navigatePair

        // With no active range in the current partition, navigation stops without loading
        // anything.
        val localAround = data.stateStore.currentPartition.activeRangeFromFirst() ?: return
        val position = localAround.locate(state.dataSortId)

        when (position) {
            Move.BETWEEN -> loadPageAtIndex(page)
            else -> {
                data.loader.showLoading()
                data.pageWindow.loadWindow(data, partition, page, callback = { data.loader.hideAfter() })
            }
        }

    }

    suspend fun loadItemByName(name: String) {
        val idx = data.stateStore.locateSortKey(name) ?: return
        val (p, pageIndex) = idx
        val state = data.stateStore[p][pageIndex] ?: return
        navigate(state)
    }

    suspend fun navigateToLast() {
        // The cached last item is used first; only if it is null is a LAST page requested, and
        // error throws if it is still null.
        val state = data.stateStore.lastItemValue ?: run {
            data.directionRepository.syncDirections(PagingRequest(
                direction = DirectionRequest.LAST,
                sortId = null))
            data.stateStore.lastItemValue
        } ?: error("Failed to load last item after request")
        navigate(state)
    }
}
