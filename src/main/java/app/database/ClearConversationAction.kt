/*
 * Clears a group conversation through the content resolver on the caller's thread.
 * ClearConversationCoroutine is the wrapper that moves this work onto the IO dispatcher.
 */
package app.database

import android.content.ContentValues
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application

/**
 * Clears a group conversation's messages.
 * With isGroup set the chat-list row is deleted; otherwise the row stays with its unread count
 * and last-message fields reset.
 */
internal class ClearConversationAction(private val id: String?, private val isGroup: Boolean) {
    /**
     * A null id skips all work, and invoke then returns null.
     */
    operator fun invoke() = id?.let { idv ->
        if (isGroup) {
            // Both branches match only rows whose c_type is Group, so a row of another type that
            // shares the id is left alone.
            Application.getContext().contentResolver.delete(
                BahamContentProvider.deleteChatListUri,
                "id= ? AND c_type = '${ConversationType.Group}'",
                arrayOf(idv)
            )
        } else {
            // Blanks every last-message field so the kept row shows no preview.
            val values = ContentValues().apply {
                put("unread", 0)
                put("lm_text", "")
                put("lm_message_attrs", "")
                put("lm_id", "")
                put("lm_owner_name", "")
                put("lm_owner_id", "")
                put("lm_media", "")
                put("lm_deliver", "")
            }
            Application.getContext().contentResolver.update(
                BahamContentProvider.chatListUri,
                values, "id= ? AND c_type = '${ConversationType.Group}'", arrayOf(idv)
            )
            // Called only in the branch that keeps the row, after unread has been reset to 0.
            UnreadBadgeHelper.observeChatUnread(idv, ConversationType.Group)
        }

        // Message rows are deleted in both branches, and then observers of both tables are
        // notified.
        Application.getContext().contentResolver.delete(BahamContentProvider.groupMsgUri, "GroupID = ?", arrayOf(idv))
        Application.getContext().contentResolver.notifyChange(BahamContentProvider.groupMsgUri, null)
        Application.getContext().contentResolver.notifyChange(BahamContentProvider.chatListUri, null)
    }
}
