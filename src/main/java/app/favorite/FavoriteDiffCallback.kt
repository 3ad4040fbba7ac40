/*
 * Tells DiffUtil how an old and a new list of favorites differ. Rows match by id, and a matched
 * row is unchanged only if its selection state also agrees.
 */
package app.favorite

import androidx.recyclerview.widget.DiffUtil
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel

class FavoriteDiffCallback(
    private val oldList: List<EditFavoriteUiModel?>,
    private val newList: List<EditFavoriteUiModel?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // Null entries have null ids, so two nulls count as the same item.
        return oldList[oldItemPosition]?.id == newList[newItemPosition]?.id
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // For example, old id 5 selected and new id 5 unselected gives a change notification
        // instead of a remove and insert. Text is not compared, so a change to text alone is not
        // reported.
        return oldList[oldItemPosition]?.id == newList[newItemPosition]?.id &&
                oldList[oldItemPosition]?.isSelected == newList[newItemPosition]?.isSelected
    }
}
