/*
 * Paged ticket titles. PagingDataAdapter loads the pages and diffs them with the Diff object,
 * which matches tickets by id and treats a row as changed only when its title or status differs.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import response.TicketsResponse.Ticket

/** The user's support tickets by title; a tap hands the ticket on. */
class TicketAdapter : PagingDataAdapter<Ticket, TicketAdapter.Holder>(Diff) {
    private var onItemClick: (Ticket) -> Unit = {}

    fun setOnItemClick(listener: (Ticket) -> Unit) {
        onItemClick = listener
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * getItem gives null for a placeholder that has not loaded yet, and binding stops there.
         */
        val ticket = getItem(position) ?: return
        holder.text.text = ticket.title
        holder.text.setOnClickListener { onItemClick(ticket) }
    }

    private object Diff : DiffUtil.ItemCallback<Ticket>() {
        override fun areItemsTheSame(oldItem: Ticket, newItem: Ticket) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Ticket, newItem: Ticket) =
            oldItem.title == newItem.title && oldItem.status == newItem.status
    }
}
