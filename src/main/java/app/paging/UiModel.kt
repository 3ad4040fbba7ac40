package app.paging

import partition.AdapterItem

/**
 * A row that can own a block of child rows loaded under it (a comment and its replies).
 */
interface UiModel : AdapterItem {
    /** The id of the parent row this one belongs under, or null for a top-level row. */
    fun numericId(): Long?

    /** The change replaces an existing row. */
    val isUpdate: Boolean

    /** The change takes the row out of its parent's block. */
    val isMove: Boolean

    /** Changes the number of child rows by count. */
    fun offset(count: Int)
}
