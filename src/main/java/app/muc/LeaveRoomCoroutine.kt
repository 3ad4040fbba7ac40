/*
 * Runs leaveRoomWork on the IO dispatcher and returns its success flag unchanged.
 */
package app.muc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AppSchedulers.leaveRoomCoroutine(
    roomId: String,
    appUserId: String,
    block: Boolean
): Boolean = withContext(Dispatchers.IO) {
    this@leaveRoomCoroutine.leaveRoomWork(roomId, appUserId, block)
}
