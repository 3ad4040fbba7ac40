package app.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Items are bound from their position and an untyped value.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(position: Int, `object`: Any)
}
