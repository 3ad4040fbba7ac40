/*
 * Each row is one RowHolder whose vertical LinearLayout holds every widget a row could need:
 * title, value text, switch, input and save button. bind hides all of them except the ones the
 * item's type uses. Rows watch their item's LiveData on the owner's lifecycle through one shared
 * observer, which only re-runs bindValue, so values change without a rebind. bind always unbinds
 * first and onViewRecycled unbinds too, so a holder never stays subscribed to an item it no longer
 * shows.
 */
package optionlist

import adapter.ThrottledList
import adapter.ViewState
import android.text.InputType as TextInputType
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Switch
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.paging.adapter.ChatItem2
import `in`.ChatInputViewModel
import `in`.SwitchViewModelItem
import ir.melvono.baham.ui.editProfile.domin.model.InputType
import section.HeaderItem
import ui.menu.MenuItem2
import ui.menu.TitledItem

/**
 * The developer options list: headers, action rows, switches and editable values. The rows come
 * from the view model's throttle as ViewState items; each row is built in code.
 */
class DeveloperOptionAdapter(
    private val owner: LifecycleOwner,
    private val showActions: (List<MenuItem2>, View) -> Unit
) : RecyclerView.Adapter<DeveloperOptionAdapter.RowHolder>() {

    private var items: List<ChatItem2> = emptyList()

    /** Shows the lists the throttle hands on, starting with the one it already holds. */
    fun setClickThrottle(throttle: ThrottledList) {
        // Replaces any receiver the throttle already had, so only the last adapter given a
        // throttle gets its lists.
        throttle.receiver = { submit(it) }
        throttle.latest?.let { submit(it) }
    }

    private fun submit(list: List<Any>) {
        // A ViewState gives its ChatItem2 through getData and a bare ChatItem2 is kept as it is;
        // anything else is dropped, so the row count can fall below the list's size.
        items = list.mapNotNull { (it as? ViewState)?.getData() ?: it as? ChatItem2 }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder = RowHolder(parent)

    override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bind(items[position])

    override fun onViewRecycled(holder: RowHolder) = holder.unbind()

    inner class RowHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LinearLayout(parent.context)) {
        private val row = itemView as LinearLayout
        private val title = TextView(parent.context)
        private val value = TextView(parent.context)
        private val switch = Switch(parent.context)
        private val input = EditText(parent.context)
        private val save = Button(parent.context)
        private var observed: LiveData<*>? = null
        private val observer = Observer<Any?> { bindValue() }
        private var item: ChatItem2? = null

        init {
            row.orientation = LinearLayout.VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 12 dp in pixels: at density 2.0 the padding is 24 px on every side.
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            row.setPadding(pad, pad, pad, pad)
            save.setText(android.R.string.ok)
            listOf(title, value, switch, input, save).forEach { row.addView(it) }
        }

        fun bind(item: ChatItem2) {
            // unbind must run before the new item is stored, since it reads the old item to drop
            // that item's isEditing observer.
            unbind()
            this.item = item
            // Holders are reused across row types, so the listeners and extra widgets left by the
            // previous item are cleared here.
            row.setOnClickListener(null)
            row.setOnLongClickListener(null)
            switch.setOnCheckedChangeListener(null)
            save.setOnClickListener(null)
            value.visibility = View.GONE
            switch.visibility = View.GONE
            input.visibility = View.GONE
            save.visibility = View.GONE
            when (item) {
                is HeaderItem -> title.text = item.title
                is TitledItem -> {
                    title.text = item.title
                    row.setOnClickListener { item.load() }
                    observe(item.error)
                }
                is SwitchViewModelItem -> {
                    title.text = item.title
                    switch.visibility = View.VISIBLE
                    observe(item.isCheck)
                }
                is ChatInputViewModel -> {
                    title.text = item.meta.title
                    value.visibility = View.VISIBLE
                    // Options of other types are left out, so a list holding none of them counts
                    // as having no options.
                    val options = item.meta.options?.filterIsInstance<MenuItem2>().orEmpty()
                    // A value with options is picked from a menu; any other value is typed in.
                    row.setOnClickListener { v ->
                        if (options.isNotEmpty()) showActions(options, v) else item.toggleEditing()
                    }
                    item.meta.action?.let { action ->
                        row.setOnLongClickListener { v -> showActions(listOf(action), v); true }
                    }
                    input.inputType = if (item.meta.inputType == InputType.NUMBER) TextInputType.TYPE_CLASS_NUMBER
                    else TextInputType.TYPE_CLASS_TEXT
                    save.setOnClickListener {
                        val text = input.text.toString()
                        // A number field stores toIntOrNull of the text, so "12" becomes 12 and
                        // "12a" becomes null; any other field stores the text itself.
                        item.item.value = if (item.meta.inputType == InputType.NUMBER) text.toIntOrNull() else text
                        item.save()
                        // Turning editing off fires the shared observer, which hides the input and
                        // the save button.
                        item.isEditing.value = false
                    }
                    observe(item.renderedValue)
                    // isEditing is watched besides renderedValue, which is why unbind removes the
                    // observer from it separately.
                    item.isEditing.observe(owner, observer)
                }
            }
            bindValue()
        }

        private fun observe(data: LiveData<*>) {
            @Suppress("UNCHECKED_CAST")
            (data as LiveData<Any?>).observe(owner, observer)
            observed = data
        }

        /** Shows the row's current value, switch state or error. */
        private fun bindValue() {
            when (val item = item) {
                is TitledItem -> {
                    value.text = item.error.value
                    value.visibility = if (item.error.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                is SwitchViewModelItem -> {
                    // The listener is removed while isChecked is set, so showing the stored state
                    // does not call onCheckChange as if the user had flipped the switch.
                    switch.setOnCheckedChangeListener(null)
                    switch.isChecked = item.isCheck.value == true
                    switch.setOnCheckedChangeListener { _, checked -> item.onCheckChange(checked) }
                }
                is ChatInputViewModel -> {
                    value.text = item.renderedValue.value?.toString().orEmpty()
                    val editing = item.isEditing.value == true
                    // The input is filled only as editing turns on, so later calls while it is
                    // open keep what the user has typed.
                    if (editing && input.visibility != View.VISIBLE) input.setText(item.item.value?.toString().orEmpty())
                    input.visibility = if (editing) View.VISIBLE else View.GONE
                    save.visibility = input.visibility
                }
                else -> {}
            }
        }

        fun unbind() {
            @Suppress("UNCHECKED_CAST")
            (observed as LiveData<Any?>?)?.removeObserver(observer)
            observed = null
            (item as? ChatInputViewModel)?.isEditing?.removeObserver(observer)
            item = null
        }
    }
}
