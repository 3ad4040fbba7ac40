/*
 * Shows favorite items as checkbox rows, and an item with id -2 as an empty-list placeholder.
 * Tapping a row passes its item and layout position to onAction, and the adapter leaves the item
 * unchanged. New lists go through updateItems. It computes a diff against items on a background
 * dispatcher, then swaps items and sends the changes to RecyclerView on the main thread.
 */
package app.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import app.databinding.CheckableItemBinding2
import app.paging.adapter.EmptyStateHolder
import app.ui.viewext.copyParcelableList
import ir.melvono.baham.ui.profile.fav.domin.model.EditFavoriteUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class FavoriteAdapter(

    val onAction: (EditFavoriteUiModel, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * updateItems replaces this list right before dispatching the diff, so the notifications
     * always describe the list being shown.
     */
    var items: List<EditFavoriteUiModel?> = mutableListOf()
    private val updates = Mutex()

    /* ---------------- ViewHolder ---------------- */

    inner class FavoriteViewHolder(
        private val binding: CheckableItemBinding2
    ) : RecyclerView.ViewHolder(binding.root) {

        // Holders are recycled, so the text, check state and click listener are all reset on each
        // bind to match the current item.
        fun bind(item: EditFavoriteUiModel) {
            binding.apply {
                checkbox.text = item.text
                checkbox.isChecked = item.isSelected
                root.setOnClickListener { view -> handleClick(item, view) }

            }
        }

        // layoutPosition is the row's place in the drawn layout, which can lag behind the adapter
        // position while diff changes are still being applied.
        private fun handleClick(item: EditFavoriteUiModel, it: View?) {
            onAction.invoke(
                item,
                layoutPosition
            )

        }


    }


    /* ---------------- Adapter ---------------- */

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Only the placeholder type 0 gets the empty-list layout, and every other type becomes a
        // checkbox row.
        return if (viewType == 0) {
            EmptyStateHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.empty_list, parent, false))
        } else {


            FavoriteViewHolder(
                CheckableItemBinding2.inflate(
                    LayoutInflater.from(parent.context)
                )
            )
        }


    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Placeholder holders have nothing to bind. Items at other positions must be non-null or
        // the !! throws.
        if (holder is FavoriteAdapter.FavoriteViewHolder)
            holder.bind(items[position]!!)

    }

    override fun getItemCount(): Int = items.size

    // An item with id -2 is shown with the empty-list layout
    override fun getItemViewType(position: Int): Int {
        // For example, id -2 gives type 0 and id 7 gives type 1. A null item has a null id, so it
        // also gets type 1.
        return if (items[position]?.id == -2L)


            0
        else 1


    }

    /* ---------------- Diff Update ---------------- */

    suspend fun updateItems(newItems: List<EditFavoriteUiModel>) = updates.withLock {
        // The diff is computed off the main thread against the current items; items must not
        // change until the result is dispatched, so an update waits here for the one before.
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(FavoriteDiffCallback(items, newItems))
        }

        withContext(Dispatchers.Main) {
            // This runs on the main thread together with the dispatch, so getItemCount and the
            // notified changes agree.
            items = copyParcelableList(newItems) as List<EditFavoriteUiModel?>
            diffResult.dispatchUpdatesTo(this@FavoriteAdapter)
        }
    }
}
