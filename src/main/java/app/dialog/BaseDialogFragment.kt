package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog

abstract class BaseDialogFragment : DialogFragment() {
    var progressDialog: LoadingDialog? = null
    /**
     * Creates the loading dialog once and shows it only when it is not already visible.
     */
    fun onToggled(isDisplay: Boolean) {
        if (progressDialog == null) {
                progressDialog = LoadingDialog.create(activity)
        }
        if (progressDialog != null && !(progressDialog as LoadingDialog)!!.isShowing) {
            (progressDialog as LoadingDialog)!!.show()
        }
    }

    fun onRefresh() {
        mToast.ShowHttpError(activity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window is full size and transparent; its content is the view onCreateView gives (the DialogFragment sets it),
        // so a subclass may still request window features there.
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Outside touches never cancel the dialog; only the back key can.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Shows the dialog after removing any fragment with the same tag
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        val transaction = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)
        // Replacing any fragment with the same tag keeps at most one instance shown.
        if (prev != null) transaction.remove(prev)
        transaction.addToBackStack(null)
        show(transaction, tag)
    }
}
