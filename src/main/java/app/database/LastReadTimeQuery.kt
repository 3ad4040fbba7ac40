/*
 * Picks the message table and column names for the conversation type, then reads the highest order
 * value among that conversation's messages whose read column exceeds 1.
 */
package app.database

import android.net.Uri
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application

internal class LastReadTimeQuery(
    private val conversationType: ConversationType,
    private val conversationId: Long
) {
    operator fun invoke(): Long? {
        val uri: Uri
        val readCol: String
        val orderCol: String
        val idCol: String
        // Private chats use Status and JokeOrder, groups use isreaded and GmOrder, and every other
        // type goes to the channel table ordered by Time.
        when (conversationType) {
            ConversationType.PV -> { uri = BahamContentProvider.privateMessageUri; readCol = "Status"; orderCol = "JokeOrder"; idCol = "MessageOwnerID" }
            ConversationType.Group -> { uri = BahamContentProvider.groupMsgUri; readCol = "isreaded"; orderCol = "GmOrder"; idCol = "GroupID" }
            else -> { uri = BahamContentProvider.channelMessageUri; readCol = "isreaded"; orderCol = "Time"; idCol = "ChanelID" }
        }
        Application.getInstance().contentResolver.query(
            uri,
            arrayOf(orderCol),
            "$idCol = $conversationId AND $readCol > 1",
            arrayOf<String>(),
            "$orderCol DESC"
        ).use { cursor ->
            if (cursor == null) return null
            // Sorted descending, the first row holds the highest order, e.g. read orders 4, 9 and
            // 7 give 9; a null there or no rows gives null.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0)
            }
            return null
        }
    }
}
