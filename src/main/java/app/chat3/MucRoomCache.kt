/*
 * Keeps an in-memory map of group chat rooms with their first and last synced mam ids, plus a map
 * of each group's last order that is backed by preferences. syncRooms rebuilds the room map from a
 * list of chat ids and rooms loaded from the database, adding through addRoom and dropping stale
 * rooms through removeRoom; both also keep Public_Data.selectItems in step. The sync-id updaters
 * change the cached SyncMamId objects and write the same values to the Group rows of the chat
 * list, all under lock. getGmOrderFlow fills the order map from stored group messages, and
 * getGroupId reads it.
 */
package app.chat3

import android.content.ContentValues
import android.database.Cursor
import android.util.Log
import app.api.RemoteCall
import app.preferences.AppPreferences
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.SyncMamId
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data

/**
 * Room and group order caches shared across threads; room cache changes take the lock and the
 * group order map is locked on itself.
 */
object MucRoomCache {
    private val lock = Any() // guards the room cache and sync id updates

    /**
     * Stays null until syncRooms runs or addRoom is called with loadDb set; while it is null, room
     * lookups and in-memory updates do nothing.
     */
    private var roomCache: HashMap<String, MucRoom>? = null

    /**
     * Read and written only while synchronized on this map itself.
     */
    private val groupIdCache = HashMap<String,Long>()


    /**
     * A room already cached under the same roomId keeps its existing instance, and the new one is
     * dropped. With loadDb false and no cache yet, the room is only added to selectItems.
     */
    fun addRoom(room: MucRoom, loadDb: Boolean = false) {
        synchronized(lock) {
            if (roomCache == null && loadDb)
                roomCache = HashMap()
            if (roomCache?.containsKey(room.roomId) == false)
                roomCache?.put(room.roomId, room)
        }
        try { //اضافه کردن اتاق به همه
            if (!Public_Data.selectItems.contains(room.roomId))
                Public_Data.selectItems.add(room.roomId)
        } catch (e: Exception) {e.printStackTrace()}
    }
    /**
     * Rooms that are cached but missing from chatIds are collected first and removed after the
     * adds. If chatIds is null, contains yields null rather than false, so nothing is removed and
     * every dbRoom is added. The nested addRoom and removeRoom calls take lock again, which works
     * because synchronized is reentrant.
     */
    fun syncRooms(chatIds: List<String>?, dbRooms: ArrayList<MucRoom>) {
        synchronized(lock) {
        if (roomCache == null)roomCache = HashMap()
        var removedRoomCache: MutableMap<String, MucRoom>? = null
        if(roomCache != null) {
            removedRoomCache = getRoomCache()
                ?.mapNotNull { val room = it.key
                    if (chatIds?.contains(room) == false) Pair(room, it.value) else null }
                ?.toMap(mutableMapOf())
        }
        if (chatIds == null) {
            dbRooms.forEach {
                addRoom(it, true)
            }
        } else {
            chatIds.forEach { roomId ->
                val myFilteredRoom = dbRooms.find { it.roomId==roomId } ?: MucRoom(roomId,null,null)
                // An id with no matching database room gets a placeholder MucRoom that holds only
                // its id, so every listed chat ends up cached.
                addRoom(myFilteredRoom, true)
            }
        }
         removedRoomCache?.forEach {
             removeRoom(it.key) }
        }
    }

