/*
 * Builds each row in code as a bare text view, with no layout file, and binds one menu item to it
 * by position. Each row's click handler captures that item, runs it, and then calls the done
 * callback, which the popup or sheet uses to close itself.
 */
package action.popup

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewext.intDpToPx
import ui.menu.DialogMenuItem
import ui.menu.MenuItem2

/**
 * Rows of menu actions, each its label with its icon. A tap runs the action (a [DialogMenuItem]
 * asks first, on [fragmentManager]) and then [onDone].
 */
class ActionAdapter(
    private val fragmentManager: FragmentManager,
    private val items: List<MenuItem2>,
    private val onDone: () -> Unit
) : RecyclerView.Adapter<ActionAdapter.Holder>() {

    class Holder(val text: AppCompatTextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = AppCompatTextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            compoundDrawablePadding = 12.intDpToPx()
            setPadding(16.intDpToPx(), 12.intDpToPx(), 16.intDpToPx(), 12.intDpToPx())
        }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.label
        // A null icon passes 0, which the platform reads as no drawable, so a row without an icon
        // shows text alone; the relative call puts the icon at the start edge, on the left in
        // left-to-right layouts and on the right in right-to-left ones.
        holder.text.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon ?: 0, 0, 0, 0)
        holder.text.setOnClickListener {
            if (item is DialogMenuItem) item.show(fragmentManager) else item.perform()
            // This runs as soon as show returns, before any answer, so for a dialog item the list
            // closes while the dialog is still open.
            onDone()
        }
    }

    override fun getItemCount(): Int = items.size
}
