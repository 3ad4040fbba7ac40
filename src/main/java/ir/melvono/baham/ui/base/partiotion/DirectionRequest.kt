package ir.melvono.baham.ui.base.partiotion

/**
 * Which page a paging request asks for, relative to its anchor. The SELF_ directions include
 * the anchor itself; FIRST and LAST ask for the ends of the list, BETWEEN for a closed range.
 */
enum class DirectionRequest {
    FIRST, LAST, AFTER, BEFORE, BETWEEN, SELF_AFTER, SELF_BEFORE;

    /** True when the page runs forward (ascending), false backward, null for a range. */
    fun isAfter(): Boolean? = when (this) {
        FIRST, AFTER, SELF_AFTER -> true
        LAST, BEFORE, SELF_BEFORE -> false
        BETWEEN -> null
    }

    /** The "selectMethod" value the server reads; [inclusive] asks for the anchors too. */
    fun getServerKey(inclusive: Boolean = false): String =
        if (inclusive && !name.startsWith("SELF_")) "self_" + name.lowercase() else name.lowercase()
}
