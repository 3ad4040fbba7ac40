package app.dialog

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over an untyped list; each holder binds its row from the position and the item.
 */
abstract class PartitionState : RecyclerView.Adapter<BaseViewHolder>() {
    private var rows: List<*> = emptyList<Any>()

    fun setItems(list: List<*>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position, rows[position]!!)
    }
}
