/*
 * Compares old and new adapter items for DiffUtil. Each item is cast to CommentUi, and the check
 * is delegated to itemsMatch and contentsMatch, which both return true for any pair.
 */
package comment.adapter

import partition.PartitionStateViewType
import partition.ListDiffCallback
import ir.melvono.baham.ui.comment.domin.model.CommentUi

class CommentDiffCallback(
    oldList: List<PartitionStateViewType>,
    newList: List<PartitionStateViewType>
) : ListDiffCallback(oldList, newList) {

    /**
     * Any item that is not a CommentUi throws ClassCastException at this cast.
     */
    override fun isSameItem(oldItem: Any, newItem: Any): Boolean {
        return itemsMatch(oldItem as CommentUi, newItem as CommentUi)
    }

    override fun isSameContent(oldItem: Any, newItem: Any): Boolean {
        return contentsMatch(oldItem as CommentUi, newItem as CommentUi)
    }

    fun itemsMatch(oldItem: CommentUi, newItem: CommentUi): Boolean {
        return true
    }

    fun contentsMatch(oldItem: CommentUi, newItem: CommentUi): Boolean {
        return true
    }
}
