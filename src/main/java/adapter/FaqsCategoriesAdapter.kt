/*
 * Follows the question list's pattern over categories: setItems replaces the list and redraws
 * every row, each row is the platform's one-line item showing the title, and a tap passes the
 * category to the callback.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import faq.FaqCategoriesResponse.Category

/** The FAQ categories by title; a tap hands the category on. */
class FaqsCategoriesAdapter : RecyclerView.Adapter<FaqsCategoriesAdapter.Holder>() {
    private var items: List<Category> = emptyList()
    private var onCategoryClick: (Category) -> Unit = {}

    fun setItems(categories: List<Category>?) {
        // A null list, as a response may give, shows as zero rows instead of failing.
        items = categories.orEmpty()
        notifyDataSetChanged()
    }

    fun setOnCategoryClickListener(listener: (Category) -> Unit) {
        onCategoryClick = listener
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val category = items[position]
        holder.text.text = category.title
        holder.text.setOnClickListener { onCategoryClick(category) }
    }
}
