/*
 * Runs the blocking archive query for one room on the caller's thread. It throws if the connection
 * or roomId is null, and it turns null message ids into empty strings.
 */
package app.muc

import app.muc.iq.MamQuery

internal fun AppSchedulers.fetchRoomHistoryWork(
    roomId: String?,
    beforeId: String?,
    afterId: String?,
    limit: Int
): Result<MamQuery.MamResult> {
    val conn = connection()!!
    val addr = roomJid(roomId!!)
    return Result.success(
        MamQuery.queryRoom(
            conn,
            addr,
            beforeId ?: "",
            afterId ?: "",
            limit
        )
    )
}
