/*
 * Bottom sheet in which the user picks, from radio buttons, how an age is shown. The date string
 * given to newInstance travels through the arguments into an Initialize intent. The sheet then
 * collects the view model's uiState and rebuilds the radio group for every state it emits.
 * Checking a button sends SelectOption with that option's id, and the negative button sends
 * GetDate before the sheet closes.
 */
package ir.melvono.baham.ui.profileEdit.sheets

import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.RadioSelectionBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R
import ir.melvono.baham.ui.profileEdit.DisplayDateItem
import kotlinx.coroutines.launch

class DisplayDateSheet : BottomSheetDialogFragment() {
    private val viewModel: EditProfileDisplayAgeViewModel by viewModels()
    private var binding: RadioSelectionBinding? = null
    private var inputKey: String? = null
    /**
     * The caller must assign this before the negative button is pressed: it is read when the
     * GetDate intent is built, and reading an unset lateinit throws.
     */
    lateinit var onSuccess:(EditAgeUiModel) -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_MaterialComponents_BottomSheetDialog)
        // Read here so that bindViewModel, called from onCreateView, can pass it to
        // Initialize.
        inputKey = arguments?.getString("input_key")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = RadioSelectionBinding.inflate(inflater, container, false)
        bindViewModel()
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog and its design_bottom_sheet container exist by then.
        // The sheet opens fully expanded, peeks at the full screen height and cannot be dragged.
        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            behavior.isDraggable = false
        }
    }


    private fun bindViewModel() {
        viewModel.handleIntent(EditProfileDisplayIntent.Initialize(inputKey))

        // Collected in the fragment's lifecycleScope, so each emitted state is rendered until the
        // fragment is destroyed.
        lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                renderState(state)
            }
        }
    }

    private fun renderState(state: EditProfileDisplayAgeState) {
        binding?.apply {
            titleView.text = state.input
            // Listeners are set again on every render, each replacing the one from the previous
            // state.
            optionGroup.setOnCheckedChangeListener { _, checkedId ->
                viewModel.handleIntent(EditProfileDisplayIntent.SelectOption(checkedId))
            }
            // Closes the sheet without sending any intent.
            positiveButton.setOnClickListener {
                dialog?.dismiss()
            }
            negativeButton.setOnClickListener {
                viewModel.handleIntent(EditProfileDisplayIntent.GetDate(onSuccess))
                Log.e("eee", "updateUI: one",)
                dialog?.dismiss()
            }

            titleView.setOnClickListener {
                dialog?.dismiss()
            }

            // Buttons from the previous state are removed first, so options are not added twice.
            optionGroup.removeAllViews()
            state.optionTypes.forEach { option ->
                val radioButton = RadioButton(requireContext()).apply {

                    gravity = Gravity.RIGHT
                    // The id must be unique per option, because SelectOption receives the
                    // checked id.
                    id = option.id
                    textSize = 13f
                    // An option with no entry in displayTextMap gets null text and shows blank.
                    text = state.displayTextMap[option]
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setButtonDrawable(android.R.color.transparent)
                    setButtonDrawable(null)
                    layoutDirection = View.LAYOUT_DIRECTION_RTL
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_age, 0, 0, 0)
                    setPadding(dpToPx(PADDING_DP), dpToPx(PADDING_DP), dpToPx(PADDING_DP), dpToPx(PADDING_DP))
                    compoundDrawablePadding = dpToPx(16)
                    tag = option
                    background = null
                    // The year option starts checked. A RadioGroup takes a button that is already
                    // checked when added as its checked one and reports its id to the listener set
                    // above.
                    if(option == DisplayDateItem.YEAR_DISPLAY){
                        this.isChecked = true
                    }

                }
                optionGroup.addView(radioButton)
            }
        }
    }
     /**
      * Converts dp to pixels and truncates the result: 8 dp at density 2.75 gives 22.0, so 22 px.
      */
     fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }

    companion object {
        private val TAG: String = DisplayDateSheet::class.java.simpleName
        fun getLogTag(): String = TAG

        /**
         * Stores the date under input_key, the argument onCreate reads before the view is built.
         */
        fun newInstance(date: String): DisplayDateSheet {
            val fragment = DisplayDateSheet()
            val args = Bundle()
            args.putString("input_key", date)
            fragment.arguments = args
            return fragment
        }

        /**
         * Padding on all four sides of each radio button, in dp.
         */
        private const val PADDING_DP = 8
    }
}
