package ir.melvono.baham.data.database.unread

import android.util.Log
import events.EventBus
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.data.database.entity.TableChatList
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.SplitChatName
import ir.melvono.baham.util.Application

/**
 * Counts the unread messages of the chat list per folder and posts the counts, keyed by folder,
 * as EventBus.EVENT_CHAT_LIST: all chats under [getAllFolderKey], each split folder
 * (SplitChatName) and each folder the user made. Muted chats and support chats count nowhere;
 * pending chat requests count only in the chat-request folder.
 */
class UnreadBadgeHelper private constructor() {

    companion object {
        private const val TAG = "UnreadBadgeHelper"
        private const val ALL_FOLDER_KEY = "all"
        private const val SYNC_DELAY_MS = 300L

        /** Java callers reach the helper as UnreadBadgeHelper.instance. */
        @JvmField
        val instance = this

        @Volatile
        private var syncPending = false

        @JvmStatic
        fun getAllFolderKey() = ALL_FOLDER_KEY

        /** Recounts a moment later, once for a burst of changes. */
        @JvmStatic
        fun scheduleSync(reason: String) {
            Log.d(TAG, "scheduleSync: $reason")
            if (syncPending) return
            syncPending = true
            Application.getExecutor().executeDelayed({
                syncPending = false
                postCounts()
            }, SYNC_DELAY_MS)
        }

        @JvmStatic
        fun refreshBadges(reason: String) = scheduleSync(reason)

        @JvmStatic
        fun updateBadges() = scheduleSync("chat list shown")

        /** The unread count of one chat changed. */
        @JvmStatic
        fun observeChatUnread(chatId: String?, type: ConversationType) = scheduleSync("unread of $type $chatId")

        /** Recounts now, on the work queue. */
        @JvmStatic
        fun recalculate(reason: String) {
            Log.d(TAG, "recalculate: $reason")
            Application.getExecutor().execute { postCounts() }
        }

        private fun postCounts() {
            try {
                EventBus.getInstance().postEvent(EventBus.EVENT_CHAT_LIST, countUnread())
            } catch (e: Exception) {
                Log.e(TAG, "count failed", e)
            }
        }

        private fun countUnread(): HashMap<String, Int> {
            val counts = hashMapOf(
                ALL_FOLDER_KEY to 0,
                SplitChatName.splitChannel.toString() to 0,
                SplitChatName.splitGroup.toString() to 0,
                SplitChatName.splitPrivate.toString() to 0,
                SplitChatName.splitChatRequest.toString() to 0,
            )
            Application.getContext().contentResolver.query(
                BahamContentProvider.chatListUri,
                arrayOf(
                    TableChatList.COLUMN_CHAT_TYPE, TableChatList.COLUMN_FOLDER,
                    TableChatList.COLUMN_IS_CHAT_REQUEST, TableChatList.COLUMN_UNREAD
                ),
                "${TableChatList.COLUMN_UNREAD} > 0 AND (${TableChatList.COLUMN_MUTE} IS NULL OR ${TableChatList.COLUMN_MUTE} != ?)" +
                    " AND (${TableChatList.COLUMN_PIN} IS NULL OR ${TableChatList.COLUMN_PIN} != ?)",
                arrayOf("1", TableChatList.PIN_SUPPORT.toString()),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val type = cursor.getString(0)
                    val folder = cursor.getString(1)
                    val unread = cursor.getInt(3)
                    val key = if (cursor.getInt(2) == 1) SplitChatName.splitChatRequest else when (type) {
                        ConversationType.Channel.toString() -> SplitChatName.splitChannel
                        ConversationType.Group.toString() -> SplitChatName.splitGroup
                        else -> SplitChatName.splitPrivate
                    }
                    counts.merge(key.toString(), unread, Int::plus)
                    if (key == SplitChatName.splitChatRequest) continue
                    counts.merge(ALL_FOLDER_KEY, unread, Int::plus)
                    if (!folder.isNullOrEmpty()) counts.merge(folder, unread, Int::plus)
                }
            }
            return counts
        }
    }
}
