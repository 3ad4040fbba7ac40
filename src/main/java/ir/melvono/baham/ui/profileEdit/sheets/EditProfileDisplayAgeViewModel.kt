/*
 * Turns a date string into one display text per DisplayDateItem. On request, it packages the
 * chosen text, a DisplayAgeType and an epoch-millisecond timestamp into an EditAgeUiModel.
 * Initialize parses the string into the private day, month and year fields and publishes the texts
 * in uiState. SelectOption stores an id, and GetDate reads both back. Initialize must run before
 * GetDate, because every builder reads fields that only parsing sets.
 */
package ir.melvono.baham.ui.profileEdit.sheets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ir.melvono.baham.R
import ir.melvono.baham.ui.profileEdit.DisplayDateItem
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.domin.model.DisplayAgeType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.date.PersianDate

import app.ui.viewext.TimeUtils

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class EditProfileDisplayAgeViewModel :
    ViewModel() {

    private val _uiState = MutableStateFlow(EditProfileDisplayAgeState())
    val uiState: StateFlow<EditProfileDisplayAgeState> = _uiState
    /**
     * Null until SelectOption arrives; GetDate then uses index 0 for the text and NONE for the
     * type.
     */
    var selectedOptionId: Int? = null
    /**
     * Set only by setDateFromString, and read by every text builder, so reading them earlier
     * throws.
     */
    private lateinit var day: String
    private lateinit var month: String
    private lateinit var year: String
    private val referenceTimeMillis = System.currentTimeMillis() - 441504000000L
    lateinit var persianDate: PersianDate

    /**
     * Buckets the Shamsi year by ten: 1374 falls in 1370..1379. Years outside 1300..1399 give an
     * empty string.
     */
    private fun getDecadeText(): String {
        val context = Application.getContext()
        val year = this.year.toInt()

        return when (year) {
            in 1300..1309 -> context.getString(R.string.decade_1300s)
            in 1310..1319 -> context.getString(R.string.decade_1310s)
            in 1320..1329 -> context.getString(R.string.decade_1320s)
            in 1330..1339 -> context.getString(R.string.decade_1330s)
            in 1340..1349 -> context.getString(R.string.decade_1340s)
            in 1350..1359 -> context.getString(R.string.decade_1350s)
            in 1360..1369 -> context.getString(R.string.decade_1360s)
            in 1370..1379 -> context.getString(R.string.decade_1370s)
            in 1380..1389 -> context.getString(R.string.decade_1380s)
            in 1390..1399 -> context.getString(R.string.decade_1390s)
            else -> ""
        }
    }

    private fun getDenyText(): String {
        return Application.getContext().getString(R.string.hidden_date)

    }

    /**
     * Puts the year first, the reverse of the parsed input: "5/7/1370" becomes "1370 / 7 / 5".
     */
    private fun formatFullDate(): String {
        return "${year} / ${month} / ${day}"
    }

    /**
     * Builds the parsed Shamsi date on the shared persianDate and formats its month name into
     * date_with_month.
     */
    private fun getMonthText(): String {
        return Application.getContext()
            .getString(
                R.string.date_with_month,
                persianDate.getMonthName(
                    persianDate.initShamsiDate(
                        year.toInt(),
                        month.toInt(),
                        day.toInt()
                    )
                )
            )
    }

    /**
     * Shows the year of the date returned by convertShamsiDate, not the parsed year string.
     */
    private fun getYearText(): String {
        return Application.getContext().getString(
            R.string.date_with_year,
            PersianDate().convertShamsiDate(
                year.toLong(),
                month.toLong(),
                day.toLong()
            ).getYear().toString()
        )
    }

    /**
     * Reports through the callback rather than uiState. The timestamp is the parsed date's epoch
     * milliseconds as a string. Example: id 3 picks the fourth text in id order and DECADE_MONTH.
     */
    private fun emitAgeUiModel(onSuccess: (EditAgeUiModel) -> Unit) {

        val ts = PersianDate().initShamsiDate(
            year.toInt(),
            month.toInt(),
            day.toInt()
        ).toDate().time
        onSuccess.invoke(
            EditAgeUiModel(
                // the selected option id doubles as the index into the display texts
                displayAge = _uiState.value.displayTextMap.toSortedMap(compareBy { it.id }).values.toList()[selectedOptionId
                    ?: 0],
                displayType = when (selectedOptionId) {
                    // These are DisplayDateItem ids; an id with no case
                    // here falls back to NONE.
                    6 -> DisplayAgeType.FULL
                    4 -> DisplayAgeType.YEAR_MONTH
                    3 -> DisplayAgeType.DECADE_MONTH
                    1 -> DisplayAgeType.MONTH
                    0 -> DisplayAgeType.YEAR
                    2 -> DisplayAgeType.DECADE
                    else -> DisplayAgeType.NONE
                },
                timeStamp = ts.toString()
            )
        )
    }

    /**
     * Removes spaces and splits on "/", so "5 / 7 / 1370" gives day 5, month 7, year 1370. A
     * single part such as "1370" becomes both day and year, with month "0".
     */
    private fun setDateFromString(input: String?) {
        input?.replace(" ", "")?.split("/")?.let { date ->
            day = date.firstOrNull() ?: "0"
            month = if (date.size > 1) date.get(1) else "0"
            year = date.lastOrNull() ?: "0"
        }
        // Must be assigned before the map is built, because getMonthText reads this field.
        persianDate = PersianDate()
        val displayMap = DisplayDateItem.values().associateWith { item ->
            when (item) {
                DisplayDateItem.YEAR_DISPLAY -> getYearText()
                DisplayDateItem.MONTH_DISPLAY -> getMonthText()
                DisplayDateItem.DECADE_DISPLAY -> getDecadeText()
                DisplayDateItem.COMBINE_YEAR_MONTH_DISPLAY -> getYearText() + "-" + getMonthText()
                DisplayDateItem.COMBINE_DECADE_MONTH_DISPLAY -> "${getDecadeText()}-${getMonthText()}"
                DisplayDateItem.DENY_DISPLAY -> getDenyText()
                DisplayDateItem.FULL_DISPLAY -> formatFullDate()
            }
        }
        _uiState.value = _uiState.value.copy(
            input = input,
            displayTextMap = displayMap,
            optionTypes = DisplayDateItem.values().toList()
        )
    }

    private fun setSelectedOptionId(selected: Int) {
        selectedOptionId = selected
    }

    fun handleIntent(intent: EditProfileDisplayIntent) {
        viewModelScope.launch {
            when (intent) {
                is EditProfileDisplayIntent.Initialize -> setDateFromString(intent.input)
                is EditProfileDisplayIntent.SelectOption -> setSelectedOptionId(intent.selectedOptionId)
                is EditProfileDisplayIntent.GetDate -> emitAgeUiModel(intent.onSuccess)
            }
        }
    }
}
