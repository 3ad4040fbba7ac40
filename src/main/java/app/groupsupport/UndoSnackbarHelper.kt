/*
 * Schedules a deferred action and shows a snackbar whose action button lets the user cancel it.
 * showWithUndo records the runnable, posts it through AppUtils2 to run after 3000 ms, then builds
 * the snackbar. Pressing the action cancels that posted runnable and then runs the caller's undo
 * callback.
 */
package app.groupsupport

import android.graphics.Color
import android.view.View
import com.google.android.material.snackbar.Snackbar
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2

class UndoSnackbarHelper(private val parentView: View) {

    private var snackbar: Snackbar? = null
    private val pendingRunnables = mutableListOf<Runnable>()

    private fun commitUndo(runnable: Runnable, onUndoClick: () -> Unit) {
        // The posted runnable is cancelled before the callback runs, so the deferred action does
        // not run after an undo.
        AppUtils2.instance.cancelRunOnUiThread(runnable)
        onUndoClick.invoke()
    }

    private fun onUndoClicked(onUndoClick: () -> Unit, view: View) {
        onUndoClick.invoke()
    }

    fun showWithUndo(runnable: Runnable, onUndoClick: () -> Unit) {
        pendingRunnables.add(runnable)
        AppUtils2.instance.runOnUiThread(runnable, 3000L) // تأخیر 3 ثانیه‌ای پیش از اجرا

        showSnackbar {
            commitUndo(runnable, onUndoClick)
        }
    }

    fun showSnackbar(onUndoClick: () -> Unit) {
        // Any visible snackbar is dismissed first, so only one is on screen at a time.
        if (snackbar?.isShown == true) {
            snackbar?.dismiss()
        }
        snackbar = Snackbar.make(parentView, R.string.groupdeletemessage, Snackbar.LENGTH_LONG)
            .setAction(R.string.bottomsheetmenu9) { view ->
                onUndoClicked(onUndoClick, view)
            }
            .setDuration(3000)
            .apply {
                setActionTextColor(Color.RED)
            }
        snackbar?.show()
    }
}
