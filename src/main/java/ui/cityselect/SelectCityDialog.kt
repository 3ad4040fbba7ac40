/*
 * Shows a bottom-sheet city picker: a paged list that filters as the user types, and an action
 * button that submits the chosen city through StatusViewModel. User actions become CitySelectEvent
 * values passed to handleState. The submit result comes back as a CityAction.SubmitCity state in
 * handleSharedEvent, which passes it to selectCallback and dismisses. The toggle switch shows or
 * hides secondSection and stores the inverse of its checked state in enabledMutable, which sets
 * the flag sent with the submit.
 */
package ui.cityselect

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.city.CityAction
import app.city.CitySelectEvent
import app.city.list.CityAdapter
import app.databinding.EditFormBinding
import app.paging.adapter.BaseStateFragment
import app.paging.adapter.UiState
import app.ui.city.CitySelectionItemUi
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.registery.signUpNew.city.state.SelectCityRequest

class SelectCityDialog : BaseStateFragment(R.layout.edit_form) {

    override val viewModelClass = StatusViewModel::class.java
    override val dataClass: Class<*> = SelectCityRequest::class.java

    private lateinit var adapter: CityAdapter

    /**
     * Receives the submitted city and the enabledMutable flag read at submit time; when null, the
     * result is dropped but the dialog still dismisses.
     */
    var selectCallback: ((CitySelectionItemUi, Boolean) -> Unit)? =null
    /**
     * Runs only on cancel, such as a back press or outside tap, not on the dismiss that follows a
     * submit.
     */
    var cancelCallback: (() -> Unit)? =null


    /**
     * The success flag is ignored; both outcomes just close the dialog.
     */
    override fun finishWithResult(isProcessSuccessful: Boolean) {
        dismiss()
    }
    // -------------------------------------------------------------------------
    // UI Setup
    // -------------------------------------------------------------------------

    override fun setupWithActivity(safeActivity: FragmentActivity) {
        setupAdapter()
        addSearchWatcher()
        observeViewModel()
        // The change listener fires only on later toggles, so secondSection is set from the
        // switch's current state once here.
        bindListeners()

        (binding as EditFormBinding).secondSection.visibility =
            if ((binding as EditFormBinding).toggleSwitch.isChecked) View.VISIBLE else View.GONE
    }

    // -------------------------------------------------------------------------
    // UI Setup
    // -------------------------------------------------------------------------
    private fun bindListeners() {
        (binding as EditFormBinding).thirdSection.setOnClickListener { toggleFilterClick(it) }
        (binding as EditFormBinding).toggleSwitch.setOnCheckedChangeListener { btn, checked ->
            onFilterChecked(btn, checked)
        }
        (binding as EditFormBinding).actionButton.setOnClickListener { onClearClick(it) }
    }

    /**
     * Flipping the switch in code fires the same checked-change listener as a direct tap.
     */
    private fun toggleFilterClick(v: View) {
        (binding as EditFormBinding).toggleSwitch.isChecked = !(binding as EditFormBinding).toggleSwitch.isChecked
    }

    /**
     * Stores the inverse, so a checked switch puts false in enabledMutable and the next submit
     * sends showLocation false.
     */
    private fun onFilterChecked(buttonView: CompoundButton, isChecked: Boolean) {
        (viewModel as StatusViewModel).enabledMutable.value = !isChecked
        (binding as EditFormBinding).secondSection.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * Refresh makes the view model submit the selected city, or show a please-select message when
     * none is selected.
     */
    private fun onClearClick(it: View) {
        (viewModel as StatusViewModel).handleState(CitySelectEvent.Refresh)
    }

    // -------------------------------------------------------------------------
    // ViewModel Observing
    // -------------------------------------------------------------------------
    private fun observeViewModel() {
        (viewModel as StatusViewModel).result.observe(viewLifecycleOwner, Observer { onCitySelected(it) })
        (viewModel as StatusViewModel).messages.observe(viewLifecycleOwner, Observer { showToast(it) })
    }

    /**
     * Every delivered state dismisses the dialog; only CityAction.SubmitCity also calls
     * selectCallback.
     */
    override fun handleSharedEvent(state: UiState, safeActivity: FragmentActivity) {
        when (state) {
            is CityAction.SubmitCity -> {
                selectCallback?.invoke(state.city, state.isShow)
            }
        }
        dismiss()

    }
    private fun setupAdapter() {
        // A row tap only marks the city as selected; nothing is submitted until the action button
        // is pressed.
        adapter = CityAdapter { city -> onCityClicked(city) }
        // The list shares the paging manager of the repository that Reset and Search requests run
        // against.
        adapter.setPagingData((viewModel as StatusViewModel).cityRepository.pagingManager)
        (binding as EditFormBinding).listView.layoutManager = LinearLayoutManager(requireContext())
        (binding as EditFormBinding).listView.adapter = adapter
    }

    // -------------------------------------------------------------------------
    // Search Functionality
    // -------------------------------------------------------------------------
    private fun addSearchWatcher() {
        (binding as EditFormBinding).inputField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming turns whitespace-only input, e.g. "  ", into an empty query, which the
                // view model handles as a Reset.
                val query = s.toString().trim()
                (viewModel as StatusViewModel).handleState(CitySelectEvent.Search(query))
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    // -------------------------------------------------------------------------
    // Callbacks from ViewModel / User Interaction
    // -------------------------------------------------------------------------
    private fun onCitySelected(m: Pair<CityItem, Boolean>?) {
        // Null values are ignored, so only an emitted pair closes the dialog.
        if (m!=null)
            dismiss()
    }
    private fun showToast(it: String?) {
        it?.let {
            mToast.ShowToast(
                requireActivity(),
                ToastType.Alert,
                it
            )
        }
    }
    private fun onCityClicked(city: CitySelectionItemUi) {
        (viewModel as StatusViewModel).handleState(CitySelectEvent.Select(city))
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is created, so the style applies to its window.
        setStyle(STYLE_NORMAL, R.style.BhamDialogTheme)

    }

    // -------------------------------------------------------------------------
    // Dialog Lifecycle
    // -------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Views inflate with Theme_App over the dialog context, while the window keeps
        // BhamDialogTheme.
        val themedContext = ContextThemeWrapper(requireContext(), R.style.Theme_App)
        val themedInflater = inflater.cloneInContext(themedContext)
        binding = EditFormBinding.inflate(themedInflater, container, false)
        return (binding as EditFormBinding).root
    }

    override fun onStart() {
        super.onStart()
        // Does nothing when the dialog is not a BottomSheetDialog or has no sheet view.
        val bottomSheetDialog = dialog as? BottomSheetDialog ?: return
        val sheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) ?: return

        BottomSheetBehavior.from(sheet).apply {
            // Peek height is the full screen height from the system display metrics, and the sheet
            // starts expanded, so it opens at full height.
            peekHeight = Resources.getSystem().displayMetrics.heightPixels
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    companion object

}
