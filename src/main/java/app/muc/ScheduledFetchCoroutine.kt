/*
 * Runs scheduledFetchWork under a 12-second limit and returns its Result. A timeout or any thrown
 * exception comes back as Result.failure. No dispatcher switch happens, so the work runs in the
 * caller's context.
 */
package app.muc

import app.muc.iq.MamQuery
import kotlinx.coroutines.withTimeout

suspend fun AppSchedulers.scheduledFetchCoroutine(
    tsFetched: Long,
    roomId: String?
): Result<MamQuery.MamResult> {
    try {
        return withTimeout(12 * 1000) {
            this@scheduledFetchCoroutine.scheduledFetchWork(
                tsFetched,
                roomId
            )
        }
    }
    catch (e: Exception) {
        e.printStackTrace()
        return Result.failure(e)
    }
}
