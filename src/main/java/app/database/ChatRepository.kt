/*
 * Runs queries and updates on the chat tables through the app's content resolver, some directly on
 * the calling thread and some wrapped in RemoteCall for callers that subscribe. Small private
 * helpers supply the shared pieces: a row count, the first value of one column, and an update of
 * one chat-list row keyed by id and conversation type. Reactions are stored as one JSON list per
 * message and rewritten whole on each change. Several chat-list lookups strip dashes from ids
 * before matching.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.api.GsonHolder
import app.api.RemoteCall
import app.chat.actions.ChatActions
import app.helpers.UserSession
import app.ui.viewext.readNullableString
import chat.messages.convert.getContentUri
import chat.messages.convert.readDataSets
import chat.send.MessageDbWriter
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.EditedMessage
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.model.ReactionMessage
import ir.melvono.baham.model.SearchChannelResponse
import ir.melvono.baham.model.SyncMamId
import ir.melvono.baham.util.Application

/**
 * Reads and writes of the local chat tables (Private_Messages, GroupMessage, chat_list) through
 * BahamContentProvider. In Private_Messages a chat is keyed by MessageOwnerID (the peer), Status 2
 * marks the user's own messages, 1 an unread incoming one and 3 a read one; MessageDeliver 2 is seen.
 */
class ChatRepository private constructor() {

    /**
     * Every accessor returns the same lazily built instance, created on first use.
     */
    companion object {
        private val shared by lazy { ChatRepository() }

        val instance: ChatRepository
            @JvmName("sharedInstance") get() = shared

        fun instance(): ChatRepository = shared

        @JvmStatic
        fun getInstance(): ChatRepository = shared

        fun obtain(): ChatRepository = shared
    }

    /**
     * Fetched from the application context on each use.
     */
    private val resolver get() = Application.getContext().contentResolver

    /** The unsent text kept for the chat with [peerId]. No screen keeps one yet, so there is none. */
    fun getDraft(peerId: String?): String? = null

    /**
     * Selection arguments for a PV chat-list row: the id and the string form of the type.
     */
    private fun pvKey(id: String) = arrayOf(id, ConversationType.PV.toString())

    /**
     * Counts the matching rows by their ids; a null cursor counts as 0.
     */
    private fun count(uri: Uri, selection: String, args: Array<String>): Int =
        resolver.query(uri, arrayOf("_id"), selection, args, null)?.use { it.count } ?: 0

    /**
     * Returns the column's value in the first row under the optional sort, or null when no row
     * matches or the cursor is null.
     */
    private fun firstString(uri: Uri, column: String, selection: String, args: Array<String>, sort: String? = null): String? =
        resolver.query(uri, arrayOf(column), selection, args, sort)?.use {
            if (it.moveToFirst()) it.readNullableString(column) else null
        }

    /**
     * Returns the number of chat-list rows changed.
     */
    private fun updateChatList(id: String, type: ConversationType, values: ContentValues): Int =
        resolver.update(BahamContentProvider.chatListUri, values, "id = ? AND c_type = ?", arrayOf(id, type.toString()))

    fun countMessages(senderId: String): Int =
        count(BahamContentProvider.privateMessageUri, "MessageOwnerID = ?", arrayOf(senderId))

    fun hasMessages(peerId: String): Boolean = countMessages(peerId) > 0

    /** Puts the sender's reaction into the message's reaction list; an empty reaction takes it back. */
    private fun writeReaction(uri: Uri, stanzaId: String, senderId: String, reaction: Reaction?, seen: Int?) {
        val stored = firstString(uri, "reaction", "StanzaID = ?", arrayOf(stanzaId))
        // Missing JSON or JSON that cannot be parsed starts an empty list.
        val reactions = runCatching { GsonHolder.gson.fromJson(stored, MessageReactions::class.java) }.getOrNull()
            ?: MessageReactions()
        // The sender is first removed from every entry, so a new reaction replaces the old one.
        // For example, switching from one reaction to another lowers the first entry's count by 1
        // and then raises the second's.
        reactions.results.forEach { r ->
            if (r.userIds?.remove(senderId) == true) {
                r.count--
                if (senderId == UserSession.userId) r.chosen = false
            }
        }
        // An absent or empty reaction stops after the removal, which takes the sender's reaction
        // back.
        if (reaction != null && reaction.reaction.isNotEmpty()) {
            // Joins an existing entry with the same reaction, or appends a new one that starts at
            // count 0, and then counts the sender in.
            val entry = reactions.results.firstOrNull { it.reaction == reaction.reaction }
                ?: Reaction().also { it.reaction = reaction.reaction; reactions.results.add(it) }
            entry.userIds = (entry.userIds ?: ArrayList()).apply { add(senderId) }
            entry.count++
            if (senderId == UserSession.userId) entry.chosen = true
        }
        // Entries left with no count are dropped, so the last removal makes a reaction vanish from
        // the list.
        reactions.results.removeAll { it.count <= 0 }
        val values = ContentValues().apply {
            put("reaction", GsonHolder.gson.toJson(reactions))
            // reactionSeen is written only when a value is given; saveReaction passes 0, so
            // private incoming reactions are stored as unseen.
            seen?.let { put("reactionSeen", it) }
        }
        resolver.update(uri, values, "StanzaID = ?", arrayOf(stanzaId))
    }

