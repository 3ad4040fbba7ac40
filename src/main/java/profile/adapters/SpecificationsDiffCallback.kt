/*
 * Tells DiffUtil how two nullable SpecificationsUiModel lists differ: rows match by iconRes, and
 * contents compare with equals.
 */
package profile.adapters

import androidx.recyclerview.widget.DiffUtil
import app.profile.model.SpecificationsUiModel

class SpecificationsDiffCallback(val oldList: List<SpecificationsUiModel?>, val newList: List<SpecificationsUiModel?>) :
        DiffUtil.Callback() {
    /**
     * Two null loading rows match because both sides give null; rows with equal iconRes are
     * updated in place rather than removed and reinserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition]?.iconRes == newList[newItemPosition]?.iconRes

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldList[oldItemPosition] == newList[newItemPosition]
    override fun getNewListSize(): Int = newList.size
    override fun getOldListSize(): Int = oldList.size
}
