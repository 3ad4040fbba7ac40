/*
 * Builds and shows a popup menu. The Builder collects entries, an optional background colour and a
 * click listener, and build() turns each entry into a TextView row of a vertical list inside a
 * focusable PopupWindow sized to its content. show() places the window below the anchor at the
 * given offsets, and dismiss() closes it. A tap hands the listener the row's index in the order
 * the entries were added, together with its entry; the row's handler does not dismiss the window.
 */
package app.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import app.ui.viewext.intDpToPx

/**
 * A popup list of [MenuItemData] entries shown over an anchor view; a tap reports the entry's index
 * and data to the click listener.
 */
class BottomMenu private constructor(private val window: PopupWindow) {

    fun show(anchor: View, xOffset: Int, yOffset: Int) {
        window.showAsDropDown(anchor, xOffset, yOffset, Gravity.NO_GRAVITY)
    }

    fun dismiss() {
        window.dismiss()
    }

    class Builder(private val context: Context) {
        private val items = ArrayList<MenuItemData>()
        private var backgroundColor: Int? = null
        private var onItemClick: ((Int, MenuItemData) -> Unit)? = null

        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

        fun addItem(item: MenuItemData) = apply { items.add(item) }

        fun setOnItemClickListener(listener: (Int, MenuItemData) -> Unit) = apply { onItemClick = listener }

        fun build(): BottomMenu {
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val window = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // Without a background colour the window keeps its default background, and plainText
            // is null, so titles with no colour of their own keep the TextView default.
            backgroundColor?.let { window.setBackgroundDrawable(ColorDrawable(it)) }
            val padding = 12.intDpToPx()
            // a title its item gives no colour reads in white or black, whichever contrasts more with the background
            val plainText = backgroundColor?.let { if (ColorUtils.calculateContrast(Color.WHITE, it) > ColorUtils.calculateContrast(Color.BLACK, it)) Color.WHITE else Color.BLACK }
            items.forEachIndexed { index, item ->
                val row = TextView(context).apply {
                    text = item.title
                    (item.textColor ?: plainText)?.let { setTextColor(it) }
                    // mutate() gives this row its own copy of the drawable's state, so tinting it
                    // leaves other users of the same resource unchanged.
                    val icon = ContextCompat.getDrawable(context, item.iconRes)?.mutate()
                    if (icon != null && item.iconTint != null) DrawableCompat.setTint(icon, item.iconTint)
                    val check = if (item.checked) ContextCompat.getDrawable(context, android.R.drawable.checkbox_on_background) else null
                    // The icon sits at the start and the check mark at the end, and the two swap
                    // sides in right-to-left layouts.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, check, null)
                    compoundDrawablePadding = padding
                    setPadding(padding, padding, padding, padding)
                    gravity = Gravity.CENTER_VERTICAL
                    // The Builder's listener is read at tap time, so one set after build() still
                    // applies; with none set, a tap does nothing.
                    setOnClickListener { onItemClick?.invoke(index, item) }
                }
                list.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return BottomMenu(window)
        }
    }
}
