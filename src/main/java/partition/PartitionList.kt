/*
 * Keeps an ordered list of SortedItemList partitions for a paged list, one of which is current and
 * is the one read and edited directly. Pages come in through applyPageResult or insertLoadedPage.
 * The first call updates the firstItem/lastItem edge markers, then merges the page with
 * neighbouring partitions and grows the current partition at its head or tail. The second call
 * inserts the page as its own partition, ordered by the start of its range, and then folds
 * adjacent partitions together. Non-data states sit at the ends of the current partition and are
 * swapped by the direction handlers, and resolveItemAt maps adapter positions through PageWindow,
 * reporting edges to pageListener on the way.
 */
package partition

import android.util.Log
import app.config.PagingRequest
import app.direction.PageWindow
import app.paging.adapter.FilterResult
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.ui.comment.domin.model.CommentUi

/**
 * Extends ArrayList, so list indices are partition indices, and currentIndex has to stay in step
 * with currentPartition across every insert and removal made here.
 */
class PartitionList(
    private val pageSize: Int,
    private val scrollManager: PageWindow,
    private val pageListener: ((Edge) -> Unit),
    private var eventListener: ((ListChange) -> Boolean)
) : ArrayList<SortedItemList>() {
    /**
     * Index of currentPartition in this list. Insertions at or before it and removals before it
     * shift it, so it keeps naming the same partition.
     */
    var currentIndex: Int = 0
        private set
    var currentPartition: SortedItemList = SortedItemList()
        private set

    /**
     * Head and tail markers of the data set, filled only by updateEdgesFor while still null;
     * notifyEdgeState reads them through firstItemIfHead/lastItemIfTail.
     */
    private var firstItem: PartitionStateViewType? = null
    private var lastItem: PartitionStateViewType? = null
    /**
     * Page number handed to the loading-state SortedItemList constructors; it is never changed
     * here, so fetches pass 1, or startPage - 1 = 0 when replacing a state item.
     */
    private var startPage: Int = 1
    var changeListener: (() -> Unit)? = null

    /**
     * The initial partition becomes current at index 0 and is wired to eventListener so list
     * changes flow before any page arrives.
     */
    init {
        add(currentPartition)
        currentPartition.setListener(listener = eventListener)
        // lastIndex is 0 here, because the list holds only the initial partition.
        currentIndex = lastIndex
    }

    /**
     * With current at 3, removing index 1 moves current to 2, so it still names the same
     * partition; changeListener fires after every removal.
     */
    fun removePartitionAt(pos: Int) {
        // current partition is never removed -> precondition
        if (pos == currentIndex) throw Exception("Cannot remove current partition at index $pos")
        super.removeAt(pos)
        // if removal happened before current index -> shift current index back
        if (currentIndex > pos) currentIndex--
        changeListener?.invoke()
    }

    override val size: Int get() = super.size


    /**
     * Head item of the current partition, read by handleDirectionHead, fetchAfterCurrent and
     * notifyEdgeState.
     */
    val currentItem: PartitionStateViewType? get() = currentPartition.first()
    /**
     * Stores the head marker and logs it. Text is shown only for a DataState holding a CommentUi;
     * otherwise the safe-cast chain yields null, and the catch logs the sort key if building the
     * message throws.
     */
    fun updateFirstItem(i: PartitionStateViewType?) {
        firstItem = i
        try {

            Log.i("CHANGE HEAD",
                "firstItemUpdateWith -> : ${((i as? PartitionStateViewType.DataState)?.viewModel as? CommentUi)?.text}")
        }catch (e:Exception){
            Log.i("CHANGE HEAD", "firstItemUpdateWith  getSortKey-> : ${i?.dataSortKey}")

        }
    }

    /**
     * Tail counterpart of updateFirstItem, logging in the same way.
     */
    fun updateLastItem(j: PartitionStateViewType?) {
        lastItem = j
        try {

            Log.i("CHANGE HEAD",
                "lastItemUpdateWith -> : ${((j as? PartitionStateViewType.DataState)?.viewModel as? CommentUi)?.text}")
        }catch (e:Exception){
            Log.i("CHANGE HEAD", "lastItemUpdateWith  getSortKey-> : ${j?.dataSortKey}")

        }
    }

    /**
     * The stored marker is reported only while the current partition is the first (or last) one in
     * this list, so it stays hidden while other partitions lie beyond.
     */
    val firstItemIfHead: PartitionStateViewType? get() = if (isAtHead()) firstItem else null
    val lastItemIfTail: PartitionStateViewType? get() = if (isAtTail()) lastItem else null

    fun locateItem(data: PartitionStateViewType): Pair<Int, Int>? = locateSortKey(data.dataSortKey)
    /**
     * Returns (partition index, item index) for the first partition holding the key, or null. For
     * example, a key at position 4 of partition 2 gives 2 to 4.
     */
    fun locateSortKey(sortKey: String): Pair<Int, Int>? {
        val bi = indexOfFirst { it.containsKey(sortKey) }
        if (bi == -1) return null
        val ti = this[bi].indexOfKey(sortKey)
        if (ti == -1) return null
        return bi to ti
    }


    /**
     * Same lookup as locateSortKey, but it returns the item; updateEdgesFor uses it to turn a
     * request's sortId into an edge item when a page comes back empty.
     */
    fun findItemBySortKey(sortKey: String): PartitionStateViewType? {

        val bi = indexOfFirst { it.containsKey(sortKey) } // partition index
        if (bi == -1) return null

        val ti = this[bi].indexOfKey(sortKey)  // item index in partition
        if (ti == -1) return null
        return this[bi][ti]
    }

    /**
     * Returns the index of the first partition whose active range starts after the incoming one,
     * keeping the list ordered by range start. Partitions with no active range are skipped, and
     * size means append. For example, starts 10 and 30 with incoming 20 give 1. Returns null when
     * the incoming page has no active range.
     */
    fun findInsertIndex(partition: SortedItemList): Int? {
        val range = partition.activeRangeFromFirst() ?: return null

        for (i in 0 until size) {
            val current = this[i].activeRangeFromFirst() ?: continue
            if (range.start < current.start) return i
        }
        return size
    }


    /**
     * Values outside 0 until size are ignored. initListener is called on the outgoing partition
     * before the switch, and the new current partition is given eventListener.
     */
    fun setCurrentIndex(f: Int) {
        if (f in 0..<size) {
            currentPartition.initListener()
            this.currentIndex = f
            this.currentPartition = this[f]
            // Attach listener to ensure new current partition observes edges
            currentPartition.setListener(listener = this.eventListener)
        }
    }

    val currentSize: Int get() = currentPartition.count()

    /**
     * Gives one IdRange per partition that has one, in list order; fromCurrent picks activeRange
     * instead of activeRangeFromFirst.
     */
    fun collectSortKeys(fromCurrent: Boolean): MutableList<IdRange> {
        val partitions = mutableListOf<IdRange>()

        forEach { partition ->
            if (fromCurrent) {
                partition.activeRange()?.let(partitions::add)
            } else {
                partition.activeRangeFromFirst()?.let(partitions::add)
            }
        }

        return partitions
    }


    /**
     * Finds where data belongs inside the partition that holds its key, ordering by dataSortId
     * among DataState items whose id is not negative.
     */
    fun findRangeFor(data: PartitionStateViewType): Pair<Int, Int>? {

        val timestamp = data.dataSortId
        // An item with a negative sort id gets no position.
        if (timestamp < 0L) return null
        // find bucket
        val bi = indexOfFirst { it.containsKey(data.dataSortKey) }
        if (bi == -1) return null

        val bucket = this[bi]

        // collect active DataState indices
        val activeIdx = mutableListOf<Int>()
        bucket.indices().forEach { idx ->
            val item = bucket[idx]
            if (item is PartitionStateViewType.DataState && item.dataSortId >= 0L) {
                activeIdx.add(idx)
            }
        }

        // binary search insertion point (first active item with timestamp > timestamp)
        var lo = 0
        var hi = activeIdx.size
        while (lo < hi) {
            val mid = (lo + hi) / 2
            val item = bucket[activeIdx[mid]] as PartitionStateViewType.DataState
            if (timestamp < item.dataSortId) hi = mid
            else lo = mid + 1
        }

        // lo indexes activeIdx, so it is mapped back to a partition index; past every active item,
        // the partition size means append.
        val ti = if (lo < activeIdx.size) activeIdx[lo] else bucket.size()
        return Pair(bi, ti)
    }

    /**
     * The edge notification runs first. Then PageWindow maps the adapter position, given the
     * current index and size, to (partition, item), and the !! makes a null at that slot throw.
     */
    fun resolveItemAt(position: Int, prefetch: Boolean): PartitionStateViewType {
        notifyEdgeState(position, prefetch)
        val mapped = scrollManager.resolveIndex(position, currentIndex, currentPartition.size())
        val targetPartition = this[mapped.first]
        return targetPartition[mapped.second]!!
    }

    suspend fun applyPageResult(request: PagingRequest, rawItems: FilterResult) {


        // An empty page onto an empty current partition only adds an EmptyState, skipping the edge
        // updates and changeListener.
        if (currentPartition.size() == 0 && rawItems.data.isEmpty()) {
            currentPartition.insertItem(PartitionStateViewType.EmptyState())
            return
        }

        val partition = SortedItemList(rawItems.data as List<PartitionStateViewType>)

        // Edges are taken from the raw page before it is merged into the current partition.
        updateEdgesFor(request, partition, rawItems.loadFromServer)

        // FIRST and isAfter() false grow the current partition at its head; LAST, isAfter() true
        // and a null isAfter() grow its tail.
        when {
            request.direction == DirectionRequest.FIRST -> {
                prependPartition(partition)
            }

            request.direction == DirectionRequest.LAST -> {
                appendPartition(partition)
            }

            request.direction.isAfter() == true -> {
                appendPartition(partition)
            }

            request.direction.isAfter() == false -> {
                prependPartition(partition)
            }

            else -> appendPartition(partition)
        }
        changeListener?.invoke()
    }

    /**
     * Places the page as a separate partition beside the others, instead of merging it into the
     * current one.
     */
    suspend fun insertLoadedPage(request: PagingRequest, rawItems: FilterResult) {

        val incoming = SortedItemList(rawItems.data as List<PartitionStateViewType>)

        updateEdgesFor(request, incoming, rawItems.loadFromServer)

        // With only an empty current partition there is nothing to place it beside, so the page
        // goes through applyPageResult, which runs updateEdgesFor again.
        if (size == 1 && currentPartition.count() == 0) {
            applyPageResult(request, rawItems)
            return
        }

        val insertIndex = findInsertIndex(incoming) ?: return

        // Inserting at or before the current slot pushes current right; for example, current 1
        // with insertIndex 1 makes current 2.
        if (currentIndex >= insertIndex) {
            currentIndex++
        }
        super.add(insertIndex, incoming)
        // The new partition may overlap its neighbours, so adjacent ones are folded together.
        mergeNeighbors()
        changeListener?.invoke()
    }

    /**
     * Leading non-data items are dropped first so the page joins the first data item.
     * mergeBackward then absorbs and removes the earlier partitions that merge with the page.
     */
    suspend fun prependPartition(incoming: SortedItemList) {
        val overlapStart = countLeadingLoaded()
        currentPartition.removeRange(0, overlapStart)
        val merged = mergeBackward(incoming)
        currentPartition.insertAll(merged, 0)

    }

    /**
     * Mirror of prependPartition for the tail: trailing non-data items go, then partitions after
     * current are merged in by mergeForward.
     */
    suspend fun appendPartition(incoming: SortedItemList) {
        val overlapEnd = countTrailingLoaded()
        // removeRange receives the start of the trailing states and the trailing count; the
        // partition's own removeRange semantics decide which items that covers.
        val lastIndex = currentPartition.lastIndex()
        currentPartition.removeRange(lastIndex - overlapEnd + 1, overlapEnd)
        val merged = mergeForward(incoming)
        currentPartition.insertAll(merged)
    }


    /**
     * Sets firstItem/lastItem only while they are unset, and only when hasMore (the page's
     * loadFromServer flag) is true. A page shorter than pageSize records the end it was loaded
     * toward. LAST and FIRST always record their own end, and record the opposite end only from a
     * short page.
     */
    fun updateEdgesFor(
        pagingRequest: PagingRequest,
        target: SortedItemList,
        hasMore: Boolean,
    ) {
        if (!hasMore) return
        when (pagingRequest.direction) {
            DirectionRequest.LAST -> {
                if (lastItem == null) {
                    updateLastItem(target.findLastActive())
                }
                if (firstItem == null && target.size() < pageSize) {
                    updateFirstItem(target.findFirstActive())
                }
            }

            DirectionRequest.FIRST -> {
                if (firstItem == null) {
                    updateFirstItem(target.findFirstActive())
                }
                if (lastItem == null && target.size() < pageSize) {
                    updateLastItem(target.findLastActive())
                }
            }

            DirectionRequest.SELF_AFTER, DirectionRequest.AFTER -> {
                if (lastItem == null) {
                    // An empty page after the anchor makes the anchor itself, looked up by sortId,
                    // the last item.
                    if (target.isEmpty()) {
                        updateLastItem(findItemBySortKey(pagingRequest.sortId.toString()))
                    } else if (target.size() < pageSize) {
                        updateLastItem(target.findLast())
                    }
                }
            }

            DirectionRequest.SELF_BEFORE, DirectionRequest.BEFORE -> {
                if (firstItem == null) {
                    if (target.isEmpty()) {
                        updateFirstItem(findItemBySortKey(pagingRequest.sortId.toString()))
                    } else if (target.size() < pageSize) {
                        updateFirstItem(target.first())
                    }
                }
            }

            DirectionRequest.BETWEEN -> {
                if (target.size() < pageSize) {
                    if (firstItem == null || lastItem == null) {
                        val index = target.indexOfKey(pagingRequest.sortId.toString())
                        // An anchor missing from the page leaves both markers unset.
                        if (index < 0) return
                        val afterCount = target.size() - index
                        val limit = pageSize
                        // With pageSize 20, resBefore is 9 and resAfter is 10. An anchor at index
                        // 5 of a 15-item page has fewer than 9 items before it, so the head is
                        // recorded. Its afterCount of 10 is not below 10, so the tail stays open.
                        val resBefore = limit / 2 - 1
                        val resAfter = limit / 2
                        if (index < resBefore && firstItem == null) {
                            updateFirstItem(target.first())
                        }
                        if (afterCount < resAfter && lastItem == null) {
                            updateLastItem(target.findLast())
                        }

                    }
                }
            }
        }
    }

    /**
     * Puts a state item at the head or tail of the current partition, using the same direction
     * split as applyPageResult.
     */
    suspend fun applyDirectionState(request: DirectionRequest, state: PartitionStateViewType) {
        when {
            request == DirectionRequest.FIRST -> handleDirectionHead(state)
            request == DirectionRequest.LAST -> handleDirectionTail(state)
            request.isAfter() == true -> handleDirectionTail(state)
            request.isAfter() == false -> handleDirectionHead(state)
            else -> handleDirectionTail(state)
        }
        changeListener?.invoke()
    }

    /**
     * Same dispatch as applyDirectionState.
     */
    suspend fun updateDirectionState(request: DirectionRequest, state: PartitionStateViewType) {
        when {
            request == DirectionRequest.FIRST -> handleDirectionHead(state)
            request == DirectionRequest.LAST -> handleDirectionTail(state)
            request.isAfter() == true -> handleDirectionTail(state)
            request.isAfter() == false -> handleDirectionHead(state)
            else -> handleDirectionTail(state)
        }
        changeListener?.invoke()
    }

    suspend fun loadDirection(request: DirectionRequest) {
        // LAST and non-FIRST requests whose isAfter() is true or null set EmptyState at the
        // default position; FIRST and "before" directions set it at index 0.
        if (request == DirectionRequest.LAST || (request != DirectionRequest.FIRST && request.isAfter() != false)) {
            currentPartition.setItem(PartitionStateViewType.EmptyState())
        } else {
            currentPartition.setItem(PartitionStateViewType.EmptyState(), 0)
        }
        changeListener?.invoke()
    }

    /**
     * Unlike most mutators here, this does not invoke changeListener.
     */
    suspend fun loadInitial() {
        if (currentPartition.size() == 0) {
            currentPartition.insertItem(PartitionStateViewType.EmptyState())
        }
    }

    /**
     * FIRST and isAfter() false go to fetchAfterCurrent, which works at index 0. LAST, isAfter()
     * true and null go to fetchBeforeCurrent, which works on lastPartitionItem.
     */
    suspend fun dispatchDirection(request: DirectionRequest) {
        when {
            request == DirectionRequest.FIRST -> fetchAfterCurrent()
            request == DirectionRequest.LAST -> fetchBeforeCurrent()
            request.isAfter() == true -> fetchBeforeCurrent()
            request.isAfter() == false -> fetchAfterCurrent()
            else -> fetchBeforeCurrent()
        }
        changeListener?.invoke()
    }

    /**
     * Counts non-data items before the first data item; a partition holding only 2 states gives 2,
     * and an empty one gives 0. The !! makes a null slot throw.
     */
    fun countLeadingLoaded(): Int {
        var n = 0;
        val leading = currentPartition.size()
        for (i in 0 until leading) {
            val item = currentPartition[i]!!
            if (item.isNotData()) {
                n++
            } else {
                break
            }
        }
        return n
    }

    /**
     * Same count as countLeadingLoaded, scanning from the last index down.
     */
    fun countTrailingLoaded(): Int {
        var n = 0;
        val end = currentPartition.size() - 1
        for (i in end downTo 0) {
            val item = currentPartition[i]!!
            if (item.isNotData()) {
                n++
            } else {
                break
            }
        }
        return n
    }

    /**
     * Decides by the current head item. A loading, request, error or empty head is replaced in
     * place at 0, while any other head, including null, gets the state inserted before it.
     */
    suspend fun handleDirectionHead(state: PartitionStateViewType) {
        val leadingLoaded = countLeadingLoaded()
        val item = currentItem
        when (item) {
            is PartitionStateViewType.LoadingState -> {
                // The count passed is leadingLoaded - 1, so a single leading loading state passes
                // 0 before index 0 is replaced.
                currentPartition.removeRange(0, leadingLoaded - 1)
                currentPartition.setItem(state, 0)
                return
            }

            is PartitionStateViewType.RequestState -> {
                if (state is PartitionStateViewType.RequestState) {
                    // A request replacing a request passes the "upload" tag to setItem.
                    currentPartition.setItem(state, 0, "upload")
                    return
                }
                currentPartition.setItem(state, 0)
                return
            }

            is PartitionStateViewType.ErrorState,
            is PartitionStateViewType.EmptyState -> {
                currentPartition.setItem(state, 0)
                return
            }

            else -> {

            }
        }

        currentPartition.insertItem(state, 0)
        return
    }

    /**
     * Tail mirror of handleDirectionHead, driven by lastPartitionItem.
     */
    suspend fun handleDirectionTail(state: PartitionStateViewType){
        val trailingLoaded = countTrailingLoaded()
        val item = lastPartitionItem
        val lastIndex = currentPartition.lastIndex()
        when (item) {
            is PartitionStateViewType.LoadingState -> {
                currentPartition.removeRange(lastIndex, trailingLoaded - 1)
                currentPartition.setItem(state, currentPartition.lastIndex())
                return
            }

            is PartitionStateViewType.RequestState -> {
                if (state is PartitionStateViewType.RequestState) {
                    // A request replacing a request passes the "update" tag to setItem.
                    currentPartition.setItem(state, updateString = "update")
                    return
                }
                currentPartition.setItem(state)
                return
            }

            is PartitionStateViewType.ErrorState,
            is PartitionStateViewType.EmptyState -> {
                currentPartition.setItem(state)
                return
            }

            else -> {

            }
        }
        currentPartition.insertItem(state)
        return
    }

    /**
     * Returns at once when the tail is already loading. A request, error or empty tail is replaced
     * by loadingState, and a SortedItemList built with page startPage - 1 is inserted as well. A
     * data tail only gets one built with startPage.
     */
    suspend fun fetchBeforeCurrent(loadingState: PartitionStateViewType = PartitionStateViewType.LoadingState()) {
        val lastItem = lastPartitionItem
        when (lastItem) {
            is PartitionStateViewType.LoadingState -> return

            is PartitionStateViewType.RequestState,
            is PartitionStateViewType.ErrorState,
            is PartitionStateViewType.EmptyState -> {
                currentPartition.setItem(loadingState)
                val sk = SortedItemList(loadingState, startPage - 1)
                currentPartition.insertAll(sk)
                return
            }

            else -> {
                val sk = SortedItemList(loadingState, startPage)
                currentPartition.insertAll(sk)
            }
        }
    }

    /**
     * Head mirror of fetchBeforeCurrent: same cases, with the replacement and insertion at index
     * 0.
     */
    suspend fun fetchAfterCurrent(loadingState: PartitionStateViewType = PartitionStateViewType.LoadingState()) {
        val firstItem = currentItem
        when (firstItem) {
            is PartitionStateViewType.LoadingState -> return

            is PartitionStateViewType.RequestState,
            is PartitionStateViewType.ErrorState,
            is PartitionStateViewType.EmptyState -> {
                currentPartition.setItem(loadingState, 0)
                val sk = SortedItemList(loadingState, startPage - 1)
                currentPartition.insertAll(sk, 0)
                return
            }

            else -> {
                val sk = SortedItemList(loadingState, startPage)
                currentPartition.insertAll(sk, 0)
            }
        }
    }


    /**
     * Head and tail refer to the current partition's place in this list, not to whether data ends
     * there.
     */
    fun isAtHead(): Boolean = currentIndex == 0
    fun isAtTail(): Boolean = currentIndex == lastIndex

    /**
     * Passes over adjacent pairs, restarting after each merge because indices shift, until no pair
     * merges. The current partition object is kept: when it takes part, the merged items outside
     * its active range are copied into it and the other partition is removed.
     */
    suspend fun mergeNeighbors() {
        if (size < 2) return

        var mergedAny: Boolean
        do {
            mergedAny = false
            var i = 0
            while (i < size - 1) {
                val left = this[i]
                val right = this[i + 1]
                val merged = left.mergeWith(right)
                if (merged != null) {
                    val mergedItems = merged.getItems()

                    // super.removeAt is used directly: the removed partition is never the current one.
                    if (currentIndex == i) {
                        // current partition is kept: copy the merged items around its active range
                        val lastKey = left.findLastActive()?.dataSortKey
                        // lastPos + 1 is the first merged item past left's last active one;
                        // lastPos 4 in a merged size of 7 copies items 5 and 6 to the end.
                        val lastPos = merged.indexOfKey(lastKey ?: "")
                        if (lastKey != null && lastPos >= 0 && lastPos + 1 < merged.size()) {
                            currentPartition.insertItems(mergedItems.subList(lastPos + 1, mergedItems.size))
                        }
                        val firstKey = left.findFirstActive()?.dataSortKey
                        val firstPos = merged.indexOfKey(firstKey ?: "")
                        // firstPos > 0 means merged items come before left's first active one;
                        // items 0 until firstPos go in at the front.
                        if (firstKey != null && firstPos > 0) {
                            currentPartition.insertItems(mergedItems.subList(0, firstPos), 0)
                        }
                        super.removeAt(i + 1)
                    } else if (currentIndex == i + 1) {
                        // current partition is kept: copy the merged items around its active range
                        val firstKey = right.findFirstActive()?.dataSortKey
                        val firstPos = merged.indexOfKey(firstKey ?: "")
                        if (firstKey != null && firstPos > 0) {
                            currentPartition.insertItems(mergedItems.subList(0, firstPos), 0)
                        }
                        val lastKey = right.findLastActive()?.dataSortKey
                        val lastPos = merged.indexOfKey(lastKey ?: "")
                        if (lastKey != null && lastPos >= 0 && lastPos + 1 < merged.size()) {
                            currentPartition.insertItems(mergedItems.subList(lastPos + 1, mergedItems.size))
                        }
                        super.removeAt(i)
                        // Removing the left partition moves the current one down to i.
                        currentIndex = i
                    } else {
                        this[i] = merged
                        super.removeAt(i + 1)
                        // Removing i + 1 shifts any later current index down by one.
                        if (currentIndex > i + 1) currentIndex--
                    }
                    mergedAny = true
                    break
                }
                i++
            }
        } while (mergedAny)
        changeListener?.invoke()
    }

    /**
     * Merges the incoming page with partitions after current, stopping at the first that does not
     * merge; partitions up to and including the last one in the list are examined.
     */
    suspend fun mergeForward(partition: SortedItemList): SortedItemList {
        var result = partition
        var higherCurrent: Int = currentIndex + 1
        val lastIdx: Int = lastIndex
        // Each removal shifts later partitions left, so indexReduce keeps the read index in step.
        // For example, with current 0 and partitions 1 and 2 merging, the reads are this[1] and
        // then this[2 - 1].
        var indexReduce = 0
        if (higherCurrent > lastIdx) return result
        while (higherCurrent <= lastIdx) {
            val incoming = this[higherCurrent - indexReduce]
            val forwardMerged = result.mergeWith(incoming) ?: break
            // removePartitionAt also invokes changeListener on each removal.
            removePartitionAt(higherCurrent - indexReduce)
            indexReduce++
            if (higherCurrent == lastIdx) {
                result = forwardMerged
                break
            }
            higherCurrent++
            result = forwardMerged
        }
        return result
    }

    /**
     * Merges the page with partitions before current, nearest first, stopping at the first that
     * does not merge. Each removal lies below currentIndex, so removePartitionAt lowers
     * currentIndex while lowerCurrent moves down with it.
     */
    suspend fun mergeBackward(partition: SortedItemList): SortedItemList {
        var result = partition
        var lowerCurrent: Int = currentIndex - 1
        val firstIdx: Int = 0
        while (lowerCurrent >= firstIdx) {
            val incoming = this[lowerCurrent]
            val merged = result.mergeWith(incoming) ?: break
            removePartitionAt(lowerCurrent)
            result = merged
            lowerCurrent--
        }
        return result
    }

    /**
     * Strips leading and trailing non-data items from a non-current partition; an index that is
     * out of range or is the current one is ignored.
     */
    suspend fun trimEdgePartition(index: Int) {
        if (index == currentIndex) return
        if (index < 0 || index >= size) return

        val partition = this[index]

        var leading = 0
        for (i in 0 until partition.size()) {
            if (partition[i]?.isNotData() == true) leading++ else break
        }
        if (leading > 0) {
            partition.removeRange(0, leading)
        }

        // The trailing scan runs on what remains after the leading removal.
        var trailing = 0
        for (i in partition.size() - 1 downTo 0) {
            if (partition[i]?.isNotData() == true) trailing++ else break
        }
        if (trailing > 0) {
            // For example, size 6 with 2 trailing states gives start 4.
            val start = partition.size() - trailing
            partition.removeRange(start, trailing)
        }
    }


    val firstItemValue: PartitionStateViewType? get() = firstItem
    val lastItemValue: PartitionStateViewType? get() = lastItem

    /**
     * Tail item of the current partition, read by handleDirectionTail, fetchBeforeCurrent and
     * notifyEdgeState.
     */
    val lastPartitionItem: PartitionStateViewType? get() = currentPartition.findLast();

    val currentIndexValue: Int get() = currentIndex

    val currentPartitionValue: SortedItemList get() = currentPartition


    /**
     * Asks pageListener for more only when prefetch is set and PageWindow is not adjusting.
     * Position 0 with a data head sends Edge.First, and the current partition's last index with a
     * data tail sends Edge.Last. The flag tells whether that end's marker is known and the
     * partition is at that end. A one-item partition at position 0 sends both.
     */
    fun notifyEdgeState(pos: Int, prefetch: Boolean) {
        if (!prefetch) return
        if (scrollManager.isAdjusting) return
        if (pos == 0) {
            val currentFirst = currentItem
            currentFirst?.let { item ->
                if (item.isData()) {
                    pageListener(Edge.First(item as PartitionStateViewType.DataState, firstItemIfHead != null))
                }
            }
        }
        if (pos == currentPartition.lastIndex()) {
            val currentLast = lastPartitionItem;
            currentLast?.let { item ->
                if (item.isData()) {
                    pageListener(Edge.Last(item as PartitionStateViewType.DataState, lastItemIfTail != null))
                }
            }
        }
    }
}
