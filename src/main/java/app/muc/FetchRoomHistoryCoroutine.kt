/*
 * Fetches a room's archived messages under a 12-second limit, passes them to MucMessageHandler and
 * returns the same Result. The blocking query runs in runInterruptible on the IO dispatcher, so a
 * timeout interrupts its thread. Timeouts, query errors and processing errors all come back as
 * Result.failure.
 */
package app.muc

import app.muc.iq.MamQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

suspend fun AppSchedulers.fetchRoomHistoryCoroutine(
    roomId: String?,
    beforeId: String?,
    afterId: String?,
    limit: Int
): Result<MamQuery.MamResult> {
    var result: Result<MamQuery.MamResult>
    try {
        // The limit is 12000 ms; the timeout exception is an Exception, so the catch below turns
        // it into a failure.
        result = withTimeout(12 * 1000) {
            runInterruptible(Dispatchers.IO) {
                this@fetchRoomHistoryCoroutine.fetchRoomHistoryWork(
                    roomId,
                    beforeId,
                    afterId,
                    limit
                )
            }
        }
    }
    catch (e: Exception) {
        e.printStackTrace()
        return Result.failure(e)
    }

    try {
        val data = result.getOrThrow()
        log(
            "queryGetRoomMessages",
            "received " + data.messages?.size + " messages room: " + roomId + " after:" + afterId + ", before: " + beforeId
        )
        // Any error thrown here replaces the fetched result with a failure.
        MucMessageHandler.processMessages(data.messages, true)
        return result
    }
    catch (e: Exception) {
        e.printStackTrace()
        return Result.failure(e)
    }
}
