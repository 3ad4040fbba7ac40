package ir.melvono.baham.tools

import ir.melvono.baham.model.Reaction

/**
 * Comparator: مرتب‌سازی بر اساس count (نزولی).
 */
class ReactionCountComparator : java.util.Comparator<Reaction> {
    /**
     * Mirrors ButtonCountComparator, so results sort in the same order as buttons.
     */
    override fun compare(a: Reaction, b: Reaction): Int {
        return compareValues(b.count, a.count)
    }
}
