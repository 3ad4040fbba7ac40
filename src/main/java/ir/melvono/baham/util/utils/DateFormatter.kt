package ir.melvono.baham.util.utils

import android.text.format.DateUtils
import ir.melvono.baham.util.date.PersianDate
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Turns message, story and like times (milliseconds) into the text shown beside them. */
class DateFormatter private constructor() {

    /** The time of day for a moment of today, else its Persian date with the time of day. */
    fun formatTime(millis: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = millis }
        val now = Calendar.getInstance()
        val clock = String.format(
            Locale.ENGLISH, "%02d:%02d",
            then.get(Calendar.HOUR_OF_DAY), then.get(Calendar.MINUTE)
        )
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
            then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
        ) return clock
        val date = PersianDate(millis)
        return String.format(Locale.ENGLISH, "%d/%02d/%02d %s", date.year, date.month, date.day, clock)
    }

    fun format(date: Date): String = formatTime(date.time)

    /** How long ago the moment was, e.g. "5 minutes ago". */
    fun showTimeAgo(millis: Long): String =
        DateUtils.getRelativeTimeSpanString(
            millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS
        ).toString()

    companion object {
        @JvmStatic
        fun create(): DateFormatter = DateFormatter()
    }
}
