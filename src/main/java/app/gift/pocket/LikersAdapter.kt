/*
 * Lists users in a RecyclerView with one row_user_small row each, showing avatar, name and status.
 * Each avatar uses a drawable generated from the username as both its placeholder and its failure
 * image. The picture URL loads only when the picture string is longer than five characters.
 * Tapping a row starts that user's profileRequest, and tapping the avatar calls onImageClick.
 */
package app.gift.pocket

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import avatar.AvatarLoader
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.R
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.util.utils.AppUtils2

class LikersAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The owner assigns this list and then calls notifyDataSetChanged. The adapter only reads it.
     */
    internal var items: ArrayList<LikerList> = ArrayList()


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = items[position]
            val mapDrawable: Drawable = AvatarLoader.generateContactDrawable(
                holder.itemView.context,
                data.user_username,
                AppUtils2.instance.dp(25.toFloat())
            )
            holder.avatarView.hierarchy.setPlaceholderImage(mapDrawable)
            holder.avatarView.hierarchy.setFailureImage(mapDrawable)
            // Short or empty picture strings set a null URI. That clears any image left from a
            // recycled row, so the generated placeholder shows.
            if (data.profile_Picture.length > 5)
                holder.avatarView.setImageURI(data.Profile_Picture)
            else holder.avatarView.setImageURI(null as String?)
            // The tag stores the row position on the avatar view for the click handler.
            holder.avatarView.tag = position
            holder.avatarView.setOnClickListener(::onImageClick)
            holder.nameView.text = data.user_username
            try {
                holder.statusView.text = data.StatusM
            } catch (v: java.lang.Exception) {
                v.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val root = inflater.inflate(R.layout.row_user_small, parent, false)
        return ViewHolder(root)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val container: View = root.findViewById(R.id.container)
        val nameView: TextView = root.findViewById(R.id.name)
        val statusView: TextView = root.findViewById(R.id.status1)
        val avatarView: SimpleDraweeView = root.findViewById(R.id.avatar)

        init {
            // The row listener is set once per holder. It reads the position at click time, so it
            // follows whichever item is bound at that moment.
            container.setOnClickListener(::onRowClick)
        }

        private fun onRowClick(v: View) {
            val pos = bindingAdapterPosition
            // bindingAdapterPosition is the holder's position as the adapter currently sees it, so
            // the click uses the user now bound to this row.
            items[pos].profileRequest.start(container.context)
        }
    }

    companion object {
        /**
         * The body is empty, so avatar taps do nothing.
         */
        fun onImageClick(view: View) {
        }
    }
}
