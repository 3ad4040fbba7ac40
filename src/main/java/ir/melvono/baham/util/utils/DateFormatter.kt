package ir.melvono.baham.util.utils

import ir.melvono.baham.util.date.PersianDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates as the app shows them: the time alone for today, otherwise the Persian (solar hijri) date
 * and the time, e.g. "1403/5/12 14:05".
 */
class DateFormatter {
    fun format(date: Date): String {
        val time = SimpleDateFormat("HH:mm", Locale.US).format(date)
        val then = Calendar.getInstance().apply { this.time = date }
        val now = Calendar.getInstance()
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
        ) return time
        val day = PersianDate(date.time)
        return "${day.year}/${day.month}/${day.day} $time"
    }

    fun formatTime(millis: Long): String = format(Date(millis))
}
