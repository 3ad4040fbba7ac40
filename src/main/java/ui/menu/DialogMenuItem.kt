package ui.menu

import androidx.fragment.app.FragmentManager
import app.dialog.MessageDialog
import ir.melvono.baham.R

class DialogMenuItem(
    type: Int,
    icon: Int? = null,
    textRes: Int? = null,
    private val titleRes: Int,
    private val positiveRes: Int=R.string.Yes,
    action: () -> Unit
) : MenuItem2(type, icon, textRes, action) {


    /**
     * The action runs only when the positive button is chosen; the negative button just dismisses
     * the dialog.
     */
    fun show(fragmentManager: FragmentManager) {
        MessageDialog.newInstance().apply {
            // The item's own text: inside apply, a bare titleRes is the dialog's field, which is 0.
            setMessageRes(this@DialogMenuItem.titleRes)
            // super.perform() refers to MenuItem2.perform, so the dialog's positive button runs
            // this item's action.
            setPositiveButton(positiveRes) { super.perform() }
            setNegativeButton(R.string.No) { it.dismiss() }
        }.showDialog(fragmentManager)
    }


}
