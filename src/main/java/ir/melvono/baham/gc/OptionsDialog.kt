package ir.melvono.baham.gc

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import app.listeners.SheetItemListener
import ir.melvono.baham.R

/**
 * The actions the owner of a follower list has on a row: open the profile, remove the follower, send
 * the unfriend request. The listener gets the chosen action's text resource id.
 */
class OptionsDialog : AppCompatDialogFragment() {
    var listener: SheetItemListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val labels: Array<CharSequence> = actions.map { getString(it) as CharSequence }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(labels) { _, which -> listener?.onItemSelected(actions[which]) }
            .create()
    }

    companion object {
        const val TAG = "OptionsDialog"
        private val actions = intArrayOf(R.string.ProfileBtn, R.string.RemoveFollower, R.string.Send_UnFriendRequest)

        @JvmStatic
        fun withListener(listener: SheetItemListener): OptionsDialog = OptionsDialog().also { it.listener = listener }
    }
}
