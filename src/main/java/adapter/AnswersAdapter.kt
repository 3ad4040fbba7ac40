/*
 * Holds the answer list and two callbacks that the screen sets. setItems swaps the list and
 * redraws every row, and each bind wires the row's two views to the callbacks for that answer.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import answers.AnswersData.AnswerItem
import ir.shahab_zarrin.support.R

/** The support desk's ready answers; a tap on the text sends it, the delete button removes it. */
class AnswersAdapter : RecyclerView.Adapter<AnswersAdapter.Holder>() {
    private var items: List<AnswerItem> = emptyList()
    private var onItemClick: (AnswerItem) -> Unit = {}
    private var onSendClick: (AnswerItem) -> Unit = {}

    fun setItems(answers: List<AnswerItem>) {
        items = answers
        // No diff is computed, so every row is redrawn; an empty list leaves zero rows.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (AnswerItem) -> Unit) {
        onItemClick = listener
    }

    fun setOnSendClickListener(listener: (AnswerItem) -> Unit) {
        onSendClick = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.answerText)
        val delete: View = view.findViewById(R.id.deleteAnswer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.support_item_answer, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val answer = items[position]
        holder.text.text = answer.text
        holder.text.setOnClickListener { onSendClick(answer) }
        // The delete view is wired to the callback set through setOnItemClickListener, while the
        // text view above fires the send callback.
        holder.delete.setOnClickListener { onItemClick(answer) }
    }
}
