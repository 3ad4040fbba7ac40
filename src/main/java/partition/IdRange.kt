/*
 * Models an inclusive span of ids from start to end and tests single ids or other spans against
 * it; intersect builds on overlaps, and locate builds on isBefore and isAfter.
 */
package partition

import ir.melvono.baham.ui.base.partiotion.Move

open class IdRange(val start: Long, val end: Long) {
    fun contains(id: Long?): Boolean {
        if (id == null) return false
        return start <= id && end >= id
    }

    /**
     * Tells whether [id] lies before, after or within this range.
     */
    fun locate(id: Long): Move {
        if (isBefore(id)) return Move.BEFORE
        if (isAfter(id)) return Move.AFTER
        // Reached only when start <= id <= end.
        return Move.BETWEEN
    }

    fun overlaps(other: IdRange): Boolean {
        // Both bounds count, so 1..5 and 5..9 overlap at the shared id 5.
        return end >= other.start && start <= other.end
    }

    fun isBefore(id: Long): Boolean {
        return id < start
    }

    fun isAfter(id: Long): Boolean {
        return id > end
    }

    fun encloses(other: IdRange): Boolean {
        return start <= other.start && end >= other.end
    }

    fun intersect(other: IdRange): IdRange? {
        if (overlaps(other)) {
            // For example, 1..5 with 3..9 yields 3..5.
            return IdRange(kotlin.math.max(start, other.start), kotlin.math.min(end, other.end))
        }
        return null // No intersection
    }

    fun toLongRange(): LongRange {
        return LongRange(start, end)
    }
}
