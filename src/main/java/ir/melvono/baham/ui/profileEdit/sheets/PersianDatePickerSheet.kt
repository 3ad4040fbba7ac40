/*
 * Bottom sheet showing a Persian date picker opened at a date taken from the input_key argument.
 * setupPicker reads that argument as empty, as epoch milliseconds, or as text in serverFormat. It
 * then sets the picker's bounds and shown date, and closes the sheet if any step throws.
 * Confirming hands the picker's formatted string to onDateSelected, while cancelling only closes
 * the sheet.
 */
package ir.melvono.baham.ui.profileEdit.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.databinding.DatePickerBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R
import ir.melvono.baham.util.date.PersianDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PersianDatePickerSheet : BottomSheetDialogFragment() {

    lateinit var binding: DatePickerBinding
    private val viewModel: EditProfileDisplayAgeViewModel by viewModels()
    /**
     * Receives the picked date as getPersianFormat1 text. When it is null, confirming only closes
     * the sheet.
     */
    var onDateSelected: ((String) -> Unit)? = null

    lateinit var date: Date
    private val serverFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private val displayFormat = SimpleDateFormat("yyyy / MM / dd", Locale.getDefault())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_MaterialComponents_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DatePickerBinding.inflate(inflater, container, false)
        setupPicker()
        return binding.root
    }

    /**
     * Runs from onCreateView, after binding exists. On any exception the sheet is dismissed, and
     * the return skips the button listeners, so a bad input never reaches onDateSelected.
     */
    private fun setupPicker() {
        try {
            val inKey = arguments?.getString("input_key") ?: ""
            val currentDate = PersianDate()
            // the default date lies 14 years before today
            val defYear = currentDate.year - 14
            val defMonth = currentDate.month
            val defPersianDate = PersianDate().setYear(defYear).setMonth(defMonth)
            val defaultDate = defPersianDate.setDay(defPersianDate.day).toDate()

            // Numeric input is taken as epoch milliseconds. Any other non-empty input must match
            // serverFormat, "yyyy-MM-dd HH:mm:ss".
            date = when {

                inKey.isEmpty() -> defaultDate

                inKey.toLongOrNull() != null -> {

                    // the input holds a timestamp in milliseconds, as the profile does
                    val timestampMillis = inKey.toLongOrNull()!!.toLong()
                    val persianDate = PersianDate(timestamp = timestampMillis)
                    // If the PersianDate gives no Date, the same digits are parsed with
                    // serverFormat, and a failure there ends in the catch below.
                    persianDate.toDate() ?: serverFormat.parse(inKey)!!
                }

                else -> serverFormat.parse(inKey)!!
            }
            // The earliest selectable date is month 1, day 1, 80 years before the current year.
            val minDate = PersianDate().setYear(currentDate.year - 80).setMonth(1).setDay(1)
                .toDate()
            binding.datePicker.setMinDate(minDate,true)
            // setCurrentDate always gets defaultDate, whatever the input. The parsed date goes
            // only to setDisplayPersianDate.
            binding.datePicker.setCurrentDate(defaultDate,true)
            binding.datePicker.setDisplayPersianDate(date)

        } catch (e: Exception) {
            dismissAllowingStateLoss()
            return
        }

        // The positive button closes the sheet, while the negative one delivers the date.
        binding.positiveButton.setOnClickListener { handleCancel(it) }
        binding.negativeButton.setOnClickListener { handleConfirm(it) }
    }



    private fun handleCancel(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Reads the picker's formatted date at the moment of the click, then closes the sheet.
     */
    private fun handleConfirm(view: View) {
        onDateSelected?.invoke(binding.datePicker.getPersianFormat1())
        dismissAllowingStateLoss()
    }

    companion object {
        private val TAG: String = PersianDatePickerSheet::class.java.simpleName
        fun getLogTag(): String = TAG

        /**
         * The date may be empty, epoch milliseconds as digits, or text in yyyy-MM-dd HH:mm:ss.
         * setupPicker reads it back from input_key.
         */
        fun newInstance(date: String): PersianDatePickerSheet {
            val fragment = PersianDatePickerSheet()
            val args = Bundle()
            args.putString("input_key", date)
            fragment.arguments = args
            return fragment
        }
    }
}
