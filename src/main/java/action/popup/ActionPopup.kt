package action.popup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import ui.menu.MenuItem2

/**
 * Shows [actions] in a popup at [anchorView], moved by [xOffset] and [yOffset]; [centered] puts it
 * in the middle of the anchor. The popup closes once an action is chosen.
 */
class ActionPopup(
    activity: FragmentActivity,
    anchorView: View,
    xOffset: Int,
    yOffset: Int,
    actions: List<MenuItem2>,
    popUpWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    centered: Boolean = false
) {
    val window: PopupWindow

    init {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        window = PopupWindow(list, popUpWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.white)))
            elevation = 8f
            isOutsideTouchable = true
        }
        list.adapter = ActionAdapter(activity.supportFragmentManager, actions) { window.dismiss() }
        if (centered) window.showAtLocation(anchorView, Gravity.CENTER, xOffset, yOffset)
        else window.showAsDropDown(anchorView, xOffset, yOffset)
    }
}
