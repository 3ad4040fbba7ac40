/*
 * Shows a list of strings as rows, each with a label and two icons, and sends taps to an optional
 * Listener. The last row always acts as the add row. Entries containing "%b" have the marker
 * stripped and lose their edit action. The four SplitChatName values are shown as localized labels
 * with a different icon. Each bind reads `items` at `absoluteAdapterPosition`, so `items` must
 * match what the RecyclerView was last told about.
 */
package app.folder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DualImageBinding
import app.dialog.IndexedViewHolder
import app.ui.viewext.getDrawableCompat
import ir.melvono.baham.R
import ir.melvono.baham.enums.SplitChatName

class ChatListAdapter(
    val context: Context,
    val listener: Listener?
) : RecyclerView.Adapter<IndexedViewHolder>() {

    /**
     * Row count and content come straight from this list. The final entry is drawn with the add
     * icon and routed to onLastItemClick whatever its text.
     */
    var items: ArrayList<String> = arrayListOf()

    /**
     * Callbacks get the adapter position and the raw item string, "%b" marker included.
     * onLastItemClick gets only the position.
     */
    interface Listener {
        fun onItemClick(position: Int, data: String)
        fun onItemAction(position: Int, data: String)
        fun onLastItemClick(position: Int)
    }

    inner class ItemViewHolder(val binding: DualImageBinding) : IndexedViewHolder(binding.root) {
        override fun bindPosition(position: Int) {
            // A "%b" anywhere marks an entry with no action. For example, "Work%b" shows "Work",
            // and its second icon is invisible and ignores taps.
            val hasPlaceholder = items[absoluteAdapterPosition].contains("%b")
            // Exact match against the string form of four SplitChatName values. Any other text is
            // treated as an ordinary entry.
            val isSplitChat =
                items[absoluteAdapterPosition] == SplitChatName.splitPrivate.toString()
                        || items[absoluteAdapterPosition] == SplitChatName.splitGroup.toString()
                        || items[absoluteAdapterPosition] == SplitChatName.splitChannel.toString()
                        || items[absoluteAdapterPosition] == SplitChatName.splitChatRequest.toString()
            var title = items[absoluteAdapterPosition].replace("%b", "")
            // The last-row test uses the `position` captured at bind time, compared with
            // `items.size` at the moment of the click.
            binding.container.setOnClickListener {
                if (isSplitChat) {
                } else {
                    if (position == items.size - 1)
                        listener?.onLastItemClick(absoluteAdapterPosition)
                    else listener?.onItemClick(absoluteAdapterPosition, items[absoluteAdapterPosition])
                }
            }
            // INVISIBLE rather than GONE keeps the icon's space, so the label stays where it is.
            binding.secondImage.visibility = if (hasPlaceholder) View.INVISIBLE else View.VISIBLE
            binding.secondImage.setImageDrawable(
                context.getDrawableCompat(
                    if (isSplitChat) R.drawable.ic_bottombar_morechat else R.drawable.ic_edit
                )
            )
            // Taps reach onItemAction only for ordinary entries without the "%b" marker.
            binding.secondImage.setOnClickListener {
                if (!hasPlaceholder && !isSplitChat)
                    listener?.onItemAction(absoluteAdapterPosition, items[absoluteAdapterPosition])
            }
            // splitChannel, splitGroup and splitChatRequest get their own strings. The only
            // remaining split value, splitPrivate, falls through to the personal label.
            if (isSplitChat) {
                title = if (title == SplitChatName.splitChannel.toString()) context.getString(R.string.channel)
                else if (title == SplitChatName.splitGroup.toString()) context.getString(R.string.group)
                else if (title == SplitChatName.splitChatRequest.toString()) context.getString(R.string.chatrequest)
                else context.getString(R.string.personal)
            }
            binding.label.text = title
            // The same last-position rule as the click handler: the add icon for the final row,
            // the move icon for all others.
            if (position == items.size - 1)
                binding.firstImage.setImageDrawable(context.getDrawableCompat(R.drawable.ic_add_chat))
            else binding.firstImage.setImageDrawable(context.getDrawableCompat(R.drawable.ic_move_item))
            // Applies the binding changes at once, within this bind pass.
            binding.executePendingBindings()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: IndexedViewHolder,
        position: Int
    ) {
        holder.bindPosition(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IndexedViewHolder {
        // attachToParent is false because the RecyclerView attaches the returned view itself.
        val binding = DualImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }
}
