package chat

import ir.melvono.baham.data.database.base.ParentChildItem

/** Rules of the threaded (parent and reply) rows of the chat lists. */
object ChatAdapter {
    /** A reply: it points at a parent row (a parent id of 0 means none). */
    fun isChildOf(item: ParentChildItem): Boolean = item.parentId > 0

    /** A row that has replies. */
    fun isParentOf(item: ParentChildItem): Boolean = item.childCount > 0

    /** The event that asks a chat list to load its rows again. */
    object Placeholder
}
