package app.dialog

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that binds itself from its adapter position.
 */
abstract class IndexedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindPosition(position: Int)
}
