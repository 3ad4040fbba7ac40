/*
 * Keeps an ordered list of partition view items plus a map from each data item's sort key to its
 * current position, so key lookups need no scan. Every mutation changes the list, repairs the
 * affected part of the map through reindexFrom, then reports a ListChange to the optional
 * listener. The suspending mutators run on the main dispatcher once a listener is set and on the
 * default dispatcher otherwise, while insertItems runs on the caller's thread. mergeWith uses the
 * key map to splice two lists that share a first or last active key.
 */
package partition

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SortedItemList {
    private val items = mutableListOf<PartitionStateViewType>()
    /**
     * Holds positions only for items whose isData() is true; other items never get an entry.
     */
    private val indexByKey = mutableMapOf<String, Int>()
    /**
     * The Boolean the listener returns is never read by this class.
     */
    private var listener: ((ListChange) -> Boolean)? = null
    constructor(){}
    constructor(data: List<PartitionStateViewType>) {
        insertItems(data)
    }
    /**
     * The same instance is appended count times, so a data item's key ends up mapped to the last
     * copy, e.g. count 3 maps it to index 2.
     */
    constructor(data: PartitionStateViewType, count: Int) {
        repeat(count) {
            insertItems(listOf(data))
        }
    }

    // Listener-backed lists are mutated on the main dispatcher
    fun getDispatcher(): CoroutineDispatcher {
        // Chosen anew on every call, so setting a listener later moves subsequent mutations to the
        // main dispatcher.
        return if (listener == null) Dispatchers.Default else Dispatchers.Main
    }

    fun size(): Int = items.size

    fun isEmpty(): Boolean = items.isEmpty()

    fun indices(): IntRange = items.indices

    operator fun get(index: Int): PartitionStateViewType? = items.getOrNull(index)

    /**
     * Returns the backing list itself as a read-only view, so callers see later mutations.
     */
    fun getItems(): List<PartitionStateViewType> = items

    suspend fun insertAll(other: SortedItemList, position: Int = items.size): Unit =
        withContext(getDispatcher()) {
            // A position equal to size appends; an empty source changes nothing and sends no
            // event.
            if (position in 0..items.size && other.size() != 0) {
                items.addAll(position, other.getItems())
                reindexFrom(position)
                listener?.invoke(ListChange.ItemsAdded(position, other.size()))
            }
        }

    suspend fun insertList(extra: List<PartitionStateViewType>, start: Int = items.size) {
        // The new list indexes extra once before its items are copied in here and indexed again.
        insertAll(SortedItemList(extra), start)
    }

    /**
     * Not suspending and switches no dispatcher, which lets the constructors call it.
     */
    fun insertItems(list: List<PartitionStateViewType>, start: Int = items.size) {
        if (start !in 0..items.size) return
        if (list.isEmpty()) return
        items.addAll(start, list)
        reindexFrom(start)
        listener?.invoke(ListChange.ItemsAdded(start, list.size))
    }

    suspend fun insertItem(item: PartitionStateViewType, at: Int = items.size): Unit =
        withContext(getDispatcher()) {
            if (at !in 0..items.size) return@withContext
            // An EmptyState item is accepted only into an empty list.
            if (item is PartitionStateViewType.EmptyState && items.isNotEmpty()) return@withContext
            items.add(at, item)
            reindexFrom(at)
            listener?.invoke(ListChange.ItemsAdded(at))
        }

    /**
     * The default target is lastIndex, which is -1 on an empty list, so the call then does
     * nothing.
     */
    suspend fun setItem(
        item: PartitionStateViewType,
        at: Int = items.lastIndex,
        updateString: String? = null
    ): Unit = withContext(getDispatcher()) {
        if (at !in 0..<items.size) return@withContext
        items[at] = item
        // The replacement may carry a different key, so the map is repaired from this position.
        reindexFrom(at)
        listener?.invoke(ListChange.ItemsUpdated(at, 1, updateString))
    }

    suspend fun removeAt(index: Int): Unit =
        withContext(getDispatcher()) {
            if (index !in items.indices) return@withContext
            val removed = items.removeAt(index)
            indexByKey.remove(removed.dataSortKey)
            reindexFrom(index)
            listener?.invoke(ListChange.ItemsRemoved(index))
        }

    suspend fun removeRange(start: Int, count: Int): Unit = withContext(getDispatcher()) {
        if (count <= 0) return@withContext
        // The whole range must lie inside the list: with size 5, start 3 and count 2 is accepted,
        // count 3 is rejected.
        if (start < 0 || start + count > items.size) return@withContext

        // Removing at start each time works because later items shift down into that slot.
        repeat(count) {
            val removed = items.removeAt(start)
            indexByKey.remove(removed.dataSortKey)
        }
        reindexFrom(start)
        listener?.invoke(ListChange.ItemsRemoved(start, count))
    }

    suspend fun clear() {
        withContext(getDispatcher()) {
            val size = items.size
            items.clear()
            indexByKey.clear()
            // Fires even when the list was already empty, with a count of 0.
            listener?.invoke(ListChange.ItemsRemoved(0, size))
        }
    }

    fun hasListener() = listener != null

    fun setListener(listener: (ListChange) -> Boolean) {
        this.listener = listener
    }
    fun initListener(){
        listener = { event ->
            ignoreEvent(event)
        }
    }

    fun asIterable(): Iterable<PartitionStateViewType> = items.asIterable()
    fun lastIndex() = items.lastIndex

    /**
     * An index of 0 or less rebuilds the whole map; otherwise entries before index are kept as
     * they are and only positions from index on are dropped and recomputed. Example: keys a,b,c at
     * 0..2, b removed at 1: c's stale entry 2 is dropped, then c is re-added at 1.
     */
    fun reindexFrom(index: Int) {
        if (index <= 0) {
            indexByKey.clear()
            for (i in items.indices) {
                val item = items[i]
                if (item.isData())
                    indexByKey[item.dataSortKey] = i
            }
        } else {
            val keysToRemove = indexByKey.filterValues { it >= index }.keys
            keysToRemove.forEach { indexByKey.remove(it) }

            for (i in index until items.size) {
                val item = items[i]
                if (item.isData())
                    indexByKey[item.dataSortKey] = i
            }
        }
    }

    fun containsKey(sortKey: String): Boolean = indexByKey.containsKey(sortKey)
    /**
     * Yields -1 both for unknown keys and for items that are not data.
     */
    fun indexOfKey(sortKey: String): Int = indexByKey[sortKey] ?: -1

    fun findFirstActive() = items.firstOrNull { it.isData() }
    fun findLastActive() = items.lastOrNull { it.isData() }
    fun findLast() = items.lastOrNull()
    fun first() = items.firstOrNull()
    fun count() = items.count { it.isData() }

    // Joins two overlapping lists by their active sort keys; null when they do not overlap
    suspend fun mergeWith(other: SortedItemList?): SortedItemList? {
        // Also null when either list has no data item.
        other ?: return null
        if (other.isEmpty()) return null
        val firstA =
            findFirstActive()?.dataSortKey ?: return null
        val lastA =
            findLastActive()?.dataSortKey ?: return null
        val firstB =
            other.findFirstActive()?.dataSortKey ?: return null
        val lastB =
            other.findLastActive()?.dataSortKey ?: return null

        // Both of B's boundary keys are already in A, so A is returned unchanged.
        if (containsKey(firstB) && containsKey(lastB)) {
            return this
        }
        // Result is A's items before B's first key followed by all of B: A keys 1,2,3,4 and B
        // 3,4,5 give 1,2,3,4,5.
        if (containsKey(firstB)) {
            val newData = SortedItemList()
            val indexOfBFirstInA = indexOfKey(firstB)

            if (indexOfBFirstInA > 0) {
                newData.insertList(
                    items.subList(
                        0,
                        indexOfBFirstInA
                    )
                )
            }
            newData.insertList(other.getItems())
            return newData
        }
        // Result is all of B followed by A's items after B's last key: A 3,4,5 and B 1,2,3 give
        // 1,2,3,4,5.
        if (containsKey(lastB)) {
            val newData = SortedItemList()
            val indexOfBLastInA = indexOfKey(lastB)
            newData.insertList(other.getItems())

            // When B's last key is A's final item, nothing is appended.
            if (indexOfBLastInA in 0..<(size() - 1)) {
                newData.insertList(
                    items.subList(
                        indexOfBLastInA + 1,//should start AFTER the end spot
                        size()
                    )
                )
            }
            return newData
        }

        // The same four cases follow with the roles of A and B swapped.
        if (other.containsKey(firstA) && other.containsKey(lastA)) {
            return other
        }
        if (other.containsKey(firstA)) {
            val newData = SortedItemList()
            val indexOfAFirstInB = other.indexOfKey(firstA)
            if (indexOfAFirstInB > 0) {
                newData.insertList(
                    other.getItems().subList(
                        0,
                        indexOfAFirstInB
                    )
                )
            }
            newData.insertList(items)
            return newData
        }
        if (other.containsKey(lastA)) {
            val newData = SortedItemList()
            newData.insertList(items)
            val indexOfALastInB = other.indexOfKey(lastA)
            if (indexOfALastInB < 0) return newData

            if (indexOfALastInB in 0..<(other.size() - 1)) {
                newData.insertList(
                    other.getItems().subList(
                        indexOfALastInB + 1,
                        other.size()
                    )
                )
            }
            return newData
        }
        // No boundary key of either list appears in the other.
        return null
    }
    /**
     * Uses the first and last items of any kind, unlike activeRangeFromFirst, which looks only at
     * data items.
     */
    fun activeRange(): IdRange? {
        val first = first() ?: return null
        val last = findLast() ?: return null
        return IdRange(first.dataSortId, last.dataSortId)
    }
    fun activeRangeFromFirst(): IdRange? {
        // The safe cast yields null when the found item is not a DataState.
        val firstDs = findFirstActive() as? PartitionStateViewType.DataState ?: return null
        val lastDs = findLastActive() as? PartitionStateViewType.DataState ?: return null
        return IdRange(firstDs.dataSortId, lastDs.dataSortId)
    }
    /**
     * Always returns false; initListener installs it so a listener exists, which moves mutations
     * to the main dispatcher.
     */
    private fun ignoreEvent(data: ListChange): Boolean = false
}
