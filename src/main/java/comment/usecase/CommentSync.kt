/*
 * Keeps a paged list of comments in step with the local database. Pages are loaded through
 * CommentRepository and turned into comment UI models, and a live listener turns database changes
 * into edits on the pager. For each set of ranges the pager emits, onLiveFilterChanged registers a
 * change listener for the filter and table class, and removes it when the ranges change. Each
 * change becomes a ChangesBatch, which is turned into ItemChange edits in a fixed order (inserts,
 * removals, replacements) and applied to the pager in one call. Top-level comments are edited
 * directly, while other comments go through the lazily built PagingUpdater.
 */
package comment.usecase

import android.util.Log
import app.paging.adapter.FilterResult
import ir.melvono.baham.data.database.base.BaseTable
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.dao.filter.Identity
import ir.melvono.baham.data.database.entity.comment.TableComment
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.ui.comment.domin.model.CommentUi
import app.api.GsonHolder
import app.comments.toCommentItems
import app.comments.toCommentItemsList
import app.comments.toCommentUi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import app.database.live.BackupActions
import app.database.live.DatabaseChange
import app.paging.PagingUpdater
import partition.ChangesBatch
import partition.FilterPager
import partition.ItemChange
import partition.PartitionStateViewType
import partition.ScrollAnchor
import partition.ValueChange
import partition.containsId
import comment.repository.CommentRepository
import app.config.DataRequest

