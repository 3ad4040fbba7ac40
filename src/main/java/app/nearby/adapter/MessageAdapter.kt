/*
 * Lists message items in a RecyclerView using one row layout. Binding, the item count and taps all
 * read one internal list filled by addMessages, and a tap hands that row's item to the constructor
 * callback.
 */
package app.nearby.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import ir.melvono.baham.tools.EmojiconTextView
import java.util.ArrayList

class MessageAdapter(private val onClickListner: (Any) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val messages = arrayListOf<Any>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MessageViewHolder) {
            // Each stored item must be a CharSequence, or this cast throws.
            holder.messageView.text = messages[position] as CharSequence
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_message_nearby, parent, false)
        return MessageViewHolder(view)
    }

    /**
     * Appends only and never calls a notify method, so callers must refresh the view themselves.
     */
    fun addMessages(messages: java.util.ArrayList<Any>) {
        this.messages.addAll(messages)
    }

    fun getMessages(): ArrayList<Any> {
        return this.messages
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val messageView = view.findViewById<EmojiconTextView>(R.id.txt_message).apply {
            setOnClickListener {
                // Reads the item at the row's current adapter position at the moment of the tap.
                onClickListner(getMessages()[this@MessageViewHolder.bindingAdapterPosition])
            }
        }
    }
}
