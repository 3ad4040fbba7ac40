/*
 * Turns model changes and loaded pages into ItemChange batches for a list held in a MediaHost edit
 * buffer. In that list an item row may have a PageKey loader, keyed by the item's id with a
 * leading minus. applyUpdate and addInsert fill a change list the caller passes in.
 * rebuildNeighbors decides which loader rows to delete, advance or merge when a row moves. load
 * runs onLoadChild for a loader, marks it as loading and submits the page through submitChanges.
 */
package app.paging

import android.util.Log
import app.config.DataRequest
import errors.ResponseException
import kotlin.coroutines.cancellation.CancellationException
import partition.ItemChange
import partition.MediaHost
import partition.PartitionStateViewType
import partition.ScrollAnchor

internal class PagingUpdater(
    val pagingData: MediaHost,
    val onLoadChild: suspend (PageKey, DataRequest) -> List<PartitionStateViewType>
) {

    /**
     * Each lookup reads a fresh snapshot. A negative indexOfKey result becomes null, so callers
     * can stop with ?: return.
     */
    fun indexOf(dataId: String): Int? = pagingData.editBuffer.snapshot().indexOfKey(dataId).takeIf { it >= 0 }

    // a failed lookup counts as a missing item
    private inline fun <reified T : Any> dataItemAt(position: Int): T? =
        try {
            (pagingData.editBuffer.snapshot()[position] as? PartitionStateViewType.DataState)?.viewModel as? T
        } catch (e: Exception) {
            null
        }

    /**
     * Acts only when the item row, its "-" loader and the row keyed by sortId are all found. An
     * update then deletes the range from the item to its loader, a move goes to rebuildNeighbors,
     * and any other model adds nothing.
     */
    fun applyUpdate(uiModel: UiModel, finalUiChanges: MutableList<ItemChange>) {
        // numericId is preferred over sortId, e.g. numericId null and sortId 7 give "7" and the
        // loader key "-7".
        val dataId = (uiModel.numericId() ?: uiModel.sortId).toString()
        val dataAfter = PartitionStateViewType.DataState(uiModel)
        val itemPosition = indexOf(dataId) ?: return
        val blockId = "-$dataId"

        val insertPosition = indexOf(blockId) ?: return
        val blockPosition = indexOf(uiModel.sortId.toString()) ?: return
        val childLoader = dataItemAt<PageKey>(insertPosition) ?: return
        val itemToUpdate = dataItemAt<UiModel>(itemPosition) ?: return

        when {
            uiModel.isUpdate -> finalUiChanges.add(
                ItemChange.DeleteRange(
                    first = PartitionStateViewType.DataState(itemToUpdate),
                    last = PartitionStateViewType.DataState(childLoader)
                )
            )

            uiModel.isMove -> {
                rebuildNeighbors(itemPosition, insertPosition, blockPosition, itemToUpdate, finalUiChanges, PartitionStateViewType.DataState(childLoader), dataAfter)
            }
            else->{

            }
        }

    }

    /**
     * Anchors the page at the loader's key, using Before for AFTER requests and After otherwise,
     * without requesting focus.
     */
    fun loadStateFor(pageKey: PageKey): ScrollAnchor =
        if (pageKey.directionRequest.isAfter() == true) ScrollAnchor.Before(pageKey.key, requestFocus = false)
        else ScrollAnchor.After(pageKey.key, requestFocus = false)

    /**
     * If the parent already has a "-id" loader, only the new row is inserted, before that loader.
     * Otherwise a new loader from create(id, id) is inserted along with it, after the parent.
     */
    fun addInsert(singleInsert:  UiModel, finalUiChanges: MutableList<ItemChange>) {
        val dataId = singleInsert.numericId() ?: return
        val dataPosition = indexOf("$dataId") ?: return
        val dataChildPosition = indexOf("-$dataId")
        val dataState = dataItemAt<UiModel>(dataPosition) ?: return

        finalUiChanges.add(
            ItemChange.AdvanceInsert(
                item = if (dataChildPosition != null) listOf(PartitionStateViewType.DataState(singleInsert))
                else listOf(PartitionStateViewType.DataState(singleInsert), PartitionStateViewType.DataState(PageKey.Factory.create(dataId, dataId))),
                direction =  if (dataChildPosition != null) ScrollAnchor.Before((-dataId).toString(), true)
                else ScrollAnchor.After("$dataId", true)
            )
        )
        // The parent model is offset by one and re-emitted with a null payload; rebuildNeighbors
        // applies the opposite offset.
        dataState.offset(1)
        finalUiChanges.add(ItemChange.Update(PartitionStateViewType.DataState(dataState), payload = null))

    }

    /**
     * Compares by identity, so an equal but different PageKey at i + 1 does not count.
     */
    fun isPrecededBy(i: Int, pageKey: PageKey?) = pageKey?.let { dataItemAt<PageKey>(i + 1) === pageKey } == true

    fun isSandwiched(i: Int, i1: Int, above: PageKey?, below: PageKey?): Boolean =
        above != null && below != null && dataItemAt<PageKey>(i + 1) === above && dataItemAt<PageKey>(i1 - 1) === below

    /**
     * i2 must lie exactly between i and i1, e.g. 4, 6 and 5.
     */
    fun isAdjacent(i: Int, i1: Int, i2: Int) = i2 - 1 == i && i2 + 1 == i1

    /**
     * One batch inserts the page at the loader's anchor. It then deletes the loader if advanceWith
     * marks it open, or swaps it in place for the advanced key.
     */
    suspend fun submitChanges(pageKey: PageKey, page: List<PartitionStateViewType>) {
        if (page.isEmpty()) return
        val uiChanges = mutableListOf<ItemChange>()
        uiChanges += ItemChange.AdvanceInsert(page, loadStateFor(pageKey))
        val nextKey = pageKey.advanceWith(page)
        if (nextKey.open) {
            uiChanges += ItemChange.Delete(pageKey.key)
        } else {
            uiChanges += ItemChange.UpdateAtomic(PartitionStateViewType.DataState(pageKey), PartitionStateViewType.DataState(nextKey))
        }

        pagingData.applyEdits(uiChanges)
    }

    fun rebuildNeighbors(
        i: Int,
        i1: Int,
        i2: Int,
        item: UiModel,
        changes: MutableList<ItemChange>,
        oldState: PartitionStateViewType.DataState,
        newState: PartitionStateViewType.DataState,
    ) {
        // These are the rows right below the item and right above its loader, read as PageKeys;
        // any other kind of row gives null.
        val aboveItem = dataItemAt<PageKey>(i + 1)
        val belowItem = dataItemAt<PageKey>(i1 - 1)


        when {
            isAdjacent(i, i1, i2) -> {
                changes.add(ItemChange.DeleteRange(first = newState, last = oldState))
            }

            // A loader follows the item, so the moved row is deleted by its sort key and that
            // loader is swapped for a fresh AFTER loader.
            aboveItem != null && isPrecededBy(i, aboveItem) -> {
                changes.add(ItemChange.Delete(newState.dataSortKey))
                changes.add(ItemChange.UpdateAtomic(oldItem = PartitionStateViewType.DataState(aboveItem), newItem = PartitionStateViewType.DataState(aboveItem.toNextKey())))
            }

            // Two loaders around the moved row collapse into one whose counts are their sum.
            aboveItem != null && belowItem != null && isSandwiched(i, i1, aboveItem, belowItem) -> {
                changes.add(ItemChange.DeleteRange(first = PartitionStateViewType.DataState(aboveItem), last = newState))
                changes.add(ItemChange.UpdateAtomic(oldItem = PartitionStateViewType.DataState(aboveItem), newItem = PartitionStateViewType.DataState(belowItem.mergeWith(aboveItem))))
            }

            else -> {
                changes.add(ItemChange.Delete(newState.dataSortKey))
            }
        }

        // Undoes addInsert's offset(1) on the item and redraws its row.
        item.offset(-1)
        changes.add(ItemChange.Update(PartitionStateViewType.DataState(item), payload = null))
    }

    /**
     * Throws while a request for this key is in flight. Keys with open set are skipped.
     */
    @Throws(ResponseException::class)
    suspend fun load(pageKey: PageKey, request: DataRequest) {
        if (pageKey.loading) throw ResponseException()
        if (!pageKey.open) loadData(pageKey, request)
    }


    private suspend fun loadData(pageKey: PageKey, request: DataRequest) {
        try {
            // The flag is set before the first edit, so an overlapping load on this key throws.
            pageKey.loading = true
            // מצב טעינה
            pagingData.applyEdits(listOf(ItemChange.Update(PartitionStateViewType.DataState(pageKey), payload = "loading")))
            val result = onLoadChild(pageKey, request)
            result.takeIf { it.isNotEmpty() }?.let { items -> submitChanges(pageKey, items) }
        } catch (e: Throwable) {
            // Cancellation is passed on; other load failures are only logged. The finally block
            // still clears the loading state.
            if (e is CancellationException) throw e
            Log.i("TAGabs", "requestChild: $e", e)
        } finally {
            pageKey.loading = false
            // סיום טעינה
            pagingData.applyEdits(listOf(ItemChange.Update(PartitionStateViewType.DataState(pageKey), payload = "loading")))
        }
    }
}
