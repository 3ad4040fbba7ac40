/*
 * Tells DiffUtil how FavoriteAdapter's old and new lists relate: two rows are the same item when
 * their models are equal, and their contents are unchanged when their ids match, with two nulls
 * counting as matching.
 */
package profile.adapters

import androidx.recyclerview.widget.DiffUtil
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel

class FavoriteDiffCallback(
    private val oldList: List<FavoriteUiModel?>,
    private val newList: List<FavoriteUiModel?>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition]?.id == newList[newItemPosition]?.id
    }
}
