/*
 * Shows chat log entries in a RecyclerView, one row per ChatItem, with its name and either a
 * remote image or a placeholder. Rows reuse the item_app layout, so it must contain the name and
 * image views. Tapping a row passes its ChatItem to the callback.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import ir.melvono.baham.model.ChatItem

class ChatLogAdapter(
    private var logs: List<ChatItem>,
    private val onClickCallback: (ChatItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_app, parent, false)
        return ChatViewHolder(view)
    }


    /**
     * Safe cast: every holder this adapter creates is a ChatViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as ChatViewHolder).bind(logs[position])
    }

    override fun getItemCount(): Int {
        return logs.size
    }


    inner class ChatViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {


        fun bind(item: ChatItem) {
            itemView.apply {
                with(rootView) {
                    setOnClickListener {
                        onClickCallback(item)
                    }
                }
                findViewById<TextView>(R.id.name).text = item.name
                // The image loads from its URL only when it is non-null, non-empty and URLUtil
                // accepts it as a URL. For example, null, an empty string or a bare word such as
                // "avatar" all fall back to ic_unknown_user. The else branch also clears any image
                // left from a recycled row.
                if (item.image != "" && item.image != null && URLUtil.isValidUrl(item.image))
                    findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.image)
                        .setImageURI(item.image)
                else
                    findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.image)
                        .setImageResource(R.drawable.ic_unknown_user)

            }
        }
    }


}
