package app.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Items are bound from an untyped value that may be null.
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(`object`: Any?)
}
