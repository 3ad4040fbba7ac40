package app.muc.sync

import app.api.ApiService
import app.chat3.MucRoomCache

/**
 * Asks the server for the unread message counts of every cached room, in one request.
 */
class MucUnreadSync {
    suspend fun execute(param: Any?): Any? {
        val rooms = ArrayList(MucRoomCache.getRoomCache()?.keys ?: emptySet<String>())
        return ApiService.getUnreadCountMessagesMuc(rooms).executeSuspend()
    }
}
