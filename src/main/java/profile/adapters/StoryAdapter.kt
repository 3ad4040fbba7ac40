/*
 * Shows story media in a RecyclerView, with an empty-state row for each null entry and a
 * data-bound row for each non-null one. updateItems diffs the current list against the new one off
 * the main thread using StoryDiffCallback, then swaps items and dispatches the changes on the main
 * thread. Every bound row, empty-state ones included, reports clicks to clickItemAction with the
 * entry, its position and the row view.
 */
package profile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.StoryMediaBinding
import app.paging.adapter.EmptyStateHolder
import app.ui.viewext.copyParcelableList
import ir.melvono.baham.model.StoryMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ir.melvono.baham.R

class StoryAdapter(
    private val clickItemAction: (StoryMedia?, Int, View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<StoryMedia?> = mutableListOf()

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The click lambda reads the holder's current position at click time, so it follows
        // list changes made without a rebind.
        holder.itemView.setOnClickListener {
            val current = holder.adapterPosition
            // NO_POSITION appears while the holder is being removed, and the size check stops a
            // stale position from indexing past a replaced list; a null entry reaches
            // clickItemAction as null.
            if (current != RecyclerView.NO_POSITION && current < items.size) {
                clickItemAction(items[current], current, holder.itemView)
            }
        }
        when {
            // Only non-null entries get a StoryViewHolder, so the !! holds here.
            holder is StoryViewHolder -> holder.bind(items[position]!!)

        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                EmptyStateHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.empty_state_story, parent, false)
                )
            }
            else -> StoryViewHolder(StoryMediaBinding.inflate(LayoutInflater.from(parent.context)))
        }
    }

    suspend fun updateItems(newList: List<StoryMedia?>) {
        withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(StoryDiffCallback(items, newList))
        }.also {
            withContext(Dispatchers.Main) {
                // items takes the list returned by copyParcelableList, cast back to story entries,
                // and is set just before dispatch so the count matches the notifications.
                items = copyParcelableList(newList) as List<StoryMedia?>
                it.dispatchUpdatesTo(this@StoryAdapter)
            }
        }
    }

    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int): Int {
        return if (items[position] != null) 1 else 0
    }

    inner class StoryViewHolder(private var binding: StoryMediaBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: StoryMedia) {
            binding.setMedia(item)

        }
    }
}
