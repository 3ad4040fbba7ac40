package app.muc.sync

import app.chat3.MucRoomCache

object SyncRoomsUseCase {
    /** True when rooms are cached and every one of them is joined. */
    fun allRoomsJoined(): Boolean = MucRoomCache.getRoomCache()?.values?.let { rooms -> rooms.isNotEmpty() && rooms.all { it.joined } } ?: false
}
