/*
 * Shows a RecyclerView list of SpecificationsUiModel rows, and a null entry renders as a loading
 * row. loadItems replaces the list: it diffs the current items against the new ones on a
 * background dispatcher. It then swaps the list and dispatches the changes on the main thread.
 */
package profile.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import app.databinding.ShopSheetBinding
import app.paging.adapter.EmptyStateHolder
import app.profile.model.SpecificationsUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ItemListAdapter(private var items: MutableList<SpecificationsUiModel?> = arrayListOf())
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> holder.bind(items[position]!!)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {

        // A null entry is shown as the loading row
        return when (items[position]) {
            null -> 0
            else -> 1
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {


        // Type 0 inflates the loading layout; any other type gets a ShopSheetBinding row inflated
        // without a parent.
        return if (viewType == 0) EmptyStateHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.loading_state, parent, false))
        else ItemViewHolder(ShopSheetBinding.inflate(LayoutInflater.from(parent.context)))

    }

    inner class ItemViewHolder(private val binding: ShopSheetBinding)
        : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SpecificationsUiModel) {

            binding.viewModel = item
        }

    }

    suspend fun loadItems(taskList: List<SpecificationsUiModel?>) {
        // The diff is computed off the main thread and applied on it
        val tasksDiffResult = withContext(Dispatchers.Default) {
            // The old side of the diff is the list held when this runs.
            DiffUtil.calculateDiff(SpecificationsDiffCallback(items, taskList))

        }



        withContext(Dispatchers.Main) {
            // The list is swapped before dispatching so the notified positions and counts read the
            // new list; toMutableList copies, so later changes to taskList do not reach the
            // adapter.
            items = taskList.toMutableList()
            tasksDiffResult.dispatchUpdatesTo(this@ItemListAdapter)
        }

    }
}
