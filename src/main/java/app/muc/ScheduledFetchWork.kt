/*
 * Queries a room's archive starting from a converted timestamp. It throws if the connection or
 * roomId is null.
 */
package app.muc

import app.muc.iq.MamQuery
import ir.melvono.baham.util.utils.AppUtils2

internal suspend fun AppSchedulers.scheduledFetchWork(
    tsFetched: Long,
    roomId: String?
): Result<MamQuery.MamResult> {
    // The one is added after toMillis converts the value, so it is one unit of whatever that
    // method returns.
    val timeUtils = AppUtils2.toMillis(tsFetched) + 1
    val conn = connection()!!
    val addr = roomJid(roomId!!)
    return Result.success(
        MamQuery.queryFromId(
            conn,
            addr,
            timeUtils
        )
    )
}
