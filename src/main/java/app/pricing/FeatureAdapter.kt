/*
 * Lists feature rows in a RecyclerView. Each entry of items is cast to a Pair: its first
 * FeatureItem gives the row title, and an optional second FeatureItem gives a value shown together
 * with a marker and a separator. Entries of any other shape throw ClassCastException when bound.
 */
package app.pricing

import ir.melvono.baham.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialog.IndexedViewHolder
import ir.melvono.baham.model.GoldenPriceModel.FeatureItem
import ir.melvono.baham.tools.EmojiconTextView

class FeatureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list here calls no notify method on the adapter.
     */
    var items: ArrayList<Any> = arrayListOf()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The cast assumes every holder came from onCreateViewHolder below.
        bindViewHolder(holder as FeatureViewHolder, pos)
    }

    fun bindViewHolder(holder: FeatureViewHolder, pos: Int) {
        holder.bindPosition(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_feature, parent, false)
        return FeatureViewHolder(itemView)
    }

    inner class FeatureViewHolder(itemView: View) : IndexedViewHolder(itemView) {

        val titleText: EmojiconTextView = itemView.findViewById(R.id.feature_title)
        val valueText: EmojiconTextView = itemView.findViewById(R.id.value_text)
        val marker: View = itemView.findViewById(R.id.value_marker)
        val separator: View = itemView.findViewById(R.id.separator)

        override fun bindPosition(position: Int) {
            with(items[position] as Pair<*, *>) {
                (first as FeatureItem).also { feature ->
                    titleText.setTextWithAttrs(feature.title, feature.attrs?.attrs, null)
                }
                // Both branches set all three views' visibility, because a recycled holder would
                // otherwise keep the state of the row it showed before. A null second hides the
                // value, marker and separator together.
                second?.let {
                    valueText.visibility = View.VISIBLE
                    marker.visibility = View.VISIBLE
                    separator.visibility = View.VISIBLE
                    // A null title is shown as an empty string.
                    with(valueText) { setTextWithAttrs((second as FeatureItem?)?.title ?: "", (second as FeatureItem?)?.attrs?.attrs, null) }
                } ?: kotlin.run {
                    valueText.visibility = View.GONE
                    marker.visibility = View.GONE
                    separator.visibility = View.GONE
                }
            }
        }
    }

}
