/*
 * filterException returns null for expected failures, which report then drops; any other throwable
 * reaches AnalyticsLogger with its source and location.
 */
package app.background

import app.helpers.AnalyticsLogger
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import java.io.IOException
import java.util.concurrent.CancellationException

// خطاهای قابل انتظار رو نادیده می‌گیره و بقیه رو لاگ می‌کنه
object ErrorReporter {
    fun report(source: String, location: String, e: Throwable) {
        val filtered = filterException(e) ?: return
        AnalyticsLogger.logError(
            source, location,
            filtered
        )
    }

    fun filterException(e: Throwable): Throwable? {
        if (e is CancelException) return null
        if (e is TimeoutException) return null
        if (e is ApiException) return null
        // A network wrapper is judged by its wrapped cause, and that inner throwable, not the
        // wrapper, is what gets logged.
        if (e is NetworkRequestException) return filterException(e.wrapped)
        if (e is IOException) return null
        if (e is CancellationException) return null
        return e
    }

}
