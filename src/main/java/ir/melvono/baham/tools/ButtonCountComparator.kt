package ir.melvono.baham.tools

import ir.melvono.baham.tools.ReactionGroupHolder.ReactionButton

/**
 * مرتب‌سازی دکمه‌ها برای sort — به ترتیب count نزولی.
 */
class ButtonCountComparator : java.util.Comparator<ReactionButton> {
    /**
     * Ties return 0, so a stable sortWith keeps tied buttons in their current order.
     */
    override fun compare(lhs: ReactionButton, rhs: ReactionButton): Int {
        // مقاصد: بالاترین count جلوتر باشه => rhs vs lhs
        return compareValues(rhs.reaction.count, lhs.reaction.count)
    }
}
