package chat.send

import android.content.ContentValues
import android.net.Uri
import app.api.RemoteCall
import app.helpers.UserSession
import chat.messages.convert.getContentUri
import chat.messages.convert.toContentValuesForList
import chat.messages.convert.toDataSet
import chat.messages.convert.toDatabaseValues
import chat.messages.convert.toUpdateValues
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatMsgDbResult
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes message actions to the message tables (private, group, channel) and keeps each chat's
 * row in the chat list showing its last message. Actions of a batch run in message id order.
 */
class MessageDbWriter {
    companion object {
        /** Applies one action; the result tells which rows were inserted, updated or deleted. */
        @JvmStatic
        fun perform(action: MessageDbAction): RemoteCall<ChatMsgDbResult> = performAll(listOf(action))

        @JvmStatic
        fun performAll(actions: List<MessageDbAction>): RemoteCall<ChatMsgDbResult> =
            RemoteCall { dbBatchWriteSuspend(actions) }

        /**
         * Runs the batch on Dispatchers.IO, off the caller's thread.
         */
        suspend fun dbBatchWriteSuspend(actions: List<MessageDbAction>) = withContext(
            Dispatchers.IO) {  write(actions)}

        private val resolver get() = Application.getContext().contentResolver

        private fun write(actions: List<MessageDbAction>): ChatMsgDbResult {
            val result = ChatMsgDbResult()
            val changedUris = linkedSetOf<Uri>()
            // One batch at a time: the connection hands stanzas over on several threads, and an insert
            // reads the chat list's unread count and last message before it writes them.
            synchronized(this) {
                for (action in actions.sortedWith(MessageActionIdComparator())) {
                    val uri = action.conversationType.getContentUri()
                    val changed = when (action) {
                        is MessageDbAction.Insert -> insert(action).also { if (it) result.inserted.add(action) }
                        is MessageDbAction.UpdateFull -> updateFull(action).also { if (it) result.updated.add(action) }
                        is MessageDbAction.UpdateDeliver -> updateDeliver(action).also { if (it) result.updated.add(action) }
                        is MessageDbAction.Delete -> delete(action).also { if (it) result.deleted.add(action) }
                    }
                    if (changed) changedUris.add(uri)
                }
            }
            if (changedUris.isNotEmpty()) changedUris.add(BahamContentProvider.chatListUri)
            changedUris.forEach { resolver.notifyChange(it, null) }
            return result
        }

        private fun chatIdColumn(type: ConversationType) = when (type) {
            ConversationType.PV -> "MessageOwnerID"
            ConversationType.Channel -> "ChanelID"
            else -> "GroupID"
        }

        private fun orderColumn(type: ConversationType) = if (type == ConversationType.PV) "JokeOrder" else "GmOrder"

        private fun deliverColumn(type: ConversationType) = if (type == ConversationType.PV) "MessageDeliver" else "isDelivered"

        /** The row of one message: by its id when it has one, else by its stanza id (channels have none). */
        private fun messageWhere(type: ConversationType, messageId: Long?, stanzaId: String?): Pair<String, Array<String>>? = when {
            messageId != null && messageId != 0L -> "_id = ?" to arrayOf(messageId.toString())
            !stanzaId.isNullOrEmpty() && stanzaId != "0" && type != ConversationType.Channel -> "StanzaID = ?" to arrayOf(stanzaId)
            else -> null
        }

        private fun chatListKey(type: ConversationType, chatId: Long) = arrayOf(chatId.toString(), type.toString())

        private fun insert(action: MessageDbAction.Insert): Boolean {
            val message = action.message
            if (!action.newStanzaId.isNullOrEmpty()) message.stanzaId = action.newStanzaId
            val inserted = resolver.insert(message.conversationType.getContentUri(), message.toDatabaseValues())
            if (inserted == null || inserted.lastPathSegment == "-1") return false
            // The chat list row is inserted, or updated when it exists (the provider's insert then
            // leaves out the unread count, so the row is updated here in full), with this message as its
            // last unless the row's last message is newer (to the second: the server's times have none finer;
            // the row's own time then stays, which leaves the provider's insert a value to update the row with).
            val (unread, lastTime) = resolver.query(
                BahamContentProvider.chatListUri, arrayOf("unread", "lm_time"), "id = ? AND c_type = ?",
                chatListKey(message.conversationType, message.chatId), null
            )?.use { if (it.moveToFirst()) it.getInt(0).coerceAtLeast(0) to it.getLong(1) else null } ?: (0 to 0L)
            val values = (if (message.getOrderAsMillis() / 1000 < lastTime / 1000) ContentValues().apply { put("lm_time", lastTime) } else message.toContentValuesForList(false)).apply {
                put("id", message.chatId)
                put("c_type", message.conversationType.toString())
                if (message.messageOwnerID != UserSession.userId) put("unread", unread + 1)
                if (message.conversationType == ConversationType.PV && message.messageOwnerID != UserSession.userId) put("name", message.messageOwnerName)
            }
            if (resolver.insert(BahamContentProvider.chatListUri, ContentValues(values))?.lastPathSegment == "-1")
                resolver.update(BahamContentProvider.chatListUri, values, "id = ? AND c_type = ?", chatListKey(message.conversationType, message.chatId))
            return true
        }

        private fun updateFull(action: MessageDbAction.UpdateFull): Boolean {
            val message = action.message
            val where = messageWhere(message.conversationType, message.messageID?.toLongOrNull(), message.stanzaId) ?: return false
            val rows = resolver.update(
                message.conversationType.getContentUri(),
                message.toUpdateValues(true, action.newStanzaId ?: message.stanzaId), where.first, where.second
            )
            if (rows > 0) {
                resolver.update(
                    BahamContentProvider.chatListUri, message.toContentValuesForList(false),
                    "id = ? AND c_type = ? AND lm_id = ?",
                    chatListKey(message.conversationType, message.chatId) + message.messageID.orEmpty()
                )
            }
            return rows > 0
        }

        private fun updateDeliver(action: MessageDbAction.UpdateDeliver): Boolean {
            val type = action.conversationType
            val where = messageWhere(type, action.messageId, action.stanzaId) ?: return false
            val values = ContentValues().apply {
                put(deliverColumn(type), action.deliver)
                action.newMessageId?.let { put("_id", it) }
                if (type != ConversationType.Channel) action.newStanzaId?.let { put("StanzaID", it) }
                action.newOrderMillis?.let { put(orderColumn(type), it) }
            }
            val rows = resolver.update(type.getContentUri(), values, where.first, where.second)
            if (rows > 0 && action.messageId != null) {
                val listValues = ContentValues().apply {
                    put("lm_deliver", action.deliver)
                    action.newMessageId?.let { put("lm_id", it) }
                }
                resolver.update(
                    BahamContentProvider.chatListUri, listValues, "id = ? AND c_type = ? AND lm_id = ?",
                    chatListKey(type, action.chatId) + action.messageId.toString()
                )
            }
            return rows > 0
        }

        /** Drops the row unless keepMessage is set; the chat list then shows the newest message left. */
        private fun delete(action: MessageDbAction.Delete): Boolean {
            if (action.keepMessage) return false
            val type = action.conversationType
            val where = messageWhere(type, action.messageId, action.stanzaId) ?: return false
            val uri = type.getContentUri()
            val rows = resolver.delete(uri, where.first, where.second)
            if (rows > 0) {
                val last = resolver.query(
                    uri, null, "${chatIdColumn(type)} = ?", arrayOf(action.chatId.toString()),
                    "${orderColumn(type)} DESC LIMIT 1"
                )?.use { if (it.moveToFirst()) it.toDataSet(type) else null }
                // with no message left the row keeps no last message (as a cleared conversation's)
                resolver.update(
                    BahamContentProvider.chatListUri, last?.toContentValuesForList(false)
                        ?: ContentValues().apply { for (c in listOf("lm_text", "lm_message_attrs", "lm_id", "lm_owner_name", "lm_owner_id", "lm_media", "lm_deliver")) put(c, "") },
                    "id = ? AND c_type = ?", chatListKey(type, action.chatId)
                )
            }
            return rows > 0
        }
    }

    // Orders actions by the id of the message they refer to
    private class MessageActionIdComparator: Comparator<MessageDbAction> {
        override fun compare(o1: MessageDbAction, o2: MessageDbAction): Int {
            return compareValues(actionId(o1), actionId(o2))
        }

        /**
         * An action without an id sorts as 0, ahead of real ids. UpdateDeliver falls back to
         * newMessageId.
         */
        private fun actionId(action: MessageDbAction): Long {
            return when (action) {
                is MessageDbAction.Insert ->
                    action.message.messageID.toLong()
                is MessageDbAction.UpdateFull ->
                    action.message.messageID.toLong()
                is MessageDbAction.UpdateDeliver ->
                    action.messageId ?: action.newMessageId ?: 0L
                is MessageDbAction.Delete ->
                    action.messageId ?: 0L
            }
        }
    }
}
