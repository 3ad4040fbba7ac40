/*
 * Reads the name and image columns of one chat list row, matched by numeric id and conversation
 * type written into the selection text, and returns them as a pair.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application
import app.ui.viewext.readNullableString

internal class ConversationNameAndImageQuery(
    private val conversationId: Long,
    private val type: ConversationType
) {
    operator fun invoke(): Pair<String?, String?> {
        Application.getInstance().contentResolver.query(
            BahamContentProvider.chatListUri,
            arrayOf("name", "image"),
            "id = $conversationId AND c_type = '$type'",
            arrayOf<String>(),
            null
        ).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.readNullableString("name") to cursor.readNullableString("image")
            }
            // A missing cursor or row gives two empty strings, while a found row may give nulls.
            return "" to ""
        }
    }
}