    fun saveReaction(stanzaId: String, reaction: ReactionMessage) =
        writeReaction(BahamContentProvider.privateMessageUri, stanzaId, reaction.senderId, reaction.reaction, 0)

    /**
     * Runs the group write in the background with no screen attached and an empty result handler.
     */
    fun queueReactionUpdate(reaction: ReactionMessage, seen: Boolean) {
        RemoteCall {
            writeReaction(BahamContentProvider.groupMsgUri, reaction.stanzaId, reaction.senderId, reaction.reaction, null)
        }.subscribe(null, {})
    }

    /**
     * Looks up the stanza id behind the local message id first; when no such message exists, the
     * call ends without a write.
     */
    fun updateReaction(peerId: String, type: ConversationType, reaction: String, messageId: String) = RemoteCall {
        val uri = if (type == ConversationType.Group) BahamContentProvider.groupMsgUri else BahamContentProvider.privateMessageUri
        val stanzaId = firstString(uri, "StanzaID", "_id = ?", arrayOf(messageId)) ?: return@RemoteCall
        // The reaction is recorded as the user's own, so its entry is marked as chosen.
        writeReaction(uri, stanzaId, UserSession.userId, Reaction().also { it.reaction = reaction }, null)
    }

    /**
     * After this, getPendingReactionMessageId no longer returns the message.
     */
    fun markReactionSeen(stanzaId: String) {
        resolver.update(BahamContentProvider.privateMessageUri, ContentValues().apply { put("reactionSeen", 1) },
            "StanzaID = ?", arrayOf(stanzaId))
    }

    /** The stanza id of a message whose reaction the user has not seen yet, or null. */
    fun getPendingReactionMessageId(uri: Uri): String? =
        firstString(uri, "StanzaID", "reactionSeen = ?", arrayOf("0"))

    /**
     * Queues one deliver update per stanza id with state 2 (seen) and runs them together.
     */
    fun updateSeen(sender: Long, ids: List<String>) {
        MessageDbWriter.performAll(ids.map {
            MessageDbAction.UpdateDeliver(true, sender, ConversationType.PV, 2, stanzaId = it)
        }).execute()
    }

    /**
     * True once MessageDeliver is above 0 for this row.
     */
    fun isMessageDelivered(messageId: String): Boolean =
        count(BahamContentProvider.privateMessageUri, "_id = ? AND MessageDeliver > ?", arrayOf(messageId, "0")) > 0

    fun saveEdit(edit: EditedMessage) = RemoteCall { DeleteEditedMessageCoroutine(edit)(); Unit }

    /**
     * Dashes are removed before matching the chat-list row; block_state 1 blocks and 0 unblocks.
     */
    private fun setBlockState(userId: String, state: Int) =
        updateChatList(userId.replace("-", ""), ConversationType.PV, ContentValues().apply { put("block_state", state) })

    fun blockUser(userId: String) = setBlockState(userId, 1)

    fun unblockUser(userId: String) = setBlockState(userId, 0)

    fun getBlockState(id: String) = RemoteCall { BlockStateCoroutine(id)() }

    /** Whether the peer is blocked, and whether the chat is still an unanswered chat request. */
    fun getChatRequestState(peerId: String): android.util.Pair<Boolean, Boolean> =
        resolver.query(BahamContentProvider.chatListUri, arrayOf("block_state", "is_chat_request"),
            "id = ? AND c_type = ?", pvKey(peerId.replace("-", "")), null)?.use {
            // A missing row, or a null cursor, gives false for both values.
            if (it.moveToFirst()) android.util.Pair(it.getInt(0) != 0, it.getInt(1) == 1) else null
        } ?: android.util.Pair(false, false)

    fun observeChatById(id: String) = RemoteCall { ChatRequestFlagLoader(id)() }

    fun clearChatRequest(id: String, type: ConversationType) =
        updateChatList(id.replace("-", ""), type, ContentValues().apply { put("is_chat_request", 0) })

    /**
     * Clears the request flag of a PV chat given by its numeric id.
     */
    fun resetChatRequest(id: Long) = RemoteCall { clearChatRequest(id.toString(), ConversationType.PV) }

