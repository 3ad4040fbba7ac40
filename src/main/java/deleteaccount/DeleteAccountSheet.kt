package deleteaccount

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.mToast
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.tools.progress.LoadingView
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.setting.deleteaccount.DeleteAccountReasonAdapter
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2

class DeleteAccountSheet : BottomSheetDialogFragment() {

    lateinit var rootView: View
    lateinit var edtDeleteAccount: AppCompatEditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView

    private val viewModel: DeleteAccountViewModel by viewModels()
    private var adapter: DeleteAccountReasonAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.VouchBottomSheet_RoundedModal)
        // Reasons are fetched in onCreate, so recreating only the view does not fetch them again.
        // Observers registered later in onViewCreated still receive the loaded list.
        viewModel.fetchReasons()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.delete_account_sheet, container, false)
        loadingView = rootView.findViewById(R.id.loading_view)
        edtDeleteAccount = rootView.findViewById(R.id.edtDeleteAccount)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        adapter = DeleteAccountReasonAdapter(requireActivity())
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnSubmit = rootView.findViewById<Button>(R.id.btnSubmit)
        val bottomSheet = dialog as BottomSheetDialog
        // Peek height equals the full screen height, so the sheet opens fully expanded.
        bottomSheet.behavior.peekHeight = AppUtils2.instance.displaySize.y

        btnSubmit.setOnClickListener { onSubmitClicked(it) }
        adapter?.setOnReasonSelected { handleReasonSelected(it) }
        viewModel.reasons.observe(viewLifecycleOwner) { updateReasonList(it) }
        viewModel.errorMessage.observe(viewLifecycleOwner) { showError(it) }
        viewModel.loading.observe(viewLifecycleOwner) { updateLoading(it) }
    }

    private fun onHideEnd(it: Animator) {
        // GONE is applied only after the fade ends, so the field stays laid out while it fades.
        edtDeleteAccount.visibility = View.GONE
    }

    private fun onShowEnd(it: Animator) {
        edtDeleteAccount.visibility = View.VISIBLE
        edtDeleteAccount.requestFocus()
    }

    private fun onSubmitClicked(it: View) {
        val selectedReason = adapter?.getSelectedReason()
        if (selectedReason != null) {
            // An "other" reason needs typed text. Empty text shows a toast and blocks submission.
            if (isOtherReason(selectedReason)) {
                val text = edtDeleteAccount.text.toString()
                if (text.isEmpty()) {
                    mToast.ShowToastV2(
                        requireActivity(),
                        ToastType.Alert,
                        getString(R.string.MSG_ENTER_DELETE_ACCOUNT_REASON),
                        null
                    )
                    return
                }
                // The selected item is replaced by id 1, carrying the typed text as its reason.
                val modified = DeleteAccountReason(1, text, null)
                navigateToCompose(modified)
            } else {
                navigateToCompose(selectedReason)
            }
        } else {
            mToast.ShowToastV2(requireActivity(), ToastType.Alert, getString(R.string.MSG_SELECT_DELETE_ACCOUNT_REASON), null)
        }
    }

    private fun handleReasonSelected(reason: DeleteAccountReason) {
        if (isOtherReason(reason)) showEditText()
        else hideEditText()
    }

    private fun updateReasonList(reasons: List<DeleteAccountReason>) {
        // Seven or more reasons cap the list height. For example, a 2000 px screen gives 1300 px,
        // and shorter lists wrap their content.
        if (reasons.size >= 7) {
            // Compute 65% of screen height
            recyclerView.layoutParams.height = (AppUtils2.instance.displaySize.y * 0.65).toInt()
        } else {
            recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        adapter?.setReasons(reasons)
    }

    private fun showError(message: String) {
        mToast.ShowHttpErrorV2(requireActivity())
        // Any error closes the sheet after the generic HTTP error toast.
        dismiss()
    }

    private fun updateLoading(loading: Boolean) {
        if (loading) {
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }
    }

    private fun navigateToCompose(reason: DeleteAccountReason) {
        val context = requireContext()
        val launched = ComposeScreen.ChangeOrDelete("delete_account", reason)
        ComposeHostActivity.launch(context, launched)
        // The sheet closes once the compose screen launches.
        dismiss()
    }

    private fun hideEditText(){
        // Fades only when visible, so repeated selections of a non-other reason do nothing.
        if (edtDeleteAccount.visibility == View.VISIBLE) {
            YoYo.with(Techniques.FadeOut).duration(300)
                .onEnd { onHideEnd(it) }.playOn(edtDeleteAccount)
        }
    }

    private fun isOtherReason(it: DeleteAccountReason): Boolean {
        // Either the localized label or id 1 is enough to count as "other".
        return it.reason == getString(R.string.other_option) || it.id == 1
    }

    private fun showEditText() {
        // Skips the fade when already visible, so reselecting "other" does not replay it.
        if (edtDeleteAccount.visibility != View.VISIBLE) {
            YoYo.with(Techniques.FadeIn).duration(300)
                .onEnd { onShowEnd(it) }.playOn(edtDeleteAccount)
        }
    }
}
