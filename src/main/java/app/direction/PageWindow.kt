/*
 * Keeps adapter positions consistent while a pager jumps from the current partition to another.
 * loadWindow records a pending insertion of the target partition and notifies the pager of the
 * inserted items. It then calls applyShift, which records a pending removal range, scrolls and,
 * once the scroll finishes, notifies the removal and clears it. While either change is pending,
 * adjustIndex and resolveIndex translate positions using these fields. loadWindow suspends until
 * the shift callback runs, then moves the store's current index and launches trimming of the old
 * partition.
 */
package app.direction

import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import partition.AdapterUpdateListener
import partition.SyncController

class PageWindow(private val pageSize: Int) {

    /**
     * Integer division, so a pageSize of 5 gives 2.
     */
    val halfSize: Int = pageSize / 2

    var pager: AdapterUpdateListener? = null

    /**
     * A removeStart of -1 means no removal is pending; hasRemoval checks only this field, not
     * removeEnd.
     */
    var removeStart = -1
    var removeEnd = -1

    var offset = 0

    private var insertStart = -1
    private var insertCount = -1

    val isAdjusting: Boolean
        get() = hasInsertion || hasRemoval

    fun adjustIndex(index: Int): Int {
        if (!isAdjusting) return index
        // When only a removal is pending, insertCount is -1 and max clamps it to 0. With
        // insertCount 10, offset 4 and index 20, the result is 26.
        return index + max(0, insertCount) - offset
    }

    val hasRemoval: Boolean
        get() = removeStart != -1

    val hasInsertion: Boolean
        get() = insertStart != -1

    suspend fun applyShift(
        target: Int,
        forward: Boolean?,
        callback: (() -> Unit)?
    ) {
        withContext(Dispatchers.Main) {
            pager?.setAnimationsEnabled(false)

            val size = pager?.getLastVisiblePosition() ?: 0
            val start = pager?.getFirstVisiblePosition() ?: 0

            // A null forward is inferred by comparing the target with the first visible position.
            val isForward = forward ?: (target > start)

            val nextTarget: Int

            // Example: start 10, halfSize 2, target 30 and pageSize 5 give removeStart 12,
            // removeEnd 25, offset 13 and nextTarget 17.
            if (isForward) {
                removeStart = start + halfSize
                removeEnd = target - pageSize
                offset = removeEnd - removeStart
                nextTarget = target - offset
            } else {
                removeStart = target + pageSize
                removeEnd = size - halfSize
                offset = removeEnd - removeStart
                nextTarget = target
            }

            // A zero or negative offset clears the removal, so the scroll callback skips the
            // removal notification.
            if (offset > 0) {
                pager?.onItemRangeInserted(removeStart, offset)
            } else {
                clearRemoval()
            }
            // The removal is reported only after the scroll completes, so the items stay in place
            // while the view moves.
            pager?.scrollToPosition(nextTarget, isForward) {
                if (hasRemoval) {
                    pager?.onItemRangeRemoved(removeStart, offset)
                    clearRemoval()
                }
                pager?.setAnimationsEnabled(true)
                callback?.invoke()
            }
        }
    }

    suspend fun loadWindow(
        control: SyncController,
        target: Int,
        padding: Int?,
        callback: (() -> Unit)?,
    ) {
        val buffer = control.stateStore

        val index = buffer.currentIndex
        val curPartition = buffer.currentPartition

        val curIndex = buffer.currentIndex
        val nextPartition = buffer[target]

        // When padding is null, the shift lands halfway into the target partition.
        val shiftSize = padding ?: nextPartition.size() / 2

        val forward = target > curIndex

        val headIncrease = if (forward) 0 else nextPartition.size()
        val tailIncrease = if (forward) curPartition.size() else 0

        val nextTarget = if (forward) {
            shiftSize + curPartition.size()
        } else {
            shiftSize
        }

        insertStart = target
        insertCount = nextPartition.size()

        // Held until the shift animation's callback releases it
        val mutex = Mutex()
        mutex.lock()

        withContext(Dispatchers.Main) {
            pager?.setAnimationsEnabled(false)
            pager?.onItemRangeInserted(tailIncrease, insertCount)
            applyShift(
                target = nextTarget,
                forward = forward,
                callback = {
                    if (hasInsertion) {
                        pager?.onItemRangeRemoved(headIncrease, curPartition.size())
                        clearInsertion()
                    }

                    pager?.setAnimationsEnabled(true)
                    mutex.unlock()
                    callback?.invoke()
                }
            )
        }

        // This second lock suspends until the shift callback unlocks. The lock is then held
        // through the try block and released in finally.
        mutex.lock()

        try {
            control.stateStore.setCurrentIndex(target)
            control.scope.launch {
                // index was read before the move, so trimming targets the partition that was
                // current.
                control.stateStore.trimEdgePartition(index)
            }
        } finally {
            mutex.unlock()
        }
    }

    // Maps an adapter position to a (partition, position) pair while a shift is pending
    fun resolveIndex(index: Int, headSize: Int, tailSize: Int): Pair<Int, Int> {
        var i = index

        // Positions at or after removeStart are pushed past the pending removal range by offset.
        if (hasRemoval && index >= removeStart) {
            i += offset
        }

        if (isNotInserting) return headSize to i

        // With the inserted partition before the head, positions beyond its items belong to the
        // head, rebased by insertCount.
        if (insertStart < headSize && i >= insertCount)
            return headSize to (i - insertCount)

        if (insertStart < headSize) return insertStart to i

        // With the insertion after the head, positions past tailSize fall into the inserted
        // partition.
        if (i >= tailSize) return insertStart to (i - tailSize)

        return headSize to i
    }

    val isNotInserting: Boolean
        get() = !hasInsertion

    /**
     * These reset values are the sentinels that hasRemoval and adjustIndex test.
     */
    fun clearRemoval() {
        removeStart = -1
        removeEnd = -1
        offset = 0
    }

    fun clearInsertion() {
        insertStart = -1
        insertCount = -1
    }
}