    /** Whether the user's own chat request to this peer is stored. */
    fun hasSentChatRequest(context: Context, chatId: String): Boolean =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("_id"),
            "MessageOwnerID = ? AND is_request_chat_message = ? AND Status = ?", arrayOf(chatId, "1", "2"), null
        )?.use { it.count > 0 } ?: false

    fun getChatInfo(chatId: Long, type: ConversationType) = RemoteCall { ConversationNameAndImageLoader(chatId, type)() }

    fun observeRoom(groupId: Long, type: ConversationType) = RemoteCall { ConversationNameLoader(groupId, type)() }

    /** Stores a PV chat's new name and picture when either changed. */
    fun updateChatInfo(id: String, image: String?, name: String?, oldImage: String?, oldName: String?) {
        // Nothing is written when both values match the old ones; otherwise both are written, so a
        // null name or image is stored as null.
        if (image == oldImage && name == oldName) return
        updateChatList(id.replace("-", ""), ConversationType.PV, ContentValues().apply {
            put("image", image)
            put("name", name)
        })
    }

    fun getMucRoom(roomId: String?) = RemoteCall {
        // A null or empty room id yields null without a query.
        if (roomId.isNullOrEmpty()) return@RemoteCall null
        resolver.query(BahamContentProvider.chatListUri, arrayOf("first_mam_id", "mam_id"),
            "id = ? AND c_type = ?", arrayOf(roomId, ConversationType.Group.toString()), null)?.use {
            // An absent row gives null; each archive id is kept only when it parses as a Long.
            if (!it.moveToFirst()) null
            else MucRoom(roomId,
                it.readNullableString("first_mam_id")?.toLongOrNull()?.let { id -> SyncMamId(id, false) },
                it.readNullableString("mam_id")?.toLongOrNull()?.let { id -> SyncMamId(id, false) })
        }
    }

    fun loadMucRoom(roomId: String?) = getMucRoom(roomId)

    /** The newest stored message order (its archive id) of a group, or null. */
    fun findMessageMamId(roomId: String?, type: ConversationType): String? {
        // Only group chats are looked up; any other type yields null.
        if (roomId.isNullOrEmpty() || type != ConversationType.Group) return null
        // The descending sort makes the first row the newest.
        return firstString(BahamContentProvider.groupMsgUri, "GmOrder", "GroupID = ?", arrayOf(roomId), "GmOrder DESC")
    }

    /**
     * A local message id wins over the stanza id; with neither, the result is null.
     */
    fun findDownloadPath(messageId: Long?, stanzaId: String?): String? = when {
        messageId != null -> firstString(BahamContentProvider.groupMsgUri, "MRealURl", "_id = ?", arrayOf(messageId.toString()))
        !stanzaId.isNullOrEmpty() -> firstString(BahamContentProvider.groupMsgUri, "MRealURl", "StanzaID = ?", arrayOf(stanzaId))
        else -> null
    }

    fun observeUnreadMessages(type: ConversationType, conversationId: Long) =
        RemoteCall { LastReadTimeLoader(type, conversationId)() }

    fun deleteConversations(type: ConversationType) = RemoteCall { DeleteByTypeCoroutine(type)() }

    fun deleteConversation(peerId: String) {
        // The peer's private messages are deleted before the conversation clean-up action runs.
        resolver.delete(BahamContentProvider.privateMessageUri, "MessageOwnerID = ?", arrayOf(peerId))
        ClearConversationAction(peerId, false)()
    }

    fun deleteMessage(stanzaId: String, chatId: String) {
        // chatId must hold a number, since toLong throws otherwise.
        MessageDbWriter.perform(MessageDbAction.Delete(false, ConversationType.PV, chatId.toLong(), true, stanzaId = stanzaId)).execute()
    }

    /** The message is deleted by the expiry sweep once `seconds` have passed from now. */
    fun setMessageExpire(stanzaId: String, seconds: Int) {
        // Stores an absolute time in milliseconds: 60 seconds set now gives the current time plus
        // 60000.
        resolver.update(BahamContentProvider.privateMessageUri,
            ContentValues().apply { put("MessageExpire", System.currentTimeMillis() + seconds * 1000L) },
            "StanzaID = ?", arrayOf(stanzaId))
    }

    fun getMediaUrl(stanzaId: String): String? =
        firstString(BahamContentProvider.privateMessageUri, "URL", "StanzaID = ?", arrayOf(stanzaId))

    fun getSelfDestructionTime(peerId: String) = RemoteCall { DestructionTimeLoader(peerId)() }

    fun getUnseenMessages(chatId: String, type: ConversationType) = RemoteCall { unseenMessages(chatId, type) }

    /**
     * Returns the unread incoming rows (Status 1) in JokeOrder order, read with the type's column
     * layout; a null cursor gives an empty list.
     */
    private fun unseenMessages(chatId: String, type: ConversationType): ArrayList<DataSet> =
        resolver.query(type.getContentUri(), null, "MessageOwnerID = ? AND Status = ?", arrayOf(chatId, "1"), "JokeOrder")
            ?.use { it.readDataSets(type) } ?: ArrayList<DataSet>()

    /** Sends the seen receipts of the chat's unread incoming messages, marks them read and clears its unread count. */
    fun markChatSeen(context: Context, chatId: String, first: Boolean) {
        // Receipts are sent before the rows are marked read, because marking them changes the
        // query that finds them.
        val unseen = unseenMessages(chatId, ConversationType.PV)
        if (unseen.isNotEmpty()) ChatActions.sendSeenAll(unseen, chatId)
        context.contentResolver.update(BahamContentProvider.privateMessageUri, ContentValues().apply { put("Status", 3) },
            "MessageOwnerID = ? AND Status = ?", arrayOf(chatId, "1"))
        // The chat-list unread counter is cleared even when no message was unread.
        updateChatList(chatId, ConversationType.PV, ContentValues().apply { put("unread", 0) })
    }

    /**
     * Only clears the chat-list unread counter of this chat.
     */
    fun observeMessagesOf(id: String, type: ConversationType) = RemoteCall {
        updateChatList(id, type, ContentValues().apply { put("unread", 0) })
    }

    fun getUnreadCount(type: ConversationType) = RemoteCall {
        // Sums the unread counters of every chat of the type in one query.
        resolver.query(BahamContentProvider.chatListUri, arrayOf("SUM(unread)"), "c_type = ?", arrayOf(type.toString()), null)
            ?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0
    }

    /**
     * The lowest order among unread messages, or 0 when none is unread or the value does not
     * parse.
     */
    fun getFirstUnreadOrder(peerId: String): Long =
        firstString(BahamContentProvider.privateMessageUri, "JokeOrder", "MessageOwnerID = ? AND Status = ?",
            arrayOf(peerId, "1"), "JokeOrder")?.toLongOrNull() ?: 0L

    fun getJokeOrderOfMessage(messageId: String): String? =
        firstString(BahamContentProvider.privateMessageUri, "JokeOrder", "_id = ?", arrayOf(messageId))

    /** How many of the chat's messages are newer than `order`. */
    fun getMessagePosition(peerId: String, order: String): Int =
        count(BahamContentProvider.privateMessageUri, "MessageOwnerID = ? AND JokeOrder > ?", arrayOf(peerId, order))

    /** The order `window` messages before `order`, or the oldest one when fewer stand before it. */
    fun findJokeOrderBefore(order: String, peerId: String, window: Int): Long =
        resolver.query(BahamContentProvider.privateMessageUri, arrayOf("JokeOrder"), "MessageOwnerID = ? AND JokeOrder < ?",
            arrayOf(peerId, order), "JokeOrder DESC")?.use {
            // Takes the row window places back. With window 20 and only 5 older messages it takes
            // the fifth, the oldest; with none it returns order itself.
            if (it.count == 0) order.toLong() else { it.moveToPosition(minOf(window, it.count) - 1); it.getLong(0) }
        } ?: order.toLong()

    /**
     * The order a page of `pageSize` messages starts at: counted back from `order` in jump mode, else from the newest;
     * an empty chat's page starts at "0", so that the loader (which keeps its query) shows the messages sent into it.
     */
    fun getStartOrder(peerId: String, jumpMode: Boolean, order: String?, pageSize: Int): String? {
        // Jump mode needs an order; without one the page is counted from the newest message.
        val jump = jumpMode && order != null
        return resolver.query(BahamContentProvider.privateMessageUri, arrayOf("JokeOrder"),
            if (jump) "MessageOwnerID = ? AND JokeOrder < ?" else "MessageOwnerID = ?",
            if (jump) arrayOf(peerId, order!!) else arrayOf(peerId), "JokeOrder DESC")?.use {
            // With pageSize 50 and 120 messages, the 50th newest is the start; with 10 messages,
            // the oldest. An empty jump gives null, and an empty chat gives "0".
            if (it.count == 0) (if (jump) null else "0") else { it.moveToPosition(minOf(maxOf(pageSize, 1), it.count) - 1); it.getString(0) }
        }
    }

    /**
     * Matches the query anywhere in the text with LIKE, newest first; a % or _ in the query acts
     * as a wildcard.
     */
    fun searchMessages(peerId: String, query: String, context: Context): List<SearchChannelResponse.Id> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("_id", "JokeOrder"),
            "MessageOwnerID = ? AND MessageText LIKE ?", arrayOf(peerId, "%$query%"), "JokeOrder DESC")?.use {
            val ids = ArrayList<SearchChannelResponse.Id>()
            // Each hit keeps its local id and its order.
            while (it.moveToNext()) ids.add(SearchChannelResponse.Id(it.getString(0), it.getString(1)))
            ids
        } ?: emptyList()
}
