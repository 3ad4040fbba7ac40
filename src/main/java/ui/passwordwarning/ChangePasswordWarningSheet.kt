/*
 * Shows a bottom sheet whose save button opens ChangePasswordRequest and then closes the sheet.
 * showWarning tries the normal show first. If that throws, it adds the sheet with
 * commitAllowingStateLoss, and if that throws IllegalStateException the sheet is simply not shown.
 */
package ui.passwordwarning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.melvono.baham.R
import ir.melvono.baham.ui.auth.chnagepassword.state.ChangePasswordRequest

import app.databinding.ButtonBarBinding

class ChangePasswordWarningSheet : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ButtonBarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style has to be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.NoBackgroundDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding=ButtonBarBinding.inflate(inflater, container, false)

        binding.saveButton.setOnClickListener { showChangePasswordDialog(it) }

        return binding.root

    }

    private fun showChangePasswordDialog(it: View) {
        val cp=ChangePasswordRequest()
        // Uses the activity's fragment manager, not this sheet's, so the dismiss below does not
        // take the new dialog with it.
        cp.show(requireActivity().supportFragmentManager)
        dismiss()
    }

    fun showWarning( manager:FragmentManager){
        try {
            super.show(manager,"ChangePasswordWarningBottomSheet")
        } catch (e: Exception) {
            try {
                // Fallback used when show throws, for example after the manager's state has been
                // saved; the add is committed without a state check.
                val ft = manager.beginTransaction()
                ft.add(this, ("ChangePasswordWarningBottomSheet"))
                // If this also fails, the exception is swallowed and nothing appears.
                ft.commitAllowingStateLoss()
            } catch (ee: IllegalStateException) {
                // State already saved; the sheet is not shown
            }
        }
    }

}
