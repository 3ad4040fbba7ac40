/*
 * Compares story lists for DiffUtil: entries with equal titles are the same item, and their
 * content is unchanged when the entries compare equal with ==. Two null entries match on both
 * counts.
 */
package profile.adapters

import androidx.recyclerview.widget.DiffUtil
import ir.melvono.baham.model.StoryMedia

class StoryDiffCallback(
    private val oldList: List<StoryMedia?>,
    private val newList: List<StoryMedia?>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition]?.title == newList[newItemPosition]?.title

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