class CommentSync(coroutineScope: CoroutineScope) :
    FilterPager(coroutineScope) {
    /**
     * Shared repository instance; it serves both page loads and the dao whose table the live
     * listener watches.
     */
    private val config = CommentRepository.getInstance()
    /**
     * The PagingUpdater is built on first use of repository, so its loader captures the pager only
     * when an edit or load first needs it.
     */
    private val repositoryLazy = lazy { createRepository() }
    internal val repository: PagingUpdater
        get() = repositoryLazy.value

    private fun createRepository(): PagingUpdater {
        // The loader caps each page at 20 rows: with remindLoadCount 35 the request asks for 20,
        // and with 7 it asks for 7. Every loaded row is cast to TableComment and wrapped as a
        // DataState of its UI model.
        return PagingUpdater(pager) { pageKey, request ->
            request.pagingRequest.pageSize = minOf(20, pageKey.remindLoadCount)
            val result = config.loadPages(request)
            result.data.map { PartitionStateViewType.DataState((it as TableComment).toCommentUi()) }
        }
    }

    /**
     * Same repository load as the updater's loader, but rows that are not TableComment are dropped
     * rather than cast. The server flag is passed through unchanged.
     */
    override suspend fun fetchPage(request: DataRequest): FilterResult {
        val result = config.loadPages(request)
        return FilterResult(
            result.data.filterIsInstance<TableComment>().toCommentItemsList(),
            result.loadFromServer
        )
    }


    /**
     * Replaces live tracking for a new filter. The filter is treated as a comment filter, so its
     * matches and identities refer to TableComment rows.
     */
    override fun onLiveFilterChanged(filter: Filter<*, *>) {
        @Suppress("UNCHECKED_CAST") val filter = filter as Filter<TableComment, IdentityComment>
        // Nothing is started when scope is null; listener work runs off the main thread.
        scope?.launch(Dispatchers.Default) {
            // transformLatest cancels the previous inner flow whenever the pager emits new ranges.
            // That cancellation runs awaitClose, so only one listener, bound to the current
            // ranges, stays registered.
            pager.flow.transformLatest { ranges ->
                val dao = config.dao
                emitAll(channelFlow {
                    // Sorts each database change inside the visible ranges into one batch
                    val listener: (suspend DatabaseChange.() -> Unit) = {
                        val insertedItems = ArrayList<BaseTable>()
                        val updatedItems = ArrayList<BaseTable>()
                        val updatedValues = ArrayList<ValueChange<BaseTable>>()
                        val deletedItemIds = ArrayList<Long>()
                        val deletedItem = ArrayList<BaseTable>()
                        when (this) {
                            is DatabaseChange.Insert -> {
                                // Inserts that carry a request are ignored here; only request-free
                                // inserts that match the filter and fall inside the ranges are
                                // kept.
                                if (this.request == null)
                                    insertedItems.addAll(this.items.filterIsInstance<TableComment>()
                                        .filter { filter.matches(it) && it.identity.inRange(ranges) })
                            }

                            is DatabaseChange.Update -> {
                                // For updates, the range test uses the row's sortId rather than
                                // its identity.
                                this.items.filterIsInstance<TableComment>()
                                    .filter { ranges.containsId(it.sortId()) }
                                    .forEach { table ->
                                        if (filter.matches(table)) {
                                            // A row that still matches is a plain update when no
                                            // value is given, or a value change otherwise.
                                            if (this.updatedValue == null) updatedItems.add(table)
                                            else updatedValues.add(ValueChange(table, (this.updatedValue)))
                                        } else {
                                            // A row that no longer matches the filter is queued
                                            // for removal from the list, not for update.
                                            deletedItem.add(table)
                                        }
                                    }

                            }

                            is DatabaseChange.Delete -> {
                                Log.i("TAGabs", "start delete : ")
                                // Deleted rows are no longer in the database, so only their ids
                                // are kept. Later, these ids are looked up in the pager's own
                                // state.
                                deletedItemIds.addAll(this.items.filterIsInstance<Identity<*>>()
                                    .filter { it.inRange(ranges) }
                                    .map {
                                        Log.i(
                                            "TAGabs",
                                            "start delete : ${GsonHolder.gson.toJson(it)}"
                                        )
                                        // Assumes primary ids of deleted identities are Long
                                        // values.
                                        it.getPrimaryId() as Long
                                    })
                            }

                            is DatabaseChange.GroupDelete -> {
                                // Group deletes carry identities only; the in-range ones are read
                                // back from the dao, and only rows that match the filter are
                                // queued for removal.
                                val inRangeItems =
                                    this.items.filterIsInstance<Identity<*>>()
                                        .filter { it.inRange(ranges) }
                                val items = inRangeItems.mapNotNull { it.getPrimaryId() }
                                // Skips the dao query when no identity falls inside the ranges.
                                if (inRangeItems.isNotEmpty())
                                    dao.getItemsByIds(items).forEach {
                                        if (filter.matches(it))
                                            deletedItem.add(it)
                                    }
                            }

                            is DatabaseChange.GroupUpdate -> {
                                // Group updates are resolved like group deletes. The rows are
                                // re-read by id, then sorted into updates, value changes or
                                // removals by the filter.
                                val items =
                                    this.items.filterIsInstance<Identity<*>>()
                                        .filter { it.inRange(ranges) }.mapNotNull { it.getPrimaryId() }
                                if (items.isNotEmpty())
                                    dao.getItemsByIds(items).forEach {
                                        if (filter.matches(it)) {
                                            // An empty updatedValue means a plain update;
                                            // otherwise the value is kept with the row.
                                            if (this.updatedValue.isEmpty()) updatedItems.add(it)
                                            else updatedValues.add(ValueChange(it, this.updatedValue))
                                        } else {
                                            deletedItem.add(it)
                                        }
                                    }
                            }
                        }
                        trySend(
                            ChangesBatch(
                                insertedItems,
                                updatedItems,
                                updatedValues,
                                deletedItemIds,
                                deletedItem
                            )
                        )
                    }
                    // Adapts the listener to BackupActions' untyped callback; payloads that are
                    // not a DatabaseChange are ignored.
                    val changeListener: suspend (Any?) -> Unit = { (it as? DatabaseChange)?.let { change -> listener(change) } }
                    // The listener is keyed by filter and table class, and the same triple is used
                    // to remove it.
                    BackupActions.addListener(filter, dao.clazz, changeListener)
                    awaitClose { BackupActions.removeListener(filter, dao.clazz, changeListener) }
                })
            }.collect { changes ->
                if (changes.isEmpty) return@collect
                // Edits are collected so that pager.applyEdits receives each batch as a single
                // list.
                val pendingItems = mutableListOf<ItemChange>()

                // 1. Inserts
                addInsertItems(changes, pendingItems)

                // 2. Deletions
                addUpdatedItems(changes, pendingItems)

                // 3. Replacements of changed items
                addMoveItems(changes, pendingItems)

                pager.applyEdits(pendingItems)
            }
        }
    }

    /**
     * Turns rows that left the list into edits. Top-level comments become a Delete by id string,
     * and other comments are handed to the updater's applyUpdate.
     */
    private fun addUpdatedItems(
        changes: ChangesBatch,
        pendingItems: MutableList<ItemChange>
    ) {

        // These rows still exist, so their UI model is built from the row itself.
        changes.deletedItem.forEach {
            val commentUi = (it as TableComment).toCommentUi()
            if (commentUi.isTopLevel())
                pendingItems.add(ItemChange.Delete(commentUi.idAsString()))
            else repository.applyUpdate(commentUi, pendingItems)
        }
        // For deleted ids, the UI model comes from the pager's stored state, looked up by the id's
        // decimal string. The pair locates the partition and the position inside it.
        changes.deletedItemIds.forEach { i ->
            pager.stateStore.locateSortKey(i.toString())?.let {
                val commentUi =
                    ((pager.stateStore[it.first][it.second] as? PartitionStateViewType.DataState)?.viewModel as? CommentUi)
                // An id that is not shown, or not shown as a comment, produces no edit.
                if (commentUi == null) return@forEach
                if (commentUi.isTopLevel())
                    pendingItems.add(ItemChange.Delete(commentUi.idAsString()))
                else repository.applyUpdate(commentUi, pendingItems)
            }
        }
    }

    /**
     * Turns inserted rows into edits. Rows already present in the pager are skipped, so a repeated
     * insert does not add a duplicate.
     */
    private fun addInsertItems(
        changes: ChangesBatch,
        pendingItems: MutableList<ItemChange>
    ) {
        // When the batch's insert direction is LAST, top-level comments are inserted with an
        // anchor to the last position instead of a plain Insert.
        if (changes.insertDirection?.pagingRequest?.direction == DirectionRequest.LAST) {

            changes.insertedItems.forEach {
                val items = (it as TableComment).toCommentItems()
                // Only rows that convert to exactly one item are handled; rows giving zero or
                // several items add nothing here.
                if (items.size == 1) {
                    val commentUi =
                        ((items.first() as? PartitionStateViewType.DataState)?.viewModel as? CommentUi)
                            ?: return@forEach
                    if (pager.stateStore.locateSortKey(commentUi.idAsString()) != null) return@forEach
                    if (commentUi.isTopLevel())
                        pendingItems.add(ItemChange.AdvanceInsert(items, ScrollAnchor.Last(true)))
                    else repository.addInsert(commentUi, pendingItems)
                }
            }
        } else
            changes.insertedItems.forEach {
                // Outside the LAST case, a row that expands to several items is logged and
                // skipped.
                val items = (it as TableComment).toCommentItems()
                if (items.size > 1) {
                    Log.i("DevTag", "prepareInsertion: ${changes.insertedItems}")
                    return@forEach
                } else if (items.size == 1) {
                    val commentUi =
                        ((items.first() as? PartitionStateViewType.DataState)?.viewModel as? CommentUi)
                            ?: return@forEach
                    // Same duplicate check as above, by the comment's id string.
                    if (pager.stateStore.locateSortKey(commentUi.idAsString()) != null) return@forEach
                    if (commentUi.isTopLevel())
                        pendingItems.add(ItemChange.Insert(items.first()))
                    else repository.addInsert(commentUi, pendingItems)
                }
            }
    }

    /**
     * Replaces shown comments with their updated form. Each edit pairs the stored model with one
     * built from the fresh row, so rows not currently in the pager are ignored.
     */
    private fun addMoveItems(
        changes: ChangesBatch,
        pendingItems: MutableList<ItemChange>
    ) {
        changes.updatedItems.forEach { currentRoom ->
            val id = (currentRoom as TableComment).toCommentUi()
            pager.stateStore.locateSortKey(id.idAsString())?.let {
                val state =
                    pager.stateStore[it.first][it.second] as? PartitionStateViewType.DataState
                val commentUi =
                    (state?.viewModel as? CommentUi)
                // A location whose state is not a comment DataState is left untouched.
                if (commentUi == null)
                    return@forEach
                pendingItems.add(
                    ItemChange.UpdateAtomic(
                        PartitionStateViewType.DataState(commentUi),
                        PartitionStateViewType.DataState(id)
                    )
                )
            }

        }

        // Value changes are handled the same way. The new model is built from the changed row, and
        // the old one is taken from the pager's state.
        changes.updatedValues.forEach { currentRoom ->
            val id = ((currentRoom as ValueChange<*>).item as TableComment).toCommentUi()
            pager.stateStore.locateSortKey(id.idAsString())?.let {
                val state =
                    pager.stateStore[it.first][it.second] as? PartitionStateViewType.DataState
                val commentUi =
                    state?.viewModel as? CommentUi
                if (commentUi == null) return@forEach
                pendingItems.add(
                    ItemChange.UpdateAtomic(
                        PartitionStateViewType.DataState(commentUi),
                        PartitionStateViewType.DataState(id)
                    )
                )
            }

        }

    }

}
