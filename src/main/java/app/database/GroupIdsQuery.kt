/*
 * Collects the ids of chat list rows that are groups, not of the MUC group type and not marked
 * deleted, in the order the provider returns them.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.util.Application

class GroupIdsQuery {
    operator fun invoke(): ArrayList<Long> {
        val groupIds = ArrayList<Long>()
        Application.getInstance().contentResolver.query(
            BahamContentProvider.chatListUri,
            arrayOf("id"),
            "c_type = '${ConversationType.Group}' AND type != '${GroupType.MUC}' AND isDeleted = 0",
            arrayOf<String>(),
            "",
            null
        ).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Column 0 is id, the only projected column.
                    groupIds.add(cursor.getLong(0))
                } while (cursor.moveToNext())
            }
        }
        // No cursor or no matches gives an empty list, never null.
        return groupIds
    }
}
