package partition

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds the rows a PartitionedStateAdapter shows, applies ItemChange edits to them by sort key and
 * tells the attached listener which positions changed.
 */
open class MediaHost {
    open val cache = SortedItemList()
    val editBuffer = EditBuffer()
    @JvmField protected var listener: AdapterUpdateListener? = null
    private var loadCallback: ((MutableList<AdapterItem>, MutableList<AdapterItem>) -> DiffUtil.DiffResult)? = null

    /** Rows shown, state rows included. */
    val currentPage: Int get() = cache.size()

    fun setListener(listener: AdapterUpdateListener) {
        this.listener = listener
    }

    fun setLoadCallback(callback: (MutableList<AdapterItem>, MutableList<AdapterItem>) -> DiffUtil.DiffResult) {
        loadCallback = callback
    }

    inner class EditBuffer {
        fun getStateView(position: Int, prefetch: Boolean): PartitionStateViewType = cache[position]!!

        fun snapshot(): SortedItemList = cache

        /** The row with this sort key and its position, or null. */
        fun findByKey(sortKey: String): Pair<PartitionStateViewType, Int>? {
            val index = cache.indexOfKey(sortKey)
            return if (index < 0) null else cache[index]!! to index
        }
    }

    /** The adapter to tell of an edit; none while the rows announce their own changes (SyncController's partition). */
    private val announcer: AdapterUpdateListener? get() = if (cache.hasListener()) null else listener

    /**
     * Edits whose rows are not found are skipped.
     */
    suspend fun applyEdits(changes: List<ItemChange>) = withContext(Dispatchers.Main) {
        for (change in changes) {
            when (change) {
                is ItemChange.Insert -> {
                    val at = cache.size()
                    cache.insertList(listOf(change.item), at)
                    announcer?.onItemRangeInserted(at, 1)
                }

                is ItemChange.Update -> {
                    val at = cache.indexOfKey(change.item.dataSortKey)
                    if (at >= 0) {
                        cache.setItem(change.item, at, change.payload as? String)
                        announcer?.onItemChanged(at, change.payload)
                    }
                }

                is ItemChange.UpdateAtomic -> {
                    val at = cache.indexOfKey(change.oldItem.dataSortKey)
                    if (at >= 0) {
                        cache.setItem(change.newItem, at)
                        announcer?.onItemChanged(at, null)
                    }
                }

                is ItemChange.DeleteRange -> {
                    val from = cache.indexOfKey(change.first.dataSortKey)
                    val to = cache.indexOfKey(change.last.dataSortKey)
                    if (from >= 0 && to >= from) {
                        cache.removeRange(from, to - from + 1)
                        announcer?.onItemRangeRemoved(from, to - from + 1)
                    }
                }

                is ItemChange.Delete -> {
                    val at = cache.indexOfKey(change.itemSortKey)
                    if (at >= 0) {
                        cache.removeAt(at)
                        announcer?.onItemRangeRemoved(at, 1)
                    }
                }

                is ItemChange.AdvanceInsert -> {
                    val at = when (val anchor = change.direction) {
                        is ScrollAnchor.Before -> cache.indexOfKey(anchor.sortKey)
                        is ScrollAnchor.After -> cache.indexOfKey(anchor.sortKey).let { if (it < 0) it else it + 1 }
                        is ScrollAnchor.Last -> cache.size()
                    }
                    if (at >= 0 && change.item.isNotEmpty()) {
                        cache.insertList(change.item, at)
                        announcer?.onItemRangeInserted(at, change.item.size)
                    }
                }
            }
        }
    }
}
