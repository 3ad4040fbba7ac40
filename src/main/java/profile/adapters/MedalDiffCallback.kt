/*
 * Tells DiffUtil how two medal lists differ: entries are the same item when their ids match, and
 * unchanged when their images match, so a change to any other field alone causes no rebind.
 */
package profile.adapters

import androidx.recyclerview.widget.DiffUtil
import app.profile.model.MedalUiModel

class MedalDiffCallback(
    private val oldList :List<MedalUiModel?>,
    private val newList :List<MedalUiModel?>,
) : DiffUtil.Callback(){
    /**
     * Null entries compare by a null id, so two null entries, or a null entry and an item with a
     * null id, count as the same item.
     */
    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = oldList[oldItemPosition]?.id == newList[newItemPosition]?.id

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean =
        oldList[oldItemPosition]?.image == newList[newItemPosition]?.image

    override fun getNewListSize(): Int =  newList.size

    override fun getOldListSize(): Int =   oldList.size
}
