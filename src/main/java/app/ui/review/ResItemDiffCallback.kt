package app.ui.review

import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.model.ResItem

class ResItemDiffCallback(
    oldList: List<ResItem>,
    newList: List<ResItem>
) : BaseDiffCallback<ResItem>(oldList, newList) {
    /**
     * Both identity and content use equals, so any changed field is seen as a removal plus an
     * insertion rather than a change.
     */
    override fun isSameItem(oldItem: ResItem, newItem: ResItem): Boolean {
        return oldItem == newItem
    }

    override fun isSameContent(oldItem: ResItem, newItem: ResItem): Boolean {
        return oldItem == newItem
    }
}
