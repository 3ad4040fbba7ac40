/*
 * Shows one tile per StoryObjectType in AddObjectFragment's grid and reports a tapped type through
 * ObjectSelectListener. The type's value doubles as the RecyclerView view type, so
 * PollViewFactory.createObjectView builds the tile for that kind. A view is reused only at
 * positions of the same kind. Binding does nothing more than attach the click listener.
 */
package addobject

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseViewHolder
import app.stories.PollViewFactory
import ir.melvono.baham.enums.StoryObjectType

class ObjectAdapter(
    private val context: Context,
    val callback: ObjectSelectListener,
) : RecyclerView.Adapter<BaseViewHolder>() {
    private var objects: ArrayList<StoryObjectType> = ArrayList()


    interface ObjectSelectListener {
        fun onObjectSelected(item: StoryObjectType, position: Int)
    }

    /**
     * Entries with the same value share a view type, so their tiles are interchangeable when
     * recycled.
     */
    override fun getItemViewType(position: Int): Int {
        return objects[position].value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = PollViewFactory.createObjectView(parent.context, viewType)

        return ObjectViewHolder(view)
    }

    override fun getItemCount(): Int {
        return objects.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    fun bindHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position, objects[position])
    }

    fun setObjects(value: ArrayList<StoryObjectType>) {
        notifyDataSetChanged()
        this.objects = value
    }

    inner class ObjectViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(position: Int, `object`: Any) {
            // The cast holds because bindHolder always passes an entry from objects; any other
            // object would throw ClassCastException.
            bindObject(position, `object` as StoryObjectType)
        }

        fun bindObject(position: Int, item: StoryObjectType) {
            // The listener captures item and position at bind time and is replaced whenever the
            // recycled tile is bound again.
            itemView.setOnClickListener { onItemClick(this@ObjectAdapter, item, position) }
        }

        private fun onItemClick(adapter: ObjectAdapter, item: StoryObjectType, position: Int) {
            adapter.callback.onObjectSelected(item, position)
        }
    }

}
