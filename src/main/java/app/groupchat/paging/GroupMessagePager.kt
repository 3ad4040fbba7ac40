/*
 * Tracks cursor bounds and paging modes for one group conversation screen, for older and newer
 * messages separately. Each direction holds a ChatPagingMode (Offline, Server or Complete).
 * shouldFetchRemote reads these modes to decide whether a load goes to the server, and
 * updatePagingState and updatePagingOnLoad change them after each result. Cursors come from
 * cacheSource when it is set, and otherwise from the room that MucRoomCache holds under
 * activity.getParentId(). When sync is off for that room, most checks short-circuit to a fixed
 * answer.
 */
package app.groupchat.paging

import android.util.Log
import app.chat3.MucRoomCache
import app.muc.AppSchedulers
import ir.melvono.baham.enums.ChatPagingMode
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.ui.conversation.group.GetChatMessageType
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import kotlin.math.max

/**
 * Cursor / pagination state machine for group chat.
 * Mode-aware logic (offline, server, complete) lives here.
 */
class GroupMessagePager(
    private val activity:Group_MSG_Activity,

) {

    companion object {
        /**
         * A page counts as "full" in updatePagingState when it reaches PAGE_SIZE*10, which is 80
         * items.
         */
        const val PAGE_SIZE = 8 }

    private val TAG = "GetGroupMsgUseCase"

    var anchorId: Long? = null
    var limit: Int = 0
    /**
     * The first value is the older bound and the second is the newer bound; either one, when not
     * null, overrides the room's stored sync ids in the cursor resolvers.
     */
    var cacheSource: Pair<Long?, Long?>? = null

    /**
     * Both modes start as Offline, and reset returns them to Offline through the setters.
     */
    private var olderPagingMode: ChatPagingMode = ChatPagingMode.Offline
    private var newerPagingMode: ChatPagingMode = ChatPagingMode.Offline

    var messageCount: Int = 0

    /**
     * When this is false, isTrustedLast and isInRange return true, clampCursor returns its input
     * unchanged and shouldFetchRemote returns false.
     */
    fun isOfflineAvailable(): Boolean {
        return AppSchedulers.isSyncEnabled(activity.getParentId())
    }

    /**
     * A value above zero is used as a lower bound for the older cursor in resolveOlderCursor.
     */
    fun getStoredCount(): Long {
        return MucRoomCache.getGroupId(activity.getParentId())
    }

    fun isTrustedLast(): Boolean {
        if (!isOfflineAvailable()) return true
        // If the room is missing, or has no lastSyncMamId, this gives false.
        return getRoom()?.lastSyncMamId?.trustAsLast == true
    }

    fun findFirstMamId(): Long? {
        return getRoom()?.firstSyncMamId?.mamId
    }

    /**
     * Takes the larger of the local and server ids, with a missing id counted as -1; for example
     * local 120 and mamId 95 give 120, and a result of zero or below gives null.
     */
    fun findLastMamId(): Long? {
        val localMamId = getRoom()?.lastSyncMamId?.localMamId ?: -1L
        val mamId = getRoom()?.lastSyncMamId?.mamId ?: -1L
        val i = max(localMamId, mamId)
        return if (i > 0) i else null
    }

    fun getRoom(): MucRoom? {
        return MucRoomCache.getRoomCache()?.get(activity.getParentId())
    }

    /**
     * The range check is inclusive at both ends; for example, with older 50 and newer 200, the id
     * 200 is in range, and a missing cursor on either side gives false.
     */
    fun isInRange(id: Long?): Boolean {
        if (!isOfflineAvailable()) return true
        if (id == null) return false

        val newerCursor = resolveNewerCursor() ?: return false
        val olderCursor = resolveOlderCursor() ?: return false

        return id in olderCursor..newerCursor
    }

    fun resolveNewerCursor(): Long? {
        var cursor = cacheSource?.second ?: findLastMamId()
        // 16-digit ids are scaled down by 1000
        if (cursor != null && cursor.toString().length == 16) {
            // For example, 1234567890123456 becomes 1234567890123, and ids of any other length are
            // kept as they are.
            cursor = cursor.div(1000)
        }
        return cursor
    }

    fun resolveOlderCursor(): Long? {
        var cursor = cacheSource?.first ?: findFirstMamId()
        // 16-digit ids are scaled down by 1000
        if (cursor != null && cursor.toString().length == 16) {
            cursor = cursor.div(1000)
        }
        // When a stored count is present, the older cursor is raised to at least that
        // count.
        if (getStoredCount() > 0) {
            // A null cursor stays null; for example, cursor 40 with a stored count of 100 becomes
            // 100.
            cursor = cursor?.let { max(it, getStoredCount()) }
        }
        return cursor
    }

    /**
     * Raises id to at least the older cursor, so an older cursor of 100 and an id of 60 give 100;
     * if the older cursor resolves to null, the result is null even when id is set.
     */
    fun clampCursor(id: Long?): Long? {
        if (!isOfflineAvailable()) return id
        id ?: return null
        return resolveOlderCursor()?.let { max(it, id) }
    }

    fun getOlderPagingMode(): ChatPagingMode = olderPagingMode
    fun getNewerPagingMode(): ChatPagingMode = newerPagingMode

    fun setOlderPagingMode(value: ChatPagingMode) {
        olderPagingMode = value
        logPaging("set olderPagingMode: $value")
    }

    fun setNewerPagingMode(value: ChatPagingMode) {
        newerPagingMode = value
        // Loading newer messages stays enabled on the activity in every mode except Complete.
        activity.canLoadNewer = value != ChatPagingMode.Complete
        logPaging("set newerPagingMode: $value")
    }

    /**
     * With sync on, Initial always fetches, Older and Newer fetch only in Server mode, Around
     * fetches only when the caller passes isInRange true, and Latest never fetches.
     */
    fun shouldFetchRemote(type: GetChatMessageType, isInRange: Boolean): Boolean {
        if (!isOfflineAvailable()) return false
        if (type is GetChatMessageType.Initial) return true

        when (type) {
            is GetChatMessageType.Older -> {
                if (olderPagingMode == ChatPagingMode.Server) return true
            }

            is GetChatMessageType.Newer -> {
                if (newerPagingMode == ChatPagingMode.Server) return true
            }

            is GetChatMessageType.Around -> {
                if (isInRange) return true
            }

            is GetChatMessageType.Latest ->{}

            is GetChatMessageType.Initial ->{}
            else -> {}
        }
        return false
    }

    /**
     * hasRemoteData is a count. For Older and Newer, hasRealRemoteData (null counts as 0) is
     * subtracted from it before comparing with 80; for example, 90 - 15 = 75 is not full.
     */
    fun updatePagingState(
        type: GetChatMessageType,
        hasRemoteData: Int,
        hasRealRemoteData: Int?,
        id: Long?
    ) {
        when (type) {
            is GetChatMessageType.Initial -> {
                // A full first page reopens an older side that was Complete; a short page with
                // sync off closes it. The newer side is always closed after Initial.
                val full = hasRemoteData >= PAGE_SIZE*10
                if (full && olderPagingMode == ChatPagingMode.Complete) {
                    setOlderPagingMode(ChatPagingMode.Offline)
                } else if (!full && !isOfflineAvailable()) {
                    setOlderPagingMode(ChatPagingMode.Complete)
                }

                setNewerPagingMode(ChatPagingMode.Complete)
            }

            GetChatMessageType.Older -> {
                val full = (hasRemoteData - (hasRealRemoteData ?: 0)) >= PAGE_SIZE*10
                if (!isOfflineAvailable()) {
                    setOlderPagingMode(
                        if (full) ChatPagingMode.Offline else ChatPagingMode.Complete
                    )
                } else if (!full && olderPagingMode == ChatPagingMode.Offline) {
                    setOlderPagingMode(ChatPagingMode.Server)
                }
            }

            GetChatMessageType.Newer -> {
                val full = (hasRemoteData - (hasRealRemoteData ?: 0)) >= PAGE_SIZE*10
                if (!isOfflineAvailable()) {
                    setNewerPagingMode(
                        if (full) ChatPagingMode.Offline else ChatPagingMode.Complete
                    )
                } else if (!full && newerPagingMode == ChatPagingMode.Offline) {
                    // A short newer page closes the newer side when the last synced id is trusted,
                    // and otherwise hands newer paging to the server.
                    setNewerPagingMode(
                        if (isTrustedLast()) ChatPagingMode.Complete
                        else ChatPagingMode.Server
                    )
                }
            }

            is GetChatMessageType.Around -> {
                val full = hasRemoteData >= PAGE_SIZE*10

                if (isOfflineAvailable()) {
                    if (!full) {
                        // With sync on and an empty result, both sides still in Offline switch to
                        // Server; the return skips the trusted-last check below.
                        if (olderPagingMode == ChatPagingMode.Offline && hasRemoteData == 0) {
                            setOlderPagingMode(ChatPagingMode.Server)
                        }
                        if (newerPagingMode == ChatPagingMode.Offline && hasRemoteData == 0) {
                            setNewerPagingMode(ChatPagingMode.Server)
                            return
                        }
                        // The newer side closes only when id equals the room's raw
                        // lastSyncMamId.mamId, which has not gone through the 16-digit scaling in
                        // resolveNewerCursor.
                        if (newerPagingMode == ChatPagingMode.Offline && isTrustedLast() && id != null) {
                            if (getRoom()?.lastSyncMamId?.mamId == id) {
                                setNewerPagingMode(ChatPagingMode.Complete)
                            }
                        }
                    }
                } else {
                    if (!full) {
                        // With sync off and a short page, an empty result closes both sides; any
                        // other short result leaves both sides in Offline.
                        setOlderPagingMode(if (hasRemoteData == 0) ChatPagingMode.Complete else ChatPagingMode.Offline)
                        setNewerPagingMode(if (hasRemoteData == 0) ChatPagingMode.Complete else ChatPagingMode.Offline)
                    }
                }
            }
            GetChatMessageType.Latest -> {}
            else -> {}
        }
    }

    /**
     * For Around, each side is checked against half the page; for example, pageSize 8 gives
     * partial 4, and before 5 with after 2 give older Server and newer Complete.
     */
    fun updatePagingOnLoad(type: GetChatMessageType, beforeSize: Int, afterSize: Int, pageSize: Int) {
        // Older and Newer keep Server mode only when before and after together fill the page.
        val full = beforeSize + afterSize >= pageSize
        when (type) {
            is GetChatMessageType.Around -> {
                val partial = pageSize / 2
                val hasAfter=afterSize >= partial
                val hasBefore=beforeSize >= partial

                setOlderPagingMode(if (hasBefore) ChatPagingMode.Server else ChatPagingMode.Complete)
                setNewerPagingMode(if (hasAfter) ChatPagingMode.Server else ChatPagingMode.Complete)
            }
            GetChatMessageType.Older -> setOlderPagingMode(if (full) ChatPagingMode.Server else ChatPagingMode.Complete)
            GetChatMessageType.Newer -> setNewerPagingMode(if (full) ChatPagingMode.Server else ChatPagingMode.Complete)
            is GetChatMessageType.Latest -> {}
            is GetChatMessageType.Initial -> {}
            else -> {}
        }
    }




    /**
     * Because reset goes through the setters, each change is logged and activity.canLoadNewer
     * becomes true.
     */
    fun reset() {
        anchorId = null
        setOlderPagingMode(ChatPagingMode.Offline)
        setNewerPagingMode(ChatPagingMode.Offline)
        cacheSource = null
        limit = 0
    }

    fun logPaging(message: String) {
        Log.d(TAG, "pagingData --- $message")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupMessagePager) return false
        // Equality and hashCode depend only on the activity, so two pagers for the same activity
        // are equal whatever their state.
        return activity == other.activity
    }

    override fun hashCode(): Int = activity.hashCode()

    override fun toString(): String = "ChatPagingData(activity=$activity)"

}
