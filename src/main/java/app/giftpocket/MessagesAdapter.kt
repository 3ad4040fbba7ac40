package app.giftpocket

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewext.intDpToPx

/** The suggested gift pocket messages in a row; tapping one hands its text to [onMessageClick]. */
class MessagesAdapter(
    private val onMessageClick: (String) -> Unit
) : RecyclerView.Adapter<MessagesAdapter.MessageHolder>() {

    private val items = ArrayList<String>()

    class MessageHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val padding = 8.intDpToPx()
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
        }
        return MessageHolder(textView)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = items[position]
        holder.textView.text = message
        holder.textView.setOnClickListener { onMessageClick(message) }
    }

    override fun getItemCount(): Int = items.size
}