    fun clearRooms() {
        try {
            synchronized(lock) {
                roomCache?.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 for a null or empty id, or when neither the map nor preferences has a value. A
     * value found in preferences is copied into the map, so later calls skip preferences.
     */
    fun getGroupId(cid:String?):Long {
        if (cid == null || cid.isEmpty()) return 0L
        var dtm = synchronized(groupIdCache) { groupIdCache.get(cid) }
        if(dtm==null){
            try {
                dtm = AppPreferences.getInstance().getGroupLastOrder(cid)}
            catch (e:Exception){
                e.printStackTrace()
            }
            if(dtm!=null) { val found: Long = dtm; synchronized(groupIdCache) { groupIdCache[cid] = found } }
        }
        return dtm ?: 0L
    }
    /**
     * Returns the live map, not a copy; the code here synchronizes on it for each access.
     */
    fun getGroupIdCache(): HashMap<String, Long>  {
        return groupIdCache
    }
    fun getRoomCache(): HashMap<String, MucRoom>? {
        return roomCache
    }
    /**
     * Does nothing when the cache was never created, so in that case selectItems keeps the id.
     */
    fun removeRoom(roomId: String) {
        try {
            if (roomCache != null) {
                synchronized(lock) { roomCache?.remove(roomId) }
                try {
                    Public_Data.selectItems.remove(roomId)
                }catch (e:Exception){e.printStackTrace()}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike updateFirstMamId and updateLastMamId, this overwrites both ids without comparing and
     * marks them trusted. A null id is kept as 0 in memory, while the row gets the value as
     * passed. A room missing from the cache still has its row updated.
     */
    fun updateSyncMamIds(room: String?,firstMamId:Long?,mamId:Long?){
        if (room==null || room.isEmpty()) return
        synchronized(lock) {
            val last = roomCache?.get(room)?.lastSyncMamId
            if (last == null) {
                roomCache?.get(room)?.lastSyncMamId = SyncMamId(mamId?:0,true)
            } else {
                last.mamId=(mamId?:0)
                last.trustAsLast=true
            }
            val first = roomCache?.get(room)?.firstSyncMamId
            if (first == null) {
                roomCache?.get(room)?.firstSyncMamId = SyncMamId(firstMamId?:0,true)
            } else {
                first.mamId=(firstMamId?:0)
                first.trustAsLast=true
            }
            val updateValues = ContentValues()
            updateValues.put("first_mam_id", firstMamId)
            updateValues.put("mam_id", mamId)
            Application.getContext().contentResolver.update(
                BahamContentProvider.chatListUri, updateValues,
                "id = ? AND c_type = ?", arrayOf(room, ConversationType.Group.toString())
            )
        }
    }


    /**
     * Finds the highest GmOrder stored for the group, or 0 when there is none or the query fails,
     * then saves it to preferences and to the order map. It does nothing for a null or empty id.
     */
    fun getGmOrderFlow(groupId: String?) = RemoteCall {
        if (!groupId.isNullOrEmpty()) {
            var rtm: Long = 0
            var cursor: Cursor? = null
            try {
                 cursor = Application.getContext().contentResolver.query(
                    BahamContentProvider.groupMsgUri, arrayOf("GmOrder"),
                    "GroupID = ?", arrayOf(groupId),
                    "GmOrder DESC LIMIT 1"
                )
                if (cursor != null && cursor.moveToFirst()) {
                    rtm = cursor.getLong(cursor.getColumnIndexOrThrow("GmOrder"))
                }
            } catch (ignored: Exception) {
            }finally {
                cursor?.close()
            }
            // A value longer than 13 digits is divided by 1000; for example, 12345678901234
            // becomes 12345678901.
            if (rtm.toString().length > 13) rtm /= 1000
            AppPreferences.getInstance().setGroupLastOrder(groupId, rtm)
            synchronized(groupIdCache) { groupIdCache[groupId] = rtm }
        }
    }
    /**
     * Only the last id loses its trust. Later non-forced updateLastMamId calls are then ignored
     * until a forced call or updateSyncMamIds restores it, and first ids stay trusted.
     */
    fun resetSyncFlags() {
        synchronized(lock) {
            roomCache?.forEach { (_, room) ->
                room.lastSyncMamId?.trustAsLast = false
                room.messagesSyncCalled = false
            }
        }
    }
    /**
     * Moves the first id only downward. With a trusted value of 500, "300" is stored and written
     * to the row, while "700" is ignored. Without forceUpdate an existing trusted value is
     * required; with forceUpdate a missing value is created, and an id that cannot be parsed still
     * aborts.
     */
    fun updateFirstMamId(room: String?, mamId: String?, forceUpdate: Boolean) {
        synchronized(lock) {
            if (room == null || room.isEmpty())
                return
            if (!forceUpdate && (mamId==null || mamId.isEmpty()))
                return
            // parse the new candidate
            val newMamId = mamId?.toLongOrNull() ?: return
            // fetch existing struct

            val firstSyncMamId = roomCache?.get(room)?.firstSyncMamId

            if (!forceUpdate && (firstSyncMamId?.trustAsLast != true))
                return
            val struct = newMamId < (firstSyncMamId?.mamId ?: Long.MAX_VALUE)
            if (!struct) return
            if (firstSyncMamId == null) {
                roomCache?.get(room)?.firstSyncMamId = SyncMamId(newMamId, true)
            } else {
                firstSyncMamId.mamId = newMamId
                firstSyncMamId.trustAsLast = true
            }
            val values = ContentValues()
            values.put("first_mam_id", newMamId)
            Application.getContext().contentResolver.update(
                BahamContentProvider.chatListUri, values,
                "id = ? AND c_type = ?", arrayOf(room, ConversationType.Group.toString())
            )
        }
    }
    /**
     * Mirrors updateFirstMamId but moves the id only upward. With a trusted 500, "700" is stored
     * and written to mam_id, while "300" is ignored. Long.MIN_VALUE stands in when no value exists
     * yet, so a forced candidate is accepted.
     */
    fun updateLastMamId(room: String?, mamId: String?, forceUpdate: Boolean) {
        synchronized(lock) {
            if (room == null || room.isEmpty())
                return
            if (!forceUpdate && (mamId==null || mamId.isEmpty()))
                return
            // parse the new candidate
            val newMamId = mamId?.toLongOrNull() ?: return
            // fetch existing struct

            val lastSyncMamId = roomCache?.get(room)?.lastSyncMamId

            if (!forceUpdate && (lastSyncMamId?.trustAsLast != true))
                return
            val struct = newMamId > (lastSyncMamId?.mamId ?: Long.MIN_VALUE)
            if (!struct) return
            if (lastSyncMamId == null) {
                roomCache?.get(room)?.lastSyncMamId = SyncMamId(newMamId, true)
            } else {
                lastSyncMamId.mamId = newMamId
                lastSyncMamId.trustAsLast = true
            }
            val values = ContentValues()
            Log.d("groupcache","updateLastSyncId room: $room,mamId: $newMamId")
            values.put("mam_id", newMamId)
            Application.getContext().contentResolver.update(
                BahamContentProvider.chatListUri, values,
                "id = ? AND c_type = ?", arrayOf(room, ConversationType.Group.toString())
            )
        }
    }
}
