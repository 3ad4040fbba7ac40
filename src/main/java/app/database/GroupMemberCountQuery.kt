/*
 * Counts one group's rows in the group message table whose GmOrder is at least the given value,
 * with both values bound as selection arguments.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.util.Application

/** Counts the group messages whose order is at least [fromOrder]. */
internal class GroupMemberCountQuery(
    private val groupId: String,
    private val fromOrder: String
) {
    suspend operator fun invoke(): Int? {
        Application.getInstance().contentResolver.query(
            BahamContentProvider.groupMsgUri,
            arrayOf("COUNT(GmOrder)"),
            "GroupID = ? AND GmOrder >= ?",
            arrayOf(groupId, fromOrder),
            "",
            null
        ).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                // An aggregate count yields one row, so column 0 holds the total.
                return if (cursor.isNull(0)) null else cursor.getInt(0)
            }
            return null
        }
    }
}
