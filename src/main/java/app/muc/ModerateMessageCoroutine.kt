/*
 * Runs moderateMessageWork on the IO dispatcher and returns its boolean result unchanged.
 */
package app.muc

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AppSchedulers.moderateMessageCoroutine(roomId: String, stanzaId: String, reason: String): Boolean {
    return withContext(Dispatchers.IO) {
        moderateMessageWork(roomId, stanzaId, reason)
    }
}
