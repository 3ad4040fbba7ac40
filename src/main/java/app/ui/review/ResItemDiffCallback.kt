/*
 * Compares entries with equals for both identity and content. Any changed field therefore makes
 * DiffUtil treat the item as removed and inserted.
 */
package app.ui.review

import adapter.ViewState
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.model.ResItem

class ResItemDiffCallback(
    oldList: List<ViewState>,
    newList: List<ViewState>
) : BaseDiffCallback(oldList, newList) {
    override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }

    override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
        return oldItem == newItem
    }
}
