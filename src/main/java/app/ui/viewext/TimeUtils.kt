package app.ui.viewext

import java.util.Calendar

object TimeUtils {

    /** The stored text of a time stamp as a number, or null when it holds none. */
    fun parseTimeStamp(timeStamp: String?): Long? = timeStamp?.trim()?.toLongOrNull()

    /** Whole years from the birth time (in milliseconds) to now. */
    fun calculateAge(birthTime: Long): Int {
        val birth = Calendar.getInstance().apply { timeInMillis = birthTime }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--
        return age
    }
}
