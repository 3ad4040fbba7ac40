/*
 * Keeps an ordered list of ViewState rows for a RecyclerView adapter, where data rows can be
 * followed by non-data rows (loading, error, empty) that stand in for pages still to arrive. Each
 * change to the list runs on Dispatchers.Main and, when a callback is set, is followed by a
 * matching AdapterUpdates notification. The mutex-taking entry points serialize whole operations
 * against each other, while insertPages, dropPlaceholders, prefetch, loadAdjacent and setLast run
 * without it. getItem fires the loadPage hook when the last data row is bound, and the loaded rows
 * come back through insertPages, which overwrites the trailing placeholders.
 */
package adapter

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PagingData(
    val pageSize: Int,
    private var loadPage: () -> Unit       // callback to trigger loading more items
) {
    var callback: AdapterUpdates? = null                  // callback for UI updates
    /**
     * Only refresh, addItem, addList, refreshList, updateWithDiff, insertItem and removeItem lock
     * it. Because Mutex is not reentrant, they call the private helpers rather than each other.
     */
    private val mutex = Mutex()                           // mutex for synchronizing access
    val pages = ArrayList<ViewState>()                    // raw list of items
    val size: Int
        get() = pages.size                                // total number of items

    // finds the index of a given ViewState
    fun indexOf(data: ViewState): Int = pages.indexOf(data)

    // Number of loading items appended on prefetch
    var prefetchDistance = 1

    // Determines if placeholder items are enabled
    var placeholdersEnabled = true

    // Determines if it is allowed to load anymore
    var loadable = true

    // Reset to 0 on refresh
    var skipped = 0

    // Data rows loaded since the last refresh
    var loadedCount = 0

    // trigger loading more items if needed
    fun getItem(index: Int, prefetch: Boolean): ViewState {
        // Loading is requested only when the very last row is bound with prefetch on and loading
        // allowed. A trailing loading, error or empty row blocks the request, so a page already
        // pending is not asked for twice.
        if(index == pages.lastIndex && prefetch && loadable) {
            val lastItem = this.lastItem
            if(lastItem != null && !lastItem.isNotData())
                loadPage()
        }
        return pages[index]
    }

    // returns the last item in the list, or null if the list is empty
    val lastItem: ViewState?
        get() = pages.lastOrNull()

    // puts a non-data item at the end, replacing a trailing non-data item
    suspend fun loadAdjacent(data: ViewState) {
        // Data rows are ignored here, so at most one trailing non-data row is swapped in or added
        // per call.
        if(data.isNotData()) {
            val last = lastItem
            if (last != null && last.isNotData())
                setLast(data)
            else
                addItemAtEnd(data)
        }
    }

    /**
     * Clears the list and makes it loadable again;
     * if a loading state is given, loading items are appended.
     */
    suspend fun refresh(loadingState: ViewState.LoadingState? = ViewState.LoadingState()) {
        mutex.withLock {
            refreshPages(loadingState)
        }
    }

    /**
     * Counters reset and the list empties on Main. With a loadingState, onRemoved is sent before
     * prefetch appends loading rows, so the adapter never sees old and new rows together. An empty
     * list skips onRemoved.
     */
    private suspend fun refreshPages(loadingState: ViewState.LoadingState?) {
        withContext(Dispatchers.Main) {
            loadable = true
            skipped = 0
            loadedCount = 0
            val localSize = size
            if(localSize > 0) {
                pages.clear()
                if(loadingState == null)
                    callback?.onRemoved(0, localSize)
                else {
                    callback?.onRemoved(0, localSize)
                    prefetch(loadingState)
                }
            } else
                loadingState?.let { prefetch(it) }
        }
    }

    /**
     * Walks back from the end until the first data row. An empty list or one ending in data gives
     * 0.
     */
    fun countTrailingLoadable(): Int {
        var loadableCount = 0
        var index = pages.size - 1
        while(index > -1 && pages[index].isNotData()) {
            loadableCount += 1
            index -= 1
        }
        return loadableCount
    }

    /**
     * Example: size 10 with 3 trailing loading rows gives index 7. Five rows overwrite rows 7 to 9
     * and the other 2 are appended, for size 12. One row overwrites row 7 and rows 8 and 9 are
     * removed. With placeholders off, the 3 rows are removed and all rows appended.
     */
    suspend fun insertPages(data: List<ViewState>) {
        val dataSize = data.size
        val availableSpace = countTrailingLoadable()
        val index = size - availableSpace
        if(placeholdersEnabled) {
            if(dataSize > availableSpace) {
                /*
                * replace the loading items, and
                * add the rest of the loaded data
                * */
                setItems(index, data.subList(0, availableSpace))
                addAllItems(data.subList(availableSpace, dataSize))
            } else if(availableSpace == dataSize) {
                setItems(index, data)
            } else {
                setItems(index, data)
                removeRange(index + data.size, availableSpace - dataSize)
            }
        } else {
            removeRange(index, availableSpace)
            addAllItems(data)
        }
    }

    /**
     * Example: 3 trailing placeholders at index 7 of 10. Row 7 becomes data and rows 8 and 9 are
     * removed. With no placeholders the item is simply appended.
     */
    suspend fun dropPlaceholders(data: ViewState) {
        /*
        * replaces the trailing loading items
        * with the given item
        * */
        val availableSpace = countTrailingLoadable()
        val index = size - availableSpace
        if(!placeholdersEnabled) {
            removeRange(index, availableSpace)
            addItemAtEnd(data)
        } else {
            if(availableSpace <= 0) {
                addAllItems(listOf(data))
            } else {
                setItem(index, data)
                if(availableSpace <= 1)
                    return
                removeRange(index + 1, availableSpace - 1)
            }
        }
    }

    /**
     * The same loadingState instance fills every appended slot. A trailing error or empty row is
     * reused as the first slot, so the tail still grows to prefetchDistance loading rows in total.
     */
    suspend fun prefetch(loadingState: ViewState = ViewState.LoadingState()) {
        val last = lastItem
        when(last) {
            is ViewState.LoadingState -> return
            is ViewState.ErrorState, is ViewState.EmptyState -> {
                setLast(loadingState)
                addAllItems(List<ViewState>(prefetchDistance - 1) { loadingState } )
            }
            else -> {
                addAllItems(List<ViewState>(prefetchDistance) { loadingState } )
            }
        }
    }

    private suspend fun addItemAtEnd(data: ViewState) {
        withContext(Dispatchers.Main) {
            // Inserting at size appends, and that index is reported to onItemInserted.
            val index = size
            pages.add(index, data)
            callback?.onItemInserted(index)
        }
    }

    suspend fun addItem(data: ViewState) {
        mutex.withLock {
            addItemAtEnd(data)
        }
    }

    suspend fun addList(listData: List<ViewState>) {
        mutex.withLock {
            addAllItems(listData)
        }
    }

    private suspend fun addAllItems(listData: List<ViewState>) {
        withContext(Dispatchers.Main) {
            val index = size
            pages.addAll(listData)
            callback?.onInserted(index, listData.size)
        }
    }

    suspend fun refreshList(listData: List<ViewState>) {
        mutex.withLock {
            replaceAll(listData)
        }
    }

    /**
     * Only onDataChanged is sent, so the adapter redraws everything instead of animating single
     * changes.
     */
    suspend fun replaceAll(listData: List<ViewState>) {
        withContext(Dispatchers.Main) {
            pages.clear()
            pages.addAll(listData)
            callback?.onDataChanged()
        }
    }

    // Optional DiffCallback property
    var diffFunction: ((old: List<ViewState>, new: List<ViewState>) -> DiffUtil.Callback)? = null

    suspend fun updateWithDiff(newList: List<ViewState>) {
        mutex.withLock {
            val callbackFn = diffFunction
            if (callbackFn == null) {
                replaceAll(newList)
                return
            }

            // The diff runs on the caller's dispatcher against a copy of the current rows taken
            // on Main. Only the copy and the swap run on Main.
            val oldList: List<ViewState> = withContext(Dispatchers.Main) { ArrayList(pages) }
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(
                callbackFn(oldList, newList)
            )

            // Holding the lock keeps the other locked operations from changing pages between the
            // copy and the swap.
            applyDiff(newList, diffResult)
        }
    }

    /**
     * The new rows replace the old before setObserver receives the DiffResult, so its update
     * events describe the list now stored.
     */
    suspend fun applyDiff(newList: List<ViewState>, diffResult: DiffUtil.DiffResult) {
        withContext(Dispatchers.Main) {
            pages.clear()
            pages.addAll(newList)
            callback?.setObserver(diffResult)
        }
    }

    suspend fun insertItem(index: Int, data: ViewState, payload: Any? = null) {
        mutex.withLock {
            setItem(index, data, payload)
        }
    }

    /**
     * On an empty list the index is -1, which setItem ignores.
     */
    suspend fun setLast(data: ViewState, payload: Any? = null) {
        setItem(size-1, data, payload)
    }

    private suspend fun setItem(index: Int, data: ViewState, payload: Any? = null) {
        withContext(Dispatchers.Main) {
            // Out-of-range indices are dropped without a notification. A non-null payload goes to
            // onItemChanged for a partial rebind, otherwise onPositionChanged.
            if(index >= 0 && index < size) {
                pages[index] = data
                if(payload != null)
                    callback?.onItemChanged(index, payload)
                else
                    callback?.onPositionChanged(index)
            }
        }
    }

    private suspend fun setItems(index: Int, listData: List<ViewState>, payload: Any? = null) {
        withContext(Dispatchers.Main) {
            // The whole range must fit inside the current list. Otherwise nothing is written and
            // nothing is reported.
            if(index >= 0 && index + listData.size <= size) {
                for(i in listData.indices)
                    pages[index + i] = listData[i]
                if(payload != null)
                    callback?.onRangeChanged(index, listData.size, payload)
                else
                    callback?.onRangeChanged(index, listData.size)
            }
        }
    }

    suspend fun removeItem(index: Int) {
        mutex.withLock {
            removeAt(index)
        }
    }

    private suspend fun removeAt(index: Int) {
        withContext(Dispatchers.Main) {
            // An index outside the list leaves it unchanged and sends no notification.
            if(index >= 0 && index < size) {
                pages.removeAt(index)
                callback?.onItemRemoved(index)
            }
        }
    }

    private suspend fun removeRange(index: Int, rangeSize: Int) {
        withContext(Dispatchers.Main) {
            if(index >= 0 && index + rangeSize <= size) {
                // Removing at the same index each time works because later rows shift down after
                // each removal. A rangeSize of 0 still sends onRemoved with a count of 0.
                for(i in 0 until rangeSize)
                    pages.removeAt(index)
                callback?.onRemoved(index, rangeSize)
            }
        }
    }

}
