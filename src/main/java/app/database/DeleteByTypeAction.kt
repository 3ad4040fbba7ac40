/*
 * Deletes every chat-list row of one conversation type, along with rows from that type's message
 * table, and notifies observers after each delete.
 */
package app.database

import chat.messages.convert.getContentUri
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application
import kotlinx.coroutines.coroutineScope

internal class DeleteByTypeAction(private val type: ConversationType) {
    suspend operator fun invoke(): Pair<Int, Int> = coroutineScope {
        val contentResolver = Application.getContext().contentResolver
        // The type's string form is placed directly into the selection instead of being passed as
        // an argument.
        val chatList = contentResolver.delete(BahamContentProvider.chatListUri, "c_type = '$type'", null)
        contentResolver.notifyChange(BahamContentProvider.chatListUri, null)
        val messages = contentResolver.delete(type.getContentUri(), "", null)
        contentResolver.notifyChange(type.getContentUri(), null)
        // The first value is the number of chat-list rows deleted, and the second is the number of
        // message rows deleted.
        Pair(chatList, messages)
    }
}
