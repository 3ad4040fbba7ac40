/*
 * Shows search history entries in a RecyclerView and forwards row and delete-icon taps to an
 * optional listener, along with the row's position. Binding chooses the row's look from the entry
 * type: type 1 shows a text label and hides the image. Any other type shows an avatar placeholder,
 * which a remote image can replace. The list is swapped wholesale through updateData, and the
 * caller must then notify the adapter for the rows to change.
 */
package ir.melvono.baham.ui.search

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.R
import ir.melvono.baham.model.SearchHistoryModel
import ir.melvono.baham.tools.BahamViewUtils
import ir.melvono.baham.util.utils.AppUtils2
import avatar.AvatarLoader

class SearchHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnHistoryActionListener {
        fun onItemClick(position: Int, model: SearchHistoryModel)
        fun onItemDelete(position: Int, model: SearchHistoryModel)
    }

    var listener: OnHistoryActionListener? = null
    /**
     * Typed as Any, but every element must be a SearchHistoryModel, because binding and both click
     * handlers cast it without checking.
     */
    private var items: ArrayList<Any> = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchHistoryViewHolder) {
            val item = items[position] as SearchHistoryModel
            if (item.type == 1) {
                holder.typeView.visibility = View.VISIBLE
                holder.imageView.visibility = View.GONE
            } else {
                holder.typeView.visibility = View.GONE
                holder.imageView.visibility = View.VISIBLE
                val ctx = holder.itemView.rootView.context
                val avatar: Drawable?
                if (item.type == 2) {
                    BahamViewUtils.setRoundedBorder(holder.imageView, true)
                    avatar = AvatarLoader.createAvatar(
                        ctx,
                        item.text,
                        AppUtils2.instance.dp(100f)
                    )
                } else {
                    BahamViewUtils.setRoundedBorder(holder.imageView, false)
                    avatar = AvatarLoader.createTextAvatar(
                        ctx,
                        item.text,
                        AppUtils2.instance.dp(13f),
                        AppUtils2.instance.dp(13f)
                    )
                }
                // The placeholder is set before the URL so it shows while the image loads, or
                // stays when there is no usable URL.
                holder.imageView.hierarchy.setPlaceholderImage(avatar)
                val imageUrl = item.imageUrl
                // A URL of five characters or fewer counts as absent, so "" or "http" clears the
                // image; the recycled view then does not keep the previous row's picture.
                if (imageUrl != null && imageUrl.length > 5) {
                    holder.imageView.setImageURI(imageUrl)
                } else {
                    // The null is cast to String? to select the String overload of setImageURI.
                    holder.imageView.setImageURI(null as String?)
                }
            }
            holder.textView.text = item.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.search_history_item, parent, false)
        return SearchHistoryViewHolder(v)
    }

    /**
     * Only the reference is replaced; no notify call is made here, so rows keep showing old data
     * until the caller notifies the adapter.
     */
    fun updateData(newData: ArrayList<Any>) {
        items = newData
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Inner, so the click handlers can read the adapter's current listener and items at tap time.
     */
    inner class SearchHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.txtText)
        val typeView: TextView = view.findViewById(R.id.txtTypeLabel)
        private val deleteView: ImageView = view.findViewById(R.id.imgDelete)
        val imageView: SimpleDraweeView = view.findViewById(R.id.imageView)

        init {
            deleteView.setOnClickListener {
                if (listener != null) {
                    // bindingAdapterPosition is -1 when the holder is no longer bound to a row,
                    // and the check drops taps in that state.
                    val pos = bindingAdapterPosition
                    if (pos > -1) listener!!.onItemDelete(pos, items[pos] as SearchHistoryModel)
                }
            }
            view.setOnClickListener {
                if (listener != null) {
                    val pos = bindingAdapterPosition
                    if (pos > -1) listener!!.onItemClick(pos, items[pos] as SearchHistoryModel)
                }
            }
        }
    }
}
