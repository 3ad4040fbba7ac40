/*
 * A plain list of FAQ questions. setItems replaces the list and redraws all rows, each row is the
 * platform's one-line list item, and a tap passes that row's question to the last callback set,
 * which by default does nothing.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import faq.FaqsData.FaqItem

/** The questions of one FAQ category; a tap hands the question on. */
class FAQSListAdapter : RecyclerView.Adapter<FAQSListAdapter.Holder>() {
    private var items: List<FaqItem> = emptyList()
    private var onItemClick: (FaqItem) -> Unit = {}

    fun setItems(faqs: List<FaqItem>) {
        items = faqs
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (FaqItem) -> Unit) {
        onItemClick = listener
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val faq = items[position]
        holder.text.text = faq.question
        holder.text.setOnClickListener { onItemClick(faq) }
    }
}
