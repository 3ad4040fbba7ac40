package ir.melvono.baham.data.database.base

/** A row that may have replies (children) or be one. */
interface ParentChildItem {
    val id: Long
    val sortId: Long
    val childCount: Int
    val parentId: Long
    fun isChild(): Boolean
    fun isParent(): Boolean
}
