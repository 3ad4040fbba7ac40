package powermenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A drop-down menu of [PowerMenuItem] rows shown under an anchor view; a tap on a row reports its
 * position and item, then closes the menu.
 */
class ListItem private constructor(
    private val context: Context,
    private val items: List<PowerMenuItem>,
    private val menuColor: Int,
    private val listener: OnMenuItemClickListener?,
) {
    fun interface OnMenuItemClickListener {
        fun onItemClick(position: Int, item: PowerMenuItem)
    }

    private val popup: PopupWindow = PopupWindow(
        buildContent(),
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true,
    ).apply { setBackgroundDrawable(ColorDrawable(menuColor)) }

    private fun buildContent(): View {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val padding = dp(12)
        items.forEachIndexed { position, item ->
            val row = TextView(context)
            row.text = item.title
            row.gravity = Gravity.CENTER_VERTICAL
            row.setPadding(padding, padding, padding * 2, padding)
            item.textColor?.let { row.setTextColor(it) }
            if (item.iconRes != 0) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
                row.compoundDrawablePadding = padding
            } else if (item.icon != null) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null)
                row.compoundDrawablePadding = padding
            }
            row.contentDescription = item.iconContentDescription
            row.setOnClickListener {
                dismiss()
                listener?.onItemClick(position, item)
            }
            list.addView(row)
        }
        return list
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    fun showAsDropDown(anchor: View, xOff: Int, yOff: Int) {
        popup.showAsDropDown(anchor, xOff, yOff)
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }

    class Builder(private val context: Context) {
        private val items = ArrayList<PowerMenuItem>()
        private var menuColor: Int = Color.WHITE
        private var listener: OnMenuItemClickListener? = null

        fun addItem(item: PowerMenuItem): Builder = apply { items.add(item) }

        fun setMenuColor(color: Int): Builder = apply { menuColor = color }

        fun setOnMenuItemClickListener(listener: OnMenuItemClickListener): Builder = apply { this.listener = listener }

        fun build(): ListItem = ListItem(context, items.toList(), menuColor, listener)
    }
}
