/*
 * Shows an error-report bottom sheet built from the fragment_report layout, keeping the screenshot
 * path given at construction. The send button opens ReportErrorActivity with that path and
 * dismisses the sheet, while the close button only dismisses it. Callers go through showSafely,
 * which falls back to a state-loss commit when a normal show fails.
 */
package ui.report

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.extra.ReportErrorActivity

class ReportErrorDialogFragment(private val screenShotPath: String) : BottomSheetDialogFragment() {
    private lateinit var rootView: View
    private lateinit var editText: AppCompatEditText
    private var progressDialog: ProgressDialog? = null

    /**
     * requireActivity throws if the fragment is no longer attached, in which case the sheet is not
     * dismissed either.
     */
    private fun sendReport(screenShotPath: String) {
        startActivity(ReportErrorActivity.createIntent(requireActivity(), screenShotPath))
        this@ReportErrorDialogFragment.dismiss()
    }

    /**
     * First tries the normal show, which throws once the host's state has been saved. It then
     * retries by adding the fragment in a transaction that allows state loss. If that also fails
     * with IllegalStateException, the sheet is silently not shown.
     */
    fun showSafely(manager: FragmentManager) {
        try {
            super.show(manager, ReportErrorDialogFragment::class.java.simpleName)
        } catch (e: Exception) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, ReportErrorDialogFragment::class.java.simpleName)
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, so that the sheet uses the
        // no-padding theme.
        setStyle(STYLE_NORMAL, R.style.Theme_Baham_NoPaddingButtomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_report, container, false)
        editText = rootView.findViewById(R.id.edittext)
        progressDialog = LoadingDialog.create(activity)
        progressDialog?.setCancelable(false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons are looked up through rootView, which onCreateView has already assigned by
        // the time this runs.
        val btSend = rootView.findViewById<Button>(R.id.ok)
        val btClose = rootView.findViewById<Button>(R.id.cancel)
        btSend.setOnClickListener {
            sendReport(screenShotPath)
        }
        btClose.setOnClickListener { this@ReportErrorDialogFragment.dismiss() }
    }
}
