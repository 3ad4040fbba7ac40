package ir.melvono.baham.util.date

import java.time.LocalDate
import java.util.Calendar
import java.util.Date

/** A day of the Persian (solar hijri) calendar, converted from and to the Gregorian one. */
class PersianDate(timestamp: Long = System.currentTimeMillis()) {
    var year = 0
        private set
    var month = 0
        private set
    var day = 0
        private set

    init {
        // the Gregorian-to-Persian conversion is the PersianDate stand-in's
        val date = saman.zamani.persiandate.PersianDate(timestamp)
        year = date.shYear
        month = date.shMonth
        day = date.shDay
    }

    fun setYear(value: Int) = apply { year = value }

    fun setMonth(value: Int) = apply { month = value }

    fun setDay(value: Int) = apply { day = value }

    /** Sets this date to the Persian year, month and day given. */
    fun initShamsiDate(year: Int, month: Int, day: Int) = apply {
        this.year = year
        this.month = month
        this.day = day
    }

    /** The Gregorian day of the Persian date given. */
    fun convertShamsiDate(year: Long, month: Long, day: Long): LocalDate {
        val jy = year + 1595
        var days = -355668L + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + day +
            if (month < 7) (month - 1) * 31 else (month - 7) * 30 + 186
        var gy = 400 * (days / 146097)
        days %= 146097
        if (days > 36524) {
            days--
            gy += 100 * (days / 36524)
            days %= 36524
            if (days >= 365) days++
        }
        gy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            gy += (days - 1) / 365
            days = (days - 1) % 365
        }
        return LocalDate.ofYearDay(gy.toInt(), days.toInt() + 1)
    }

    fun getMonthName(date: PersianDate): String = MONTH_NAMES[(date.month - 1).coerceIn(0, 11)]

    /** Midnight of this day in the device's zone. */
    fun toDate(): Date {
        val g = convertShamsiDate(year.toLong(), month.toLong(), day.toLong())
        return Calendar.getInstance().apply {
            clear()
            set(g.year, g.monthValue - 1, g.dayOfMonth)
        }.time
    }

    private companion object {
        val MONTH_NAMES = listOf(
            "Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar",
            "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"
        )
    }
}
