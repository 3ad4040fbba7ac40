/*
 * Reads only the name column of one chat list row, matched by id and conversation type, on the
 * caller's thread; ConversationNameLoader moves it onto the default dispatcher.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application
import app.ui.viewext.readNullableString

internal class ConversationNameQuery(
    private val conversationId: Long,
    private val type: ConversationType
) {
    operator fun invoke(): String? {
        // Empty when there is no cursor or no matching row
        var name: String? = ""
        Application.getInstance().contentResolver.query(
            BahamContentProvider.chatListUri,
            arrayOf("name"),
            "id = $conversationId AND c_type = '$type'",
            arrayOf<String>(),
            null
        ).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                // A found row overwrites the empty default, and sets null when the column holds
                // none.
                name = cursor.readNullableString("name")
            }
        }
        return name
    }
}
