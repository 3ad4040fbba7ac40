/*
 * Tracks a group chat room's join and message-sync state, and holds back incoming packets until
 * the first sync. A join counts as current for six minutes after it is recorded. Packets held in
 * pendingPackets go to MucMessageHandler once messagesSyncCalled first becomes true. Both setters
 * recompute the updating flag, which posts ROOM_UPDATING_CHANGED on the UI thread whenever it
 * flips. join and startSyncMessages wrap the lazy use cases in RemoteCall with timeouts, giving
 * false or null on timeout or exception.
 */
package ir.melvono.baham.model

import app.api.RemoteCall
import app.chat.group.ChatRepository
import events.EventBus
import app.groupchat.paging.GroupMessagePager
import app.muc.MucMessageHandler
import app.helpers.UserSession
import app.muc.AppSchedulers
import app.muc.sync.MucMessageSync
import ir.melvono.baham.ui.conversation.group.GetChatMessageType
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.packet.Message

data class MucRoom(
    val roomId: String,
    var firstSyncMamId: SyncMamId?,
    var lastSyncMamId: SyncMamId?
) {

    var priority = 0L
    private var lastJoinTime: Long = 0
    private val joinExpireTime = 360 * 1000L // 6 mins
    var messagesSyncCalled: Boolean = false
        set(value) {
            // Only a false-to-true change flushes the buffer, so setting true a second time does
            // not reprocess anything.
            val firstSyncCall = !field && value
            field = value
            if (firstSyncCall) consumePendingPackets()
            isUpdating()
        }

    /**
     * Time-based: if set at t, reads true at t+359s and false from t+360s, with no event posted
     * until isUpdating() runs again.
     */
    var joined: Boolean
        get() = lastJoinTime != 0L && System.currentTimeMillis() - lastJoinTime < joinExpireTime
        set(value) {
            lastJoinTime = if (!value) 0 else System.currentTimeMillis()
            isUpdating()
        }
    val pendingPackets = arrayListOf<Message>()
    fun consumePendingPackets() {
        MucMessageHandler.processMessages(pendingPackets, false)
        pendingPackets.clear()
    }

    /**
     * Starts true so a new room counts as updating. setUpdating changes the cached value without
     * posting, which only moves the baseline for the next comparison.
     */
    private var isUpdating: Boolean = true
    fun setUpdating(isUp: Boolean) {
        isUpdating = isUp
    }

    /**
     * True unless the room is both joined and synced. The event fires only when the result differs
     * from the cached flag.
     */
    fun isUpdating() =
        (!(joined && messagesSyncCalled)).also {
            if (it != isUpdating) {
                isUpdating = it
                AppUtils2.instance.runOnUiThread {
                    EventBus.getInstance().postEvent(EventBus.ROOM_UPDATING_CHANGED, this)
                }
            }
        }

    val syncMessagesUseCase by lazy { MucMessageSync() }
    val joinRoomUseCase by lazy { AppSchedulers.JoinRoomLauncher(this, UserSession.userId) }

    fun join(): RemoteCall<Boolean> = RemoteCall {
        try {
            // A 12-second timeout yields null, which is turned into false.
            withTimeoutOrNull(12000) {
                joinRoomUseCase()
            } ?: false
        } catch (e: Exception) {
            false
        }
    }

    suspend fun removeOldMessages() {
        ChatRepository.deleteOldMessages(roomId).executeSuspend()
    }

    fun startSyncMessages(type: GetChatMessageType, pager: GroupMessagePager?) =
        RemoteCall {
            try {
                withTimeoutOrNull(30_000) {
                    val params = arrayListOf(
                        SyncMucMessagesParams(
                            this@MucRoom,
                            type,
                            pager
                        )
                    )
                    // Looks up this room's entry in the returned map. The result is null if the
                    // entry is absent, on the 30-second timeout, or on any exception.
                    syncMessagesUseCase.syncRooms(params)[roomId]
                }
            } catch (e: Exception) {
                null
            }
        }


}
