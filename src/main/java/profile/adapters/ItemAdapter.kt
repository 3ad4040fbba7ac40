/*
 * Shows friend models in a RecyclerView. A null entry becomes an empty-state row, an entry with
 * profileId -1 becomes a footer row, and all other entries become clickable sheet rows.
 * submitItems diffs on a background dispatcher, then swaps the list and notifies on Main. A tap on
 * a sheet row reaches itemClickListener with that row's model and root view.
 */
package profile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SheetBinding
import app.paging.adapter.EmptyStateHolder
import app.profile.model.FriendUiModel
import ir.melvono.baham.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * itemClickListener is a var, so it can be replaced or cleared later; when it is null, taps do
 * nothing.
 */
class ItemAdapter(var itemClickListener: ((friendUiModel: FriendUiModel?, view: View) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<FriendUiModel?> = ArrayList()

    inner class ItemViewHolder(val binding: SheetBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // The click listener is set again on every bind so that it captures the item this recycled
        // holder currently shows.
        fun bindItem(item: FriendUiModel?) {
            binding.setSheetModel(item)
            binding.root.setOnClickListener { view ->
                handleItemClick(item, view)
            }


        }

        // The view argument is ignored and the binding root is passed instead. The !! holds for
        // rows from the BUFFER_ITEM branch, which excludes null entries.
        private fun handleItemClick(
            item: FriendUiModel?,
            view: View,
        ) {
            itemClickListener?.invoke(item!!, binding.root)


        }

    }

    /**
     * Empty and footer rows use EmptyStateHolder and get no binding here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bindItem(items[position])
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            EMPTY_ITEM -> EmptyStateHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.suggest_item_empty_sate, parent, false)
            )

            // The footer reuses EmptyStateHolder, so unlike the favorites footer it has no click
            // handling.
            FOOTER_VIEW -> EmptyStateHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.footer_suggest, parent, false)
            )

            else -> ItemViewHolder(SheetBinding.inflate(LayoutInflater.from(parent.context)))
        }
    }

    /**
     * Submit a list to be diffed and updated in a RecyclerView.
     */
    suspend fun submitItems(newItems: List<FriendUiModel?>) {
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(
                ItemDiffCallback(
                    items, newItems
                )
            )
        }
        // Replacing items before dispatch keeps getItemCount consistent with the change
        // notifications.
        withContext(Dispatchers.Main) {
            items = newItems.toList()
            diffResult.dispatchUpdatesTo(this@ItemAdapter)
        }
    }

    companion object {
        const val EMPTY_ITEM = 0
        const val FOOTER_VIEW = 1
        const val BUFFER_ITEM = 2
    }

    override fun getItemCount() = items.size

    /**
     * Example: [f1, f2, model with profileId -1] yields BUFFER_ITEM, BUFFER_ITEM, FOOTER_VIEW.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            items[position] == null -> EMPTY_ITEM
            items[position]?.profileId == -1L -> FOOTER_VIEW
            else -> BUFFER_ITEM
        }
    }


}
