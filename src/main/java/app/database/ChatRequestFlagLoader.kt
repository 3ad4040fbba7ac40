/*
 * Queries the chat list for one private conversation's is_chat_request column, binding the id as a
 * selection argument and writing the type into the selection text.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application
import app.ui.viewext.readNullableInt

/** Reads the chat request flag of a private conversation; 0 when there is no row. */
internal class ChatRequestFlagLoader(
    private val conversationId: String
) {
    suspend operator fun invoke(): Int? {
        Application.getInstance().contentResolver.query(
            BahamContentProvider.chatListUri,
            arrayOf("is_chat_request"),
            "id = ? AND c_type = '${ConversationType.PV}'",
            arrayOf(conversationId),
            null
        ).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                // A null column stays null here, so callers can tell an unset flag from the 0
                // given for a missing row.
                return cursor.readNullableInt("is_chat_request")
            }
            return 0
        }
    }
}
