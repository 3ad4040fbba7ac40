/*
 * Tells DiffUtil how ItemAdapter's old and new friend lists line up: two rows are the same item
 * when their profileId values match, with two null entries matching each other, and their contents
 * are unchanged when the models are equal.
 */
package profile.adapters

import androidx.recyclerview.widget.DiffUtil
import app.profile.model.FriendUiModel

class ItemDiffCallback(
    private val oldList: List<FriendUiModel?>,
    private val newList: List<FriendUiModel?>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition]?.profileId == newList[newItemPosition]?.profileId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
