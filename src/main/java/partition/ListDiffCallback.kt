/*
 * Tells DiffUtil how two lists of partition states line up: entries with different state never
 * match, non-data entries of equal state always match, and data entries defer to subclass
 * comparisons of their view models.
 */
package partition

import androidx.recyclerview.widget.DiffUtil
import partition.PartitionStateViewType.DataState

/** Diff callback over partition states; data items are compared by the subclass. */
abstract class ListDiffCallback(
    val oldList: List<PartitionStateViewType>,
    val newList: List<PartitionStateViewType>,
) : DiffUtil.Callback() {

  override fun getOldListSize() = oldList.size
  override fun getNewListSize() = newList.size

  abstract fun isSameItem(oldItem: Any, newItem: Any): Boolean
  abstract fun isSameContent(oldItem: Any, newItem: Any): Boolean

  override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
    val old = oldList[oldPos]
    val new = newList[newPos]
    if (old.state != new.state) return false
    if (old is DataState) {
      val oldItem = old.viewModel
      val newItem = (new as? DataState)?.viewModel
      // If new is not a DataState or either viewModel is null, the !! throws NullPointerException.
      return isSameItem(oldItem!!, newItem!!)
    }
    return true
  }

  /**
   * Same gate as areItemsTheSame, but data entries go through isSameContent.
   */
  override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
    val old = oldList[oldPos]
    val new = newList[newPos]
    if (old.state != new.state) return false
    if (old is DataState) {
      val oldItem = old.viewModel
      val newItem = (new as? DataState)?.viewModel
      return isSameContent(oldItem!!, newItem!!)
    }
    return true
  }
}
