/*
 * Compares two lists of ViewState rows for RecyclerView's DiffUtil. Rows are matched by state type
 * first; for data rows, identity and content checks are handed to the two abstract hooks that
 * subclasses fill in. Non-data rows of the same type always count as the same item with unchanged
 * content.
 */
package chatroom.adapter

import adapter.ViewState
import androidx.recyclerview.widget.DiffUtil

abstract class BaseDiffCallback(
    val oldList: List<ViewState>,
    val newList: List<ViewState>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    abstract fun isSameItem(
        oldItem: Any,
        newItem: Any
    ): Boolean

    abstract fun isSameContent(
        oldItem: Any,
        newItem: Any
    ): Boolean

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        // A type mismatch returns false before any view model is unwrapped, so the subclass hooks
        // only see rows of matching type.
        if (old.stateType != new.stateType) return false

        return when (old) {
            is ViewState.DataState ->
                isSameItem(old.viewModel!!, (new as? ViewState.DataState)?.viewModel!!)

            else -> true
        }
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        if (old.stateType != new.stateType) return false

        return when (old) {
            is ViewState.DataState ->
                isSameContent(old.viewModel!!, (new as? ViewState.DataState)?.viewModel!!)

            else -> true
        }
    }
}
