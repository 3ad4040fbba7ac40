package app.helpers

import android.util.Log

/**
 * The app's log: each call writes its values, joined by spaces, to the system log and keeps the
 * line among the recent ones until clear.
 */
object Logger {
    private const val TAG = "Baham"
    private const val MAX_LINES = 200
    private val lines = ArrayDeque<String>()

    @JvmStatic
    fun log(vararg values: Any?) {
        Log.d(TAG, keep(values))
    }

    @JvmStatic
    fun info(vararg values: Any?) {
        Log.i(TAG, keep(values))
    }

    @JvmStatic
    fun error(vararg values: Any?) {
        Log.e(TAG, keep(values))
    }

    @JvmStatic
    fun logException(e: Throwable) {
        Log.e(TAG, keep(arrayOf(e.toString())), e)
    }

    @JvmStatic
    fun clear() {
        synchronized(lines) { lines.clear() }
    }

    private fun keep(values: Array<out Any?>): String {
        val line = values.joinToString(" ")
        synchronized(lines) {
            if (lines.size == MAX_LINES) lines.removeFirst()
            lines.addLast(line)
        }
        return line
    }
}
