package ir.melvono.baham.ui.profileEdit.sheets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import ir.melvono.baham.util.date.PersianDate
import java.util.Date

/**
 * Day, month and year wheels of the Persian calendar, between a minimum and a latest date. Its
 * result reads "day / month / year", the form the age display sheet parses.
 */
class PersianDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val dayPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val yearPicker = NumberPicker(context)
    private var min = PersianDate().setYear(1300).setMonth(1).setDay(1)
    private var max = PersianDate()

    init {
        orientation = HORIZONTAL
        listOf(dayPicker, monthPicker, yearPicker).forEach {
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        dayPicker.minValue = 1
        monthPicker.setOnValueChangedListener { _, _, _ -> updateDays() }
        yearPicker.setOnValueChangedListener { _, _, _ -> updateDays() }
        updateYears()
    }

    /** The earliest selectable day; with [clamp] the shown date is moved inside the new range. */
    fun setMinDate(date: Date, clamp: Boolean) {
        min = PersianDate(date.time)
        updateYears()
        if (clamp) show(selected().coerceIn(min, max))
    }

    /** The latest selectable day; with [clamp] the shown date is moved inside the new range. */
    fun setCurrentDate(date: Date, clamp: Boolean) {
        max = PersianDate(date.time)
        updateYears()
        if (clamp) show(selected().coerceIn(min, max))
    }

    fun setDisplayPersianDate(date: Date) = show(PersianDate(date.time).coerceIn(min, max))

    fun getPersianFormat1(): String = "${dayPicker.value} / ${monthPicker.value} / ${yearPicker.value}"

    private fun selected() = PersianDate().initShamsiDate(yearPicker.value, monthPicker.value, dayPicker.value)

    private fun show(date: PersianDate) {
        yearPicker.value = date.year
        monthPicker.value = date.month
        updateDays()
        dayPicker.value = date.day
    }

    private fun updateYears() {
        yearPicker.minValue = min.year
        yearPicker.maxValue = max.year
    }

    /** The first six months have 31 days, the next five 30 and Esfand 29, or 30 in a leap year. */
    private fun updateDays() {
        dayPicker.maxValue = when {
            monthPicker.value <= 6 -> 31
            monthPicker.value <= 11 -> 30
            isLeap(yearPicker.value) -> 30
            else -> 29
        }
    }

    private fun isLeap(year: Int): Boolean {
        val firstOfNext = PersianDate().convertShamsiDate(year + 1L, 1, 1)
        val firstOfThis = PersianDate().convertShamsiDate(year.toLong(), 1, 1)
        return firstOfNext.toEpochDay() - firstOfThis.toEpochDay() == 366L
    }

    private fun PersianDate.key() = year * 10000 + month * 100 + day

    private fun PersianDate.coerceIn(low: PersianDate, high: PersianDate) = when {
        key() < low.key() -> low
        key() > high.key() -> high
        else -> this
    }
}
