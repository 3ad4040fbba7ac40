/*
 * Closes the gift dialog's buy flow: the result given to onResult is cast to a list, and if the
 * fragment is still added, the loading dialog hides and a non-null list dismisses the fragment.
 */
package app.chat.media

import app.callbacks.LikerClickListener
import ir.melvono.baham.tools.LoadingDialog
import java.util.ArrayList

class GiftDialogCallback(
    private val fragment: GiftDialogFragment,
    private val loadingDialog: LoadingDialog
) : LikerClickListener {
    override fun onResult(result: Any?) {
        val d = result as ArrayList<*>?
        onDataLoaded(d)
    }

    fun onDataLoaded(d: ArrayList<*>?) {
        if (fragment.isAdded) {
            loadingDialog.hide()
            if (d != null) {
                fragment.dismiss()
            }
        }
    }
}
