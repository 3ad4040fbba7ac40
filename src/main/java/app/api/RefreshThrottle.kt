/*
 * Supplies a positive count, looking first in Public_Data, then in AppPreferences, and only then
 * fetching it remotely. A fetch that yields zero or fails records its time, and further fetches
 * are refused for a minute. The mutex keeps concurrent callers from fetching at once, and
 * applyCount copies a found value into both stores.
 */
package app.api

import android.os.SystemClock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ir.melvono.baham.util.Public_Data
import app.preferences.AppPreferences

object RefreshThrottle {

    private val mutex = Mutex()

    @Volatile
    private var lastFetchTime: Long = 0L

    suspend fun checkAndFetch(value: String?): Int {
        val cached = getCachedValue()
        if (cached != 0) return cached
        // The value "check" only inspects the stored count and never triggers a fetch.
        if (value == "check") return 0

        // wait at least a minute after a fetch that gave no value
        val now = SystemClock.elapsedRealtime()
        // Example: a failed fetch at an elapsed time of 10000 ms blocks fetches until 70000 ms.
        if (now - lastFetchTime < 1000L * 60L) return 0

        return mutex.withLock {
            // another caller may have stored the value while this one waited
            val rechecked = getCachedValue()
            if (rechecked != 0) rechecked else fetchRemoteCount()
        }
    }

    private suspend fun fetchRemoteCount(): Int {
        return try {
            val response = ApiService.getDeviceId().executeSuspend()
            val count = parseCount(response.text)
            if (count != 0) {
                applyCount(count)
                count
            } else {
                lastFetchTime = SystemClock.elapsedRealtime()
                count
            }
        } catch (_: Exception) {
            lastFetchTime = SystemClock.elapsedRealtime()
            0
        }
    }

    private fun getCachedValue(): Int {
        // When memory holds zero, the stored preference string is used instead; a missing,
        // non-numeric or zero preference leaves the count at zero.
        if (Public_Data.retryCount == 0) {
            val preferenceCount = AppPreferences.getInstance().getDeviceId()?.toIntOrNull() ?: 0
            if (preferenceCount != 0) {
                Public_Data.retryCount = preferenceCount
            }
        }
        return Public_Data.retryCount
    }

    @JvmStatic
    fun parseCount(raw: String?): Int {
        val normalized = raw?.trim()
        val parsed = normalized?.toIntOrNull()
        // Example: " 42 " gives 42, while "-3", "0", "abc" and null all give 0.
        return parsed?.takeIf { it > 0 } ?: 0
    }

    @JvmStatic
    fun applyCount(count: Int) {
        if (count <= 0) return

        Public_Data.retryCount = count
        AppPreferences.getInstance().setDeviceId(count.toString())
        AppPreferences.getInstance().cachedAttemptCount = 1
        lastFetchTime = 0L
    }

    fun reset() {
        Public_Data.retryCount = 0
        lastFetchTime = 0L
    }
}
