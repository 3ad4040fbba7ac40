package ir.melvono.baham.tools

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.dialog.MessageDialog
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType

/**
 * The guide of an area of the app, shown once: the first time the user comes to an area, a dialog
 * asks the user to keep to the area's rules. Whether an area's guide was shown is kept in the preferences.
 */
class AreaGuide(private val activity: Activity?) {

    fun show(area: AreaType) {
        val host = activity as? FragmentActivity ?: return
        if (host.isFinishing) return
        val prefs = host.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(area.name, false)) return
        prefs.edit().putBoolean(area.name, true).apply()
        MessageDialog.newInstance()
            .setTitleRes(R.string.area_guide_title)
            .setMessageRes(R.string.area_guide_message)
            .showDialog(host.supportFragmentManager)
    }

    private companion object {
        const val PREFS = "area_guide"
    }
}
