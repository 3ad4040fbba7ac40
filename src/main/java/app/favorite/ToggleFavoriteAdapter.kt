/*
 * Shows favorites as toggleable animated checkboxes, plus two kinds of placeholder rows. A tap
 * first asks canChangeItems using the item's current state. Only if that returns true does the row
 * toggle the view, flip isSelected on the model itself and pass the item to onAction. updateItems
 * computes the diff with FavoriteDiffCallback off the main thread, then replaces items and
 * dispatches the changes on the main thread.
 */
package app.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import app.databinding.LottieCheckableBinding
import app.paging.adapter.EmptyStateHolder
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ToggleFavoriteAdapter(
    val canChangeItems: (Boolean) -> Boolean,
    val onAction: (EditFavoriteUiModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null entries stand for empty-view rows, and entries with id -2 for empty-list rows.
     */
    var items = ArrayList<EditFavoriteUiModel?>()


    inner class ToggleViewHolder(
        private val binding: LottieCheckableBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: EditFavoriteUiModel) {
            binding.apply {
                lottieView.text = item.text
                lottieView.isChecked = item.isSelected
                lottieView.setOnClickListener { view->
                    handleToggle(item,view)


                }
            }
        }

        private fun handleToggle(item: EditFavoriteUiModel, view: View) {
            // The callback receives the state before the flip, so true means the user is
            // deselecting. This lets the caller refuse one direction and allow the other.
            if (canChangeItems.invoke(item.isSelected)) {
                binding.lottieView.toggle()
                // The model held in items is changed here, so a later diff compares against the
                // new selection state on the old side.
                item.isSelected = !item.isSelected

                onAction(item)
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Type 0 is a null item, 1 is the id -2 placeholder and 2 is a real favorite.
        return when (viewType) {
            0 -> {
                EmptyStateHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.empty_view, parent, false))
            }

            1 -> {

                EmptyStateHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.empty_list, parent, false))
            }

            else -> ToggleViewHolder(
                LottieCheckableBinding.inflate(
                    LayoutInflater.from(parent.context)))
        }
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ToggleFavoriteAdapter.ToggleViewHolder)
            // Null items get type 0 and an EmptyStateHolder, so they never reach bind.
            holder.bind(items[position]!!)
    }

    override fun getItemCount(): Int = items.size

    // A null item uses the empty view, an item with id -2 the empty-list layout
    override fun getItemViewType(position: Int): Int {
        // For example, null gives 0, id -2 gives 1 and id 3 gives 2.
        return if (items[position] == null)
            return 0
        else if (items[position]?.id == -2L)
            1
        else
            return 2


    }

    /**
     * Null entries are accepted and become empty-view rows.
     */
    suspend fun updateItems(newItems: List<EditFavoriteUiModel?>) {
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(FavoriteDiffCallback(items, newItems))
        }

        withContext(Dispatchers.Main) {
            // Copying into a new ArrayList means later changes to the caller's list don't alter
            // items without a notification.
            this@ToggleFavoriteAdapter.items = ArrayList(newItems)
            diffResult.dispatchUpdatesTo(this@ToggleFavoriteAdapter)
        }
    }
}
