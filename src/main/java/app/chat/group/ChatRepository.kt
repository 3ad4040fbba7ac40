/*
 * Keeps group chats in step between the server API and the local content provider. Creating,
 * leaving, kicking and refreshing the group list write rows to the chat list, while the read-state
 * and pruning methods change message rows. Most methods wrap their work in a RemoteCall, which the
 * methods here run with executeSuspend, and do database work under withContext. They switch to
 * Main only to send the "refresh_folder_action" broadcast. startGroupListFetch feeds insertGroups,
 * which bulk-inserts the server list, marks stored groups that are missing from it as deleted, and
 * then notifies the chat-list URI.
 */
package app.chat.group

import android.content.ContentValues
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat3.MucRoomCache
import app.database.ChatDatabase
import app.helpers.AppHelper
import app.helpers.Logger
import app.helpers.UserSession
import app.preferences.ScrollPositionStore
import app.ui.viewext.readNullableString
import app.upload.UploadManager
import errors.ApiException2
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.enums.MediaType
import ir.melvono.baham.model.GCResponse
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.LocalGroup
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatRepository {

    private fun groupIdOf(group: LocalGroup) = group.groupID

    /**
     * Runs on Dispatchers.Default. It clears the saved scroll position first, then waits for the
     * room's GmOrder flow call, and only then calls sendMessage with false; leaveGroup and
     * kickMember make the same call with true.
     */
    fun syncGroupInfo(gid: String?) = RemoteCall {
        withContext(Dispatchers.Default) {
            ScrollPositionStore.clear(Application.getContext(), ConversationType.Group, gid)
            MucRoomCache.getGmOrderFlow(gid).executeSuspend()
            ChatDatabase.instance.sendMessage(gid, false)
        }
    }

    /**
     * The result is a Pair of the new Group, or null on failure, and an error text. The error text
     * is returned even on success, so callers must check the first element to tell the two apart.
     */
    fun createGroup(
        fa: FragmentActivity?,
        gPublic: String?,
        xmppServer: String?,
        groupName: String?,
        logoPath: String?
    ): RemoteCall<Any?> = RemoteCall {
        withContext(Dispatchers.IO) {
            val logoUrl: String
            // An empty or null logo path skips the upload, and the group is stored with an empty
            // image URL.
            if (logoPath.isNullOrEmpty()) {
                logoUrl = ""
            } else {
                // The upload must end in Success. Any other result type ends the call with a
                // ClassCastException before the server is asked to create the group.
                val result = UploadManager.uploadFilesAsync(
                    arrayListOf<String>(logoPath),
                    MediaType.GroupsLogo,
                    UserSession.userId, 0L, null, null, null, false, false
                ).executeSuspend() as UploadManager.UploadResult.Success
                logoUrl = result.url
            }

            // An exception from the API call becomes null, so a network error takes the same
            // failure path as a checked response.
            val response: TextHolder? = try {
                ApiService.createGroup(gPublic, xmppServer, groupName, logoUrl)
                    .executeSuspend()
            } catch (_: Exception) {
                null
            }

            // Non-empty response text wins. Otherwise errorMessage gets a flag that is true for a
            // null or checked response, plus the server-problem string as a fallback.
            val errText = response?.text?.takeIf { it.isNotEmpty() }
                ?: AppUtils2.instance.errorMessage(
                    response == null || response.checked,
                    Application.getContext().getString(R.string.msg_problem_server)
                )

            // A checked response is treated as failure, so nothing is written locally.
            if (response == null || response.checked)
                return@withContext null to errText

            val gId = AppHelper.parseMid(response.text)
            // The group is MUC only when the returned "type" field equals "xmpp"; any other value,
            // or no value, gives HTTP.
            val commingXmpp = AppHelper.parseReturnString(response.text, "type") == "xmpp"

            // A response that passes the checks but yields no id still returns a null group.
            if (gId.isNullOrEmpty())
                return@withContext null to errText

            // Inserts the new chat-list row before any room join, so the row exists even if the
            // join below throws.
            val cv = ContentValues()
            cv.put("id", gId)
            cv.put("name", groupName)
            cv.put("owner_id", UserSession.userId)
            cv.put("image", logoUrl)
            cv.put("public", gPublic)
            cv.put("c_type", ConversationType.Group.toString())
            cv.put("type", if (commingXmpp) GroupType.MUC.toString() else GroupType.HTTP.toString())
            cv.put("lm_time", System.currentTimeMillis().toString())
            Application.getContext().contentResolver.insert(BahamContentProvider.chatListUri, cv)

            // The room is added to MucRoomCache before join is awaited, and the call returns only
            // after the join finishes.
            if (commingXmpp) {
                val room = MucRoom(gId, null, null)
                MucRoomCache.addRoom(room)
                room.join().executeSuspend()
            }

            val group = Group().also {
                it.gid = gId
                it.xmpp = if (commingXmpp) "1" else "0"
                it.gname = groupName
                it.gpic = logoUrl
                it.gownerid = UserSession.userId
                // A non-numeric or null public flag becomes 0. For example, "1" gives 1, and "yes"
                // or null gives 0.
                it.gpublic = gPublic?.toIntOrNull() ?: 0
            }
            group to errText
        }
    }

    /**
     * An empty gid returns null without contacting the server. A null gUniqid is sent as an empty
     * string.
     */
    fun leaveGroup(gid: String?, gUniqid: String?) = RemoteCall {
        if (gid.isNullOrEmpty()) return@RemoteCall null

        val res = try {
            ApiService.deleteGroup(gid, gUniqid ?: "").executeSuspend()
        } catch (_: Exception) {
            null
        }

        // A null or checked result is returned as it is, with no local cleanup, so callers see the
        // raw response in both the failure and success cases.
        if (res == null || res.checked) return@RemoteCall res

        // The cleanup order matches kickMember when the user removes themself: scroll position,
        // then sendMessage(gid, true), then cache removal, then the broadcast.
        ScrollPositionStore.clear(Application.getContext(), ConversationType.Group, gid)
        ChatDatabase.instance.sendMessage(gid, true)
        MucRoomCache.removeRoom(gid)
        // The broadcast is sent on Main, with "refresh" set to 1.
        withContext(Dispatchers.Main) {
            LocalBroadcastManager.getInstance(Application.getContext())
                .sendBroadcast(Intent("refresh_folder_action").putExtra("refresh", 1))
        }
        res
    }

    /** Deletes every message of the group and blanks the last message of its chat-list row. */
    fun clearChatHistory(gid: String?) = RemoteCall { app.database.ClearConversationCoroutine(gid, false)() }

    /**
     * Each id from observeAllUnread is turned into a string and pruned one after another, so a
     * throw in one group's pruning stops the rest.
     */
    fun refreshAllGroups() = RemoteCall {
        withContext(Dispatchers.Default) {
            val ids = ChatDatabase.instance.observeAllUnread().executeSuspend()
            for (uid in ids)
                deleteOldMessages(uid.toString()).executeSuspend()
        }
    }

    /**
     * Caps stored group messages at 10000. The room comes from the in-memory cache, or else from
     * the database, and the MUC path applies whenever either source finds a room.
     */
    fun deleteOldMessages(gId: String?) = RemoteCall {
        withContext(Dispatchers.Default) {
            if (gId.isNullOrEmpty()) return@withContext
            val threshold = 10000
            var totalData = 0
            val room = MucRoomCache.getRoomCache()?.get(gId)
                ?: ChatDatabase.instance.observeRoomMessages(gId).executeSuspend()
            val isMuc = room != null

            // Sync info (Mam Order Ids)
            val firstSyncMamId = room?.firstSyncMamId?.mamId
            val lastSyncMamId = room?.lastSyncMamId?.mamId

            // Room history was synced: delete messages older than the first synced mam id
            // that are delivered or not sent by the current user
            if (room != null && room.messagesSyncCalled && firstSyncMamId != null) {
                val deleted = Application.getContext().contentResolver.delete(
                    BahamContentProvider.groupMsgUri,
                    "GroupID  = ? AND GmOrder < ${firstSyncMamId / 1000} AND " +
                            "(isDelivered != 0 OR OwnerID != ${UserSession.userIdValue})",
                    arrayOf(gId)
                )
                Logger.info("deleteOldMessages (http-$gId) ,deleted $deleted unSupport range messages")
            }

            if (isMuc) {
                // skipp deletion gap messages if not exist any sync time ranges
                if (firstSyncMamId != null && lastSyncMamId != null) {
                    Application.getContext().contentResolver.query(
                        BahamContentProvider.groupMsgUri,
                        arrayOf("count(*) as mCount"),
                        "GroupID =? AND GmOrder > ${firstSyncMamId / 1000} AND GmOrder < ${lastSyncMamId / 1000}",
                        arrayOf(gId), null
                    )?.use { c ->
                        if (c.moveToFirst()) {
                            val idx = c.getColumnIndexOrThrow("mCount")
                            if (idx != -1) totalData = (c.getInt(idx))
                        }
                        // Delete excess messages
                        Logger.log("deleteOldMessages (muc-$gId)  ,check ", totalData, ">", threshold)
                        // Exceeding the cap deletes the 10000 oldest rows below the last mark, not
                        // just the excess. For example, 12000 counted rows can leave about 2000
                        // between the marks.
                        if (totalData > threshold) {
                            // After the delete, the earliest remaining row that has isreaded above
                            // 1, is delivered or from another user, and has a non-empty StanzaID
                            // gives its StanzaID, read as a long, as the new first mark. The last
                            // mark is kept.
                            Application.getContext().contentResolver.delete(
                                BahamContentProvider.groupMsgUri,
                                "_id IN (SELECT _id FROM GroupMessage WhERE GroupID = ? AND " +
                                        "GmOrder < ${lastSyncMamId / 1000}  ORDER BY GmOrder ASC LIMIT $threshold) ",
                                arrayOf(gId)
                            )

                            // set min keep message stanzaId equal to first remain message time
                            val cc = Application.getContext().contentResolver.query(
                                BahamContentProvider.groupMsgUri, arrayOf("StanzaID"),
                                "GroupID = ? AND isreaded > 1 AND " +
                                        "(OwnerID != ${UserSession.userIdValue} OR isDelivered > 0) AND StanzaID IS NOT NULL AND StanzaID != ''",
                                arrayOf(gId), "GmOrder ASC LIMIT 1", null
                            )
                            cc?.use {
                                if (it.moveToFirst()) {
                                    val firstMOrder = it.getLong(0)
                                    MucRoomCache.updateSyncMamIds(gId, firstMOrder, lastSyncMamId)
                                }
                            }
                        }
                    }
                }
            } else {
                // A non-MUC group counts all its rows. Above 10000 it deletes the 10000 oldest by
                // GmOrder, so 10500 rows leave 500.
                Application.getContext().contentResolver.query(
                    BahamContentProvider.groupMsgUri,
                    arrayOf("count(*) as mCount"),
                    "GroupID = ?",
                    arrayOf(gId),
                    null
                )?.use { c ->
                    if (c.moveToFirst()) {
                        val idx = c.getColumnIndexOrThrow("mCount")
                        if (idx != -1) totalData = (c.getInt(idx))
                    }
                    // Delete excess messages
                    Logger.log("deleteOldMessages (http-$gId) ,check ", totalData, ">", threshold)
                    if (totalData > threshold) {
                        val cnt = Application.getContext().contentResolver.delete(
                            BahamContentProvider.groupMsgUri,
                            "_id IN (SELECT _id FROM GroupMessage WHERE GroupID = ? ORDER BY GmOrder ASC LIMIT $threshold)",
                            arrayOf(gId)
                        )
                        Logger.info("deleteOldMessages (http-$gId) deleted $cnt messages")
                    }
                }
            }
        }
    }

    /** Marks every unread message of the group read and zeroes its unread count in the chat list. */
    fun markAllAsRead(gid: String?, type: ConversationType?) = RemoteCall {
        withContext(Dispatchers.Default) {
            // An empty gid returns 0 without touching the database. Only rows at isreaded 1 move
            // to 2, so the count is the number of rows newly read.
            if (gid.isNullOrEmpty()) return@withContext 0
            val resolver = Application.getContext().contentResolver
            val count = resolver.update(
                BahamContentProvider.groupMsgUri,
                ContentValues().apply { put("isreaded", 2) },
                "GroupID = ? AND isreaded = ?", arrayOf(gid, "1")
            )
            resolver.update(
                BahamContentProvider.chatListUri,
                ContentValues().apply { put("unread", 0) },
                "id = ? AND c_type = ?", arrayOf(gid, (type ?: ConversationType.Group).toString())
            )
            count
        }
    }

    /**
     * Marks one message (by row id or stanza id) read; the result is how many unread rows that
     * cleared (0 or 1), which is also taken off the chat list's unread count.
     */
    fun markAsRead(gid: String?, type: ConversationType?, messageId: String?, stanzaId: String?) = RemoteCall {
        withContext(Dispatchers.Default) {
            // A null message id or stanza id is matched as an empty string, so supplying either
            // one alone is enough.
            if (gid.isNullOrEmpty()) return@withContext 0
            val resolver = Application.getContext().contentResolver
            val count = resolver.update(
                BahamContentProvider.groupMsgUri,
                ContentValues().apply { put("isreaded", 2) },
                "GroupID = ? AND isreaded = ? AND (_id = ? OR StanzaID = ?)",
                arrayOf(gid, "1", messageId ?: "", stanzaId ?: "")
            )
            if (count > 0) {
                val chatType = (type ?: ConversationType.Group).toString()
                // Read-modify-write of the unread count: 3 unread minus 1 cleared stores 2. A
                // missing row reads as 0, and the result is floored at 0.
                val unread = resolver.query(
                    BahamContentProvider.chatListUri, arrayOf("unread"),
                    "id = ? AND c_type = ?", arrayOf(gid, chatType), null
                )?.use { if (it.moveToFirst()) it.getInt(0) else 0 } ?: 0
                resolver.update(
                    BahamContentProvider.chatListUri,
                    ContentValues().apply { put("unread", (unread - count).coerceAtLeast(0)) },
                    "id = ? AND c_type = ?", arrayOf(gid, chatType)
                )
            }
            count
        }
    }

    /**
     * Read: drops the "marked unread" flag (-1) of the group's chat-list row; not read: sets it.
     */
    fun setChatRead(gid: String?, read: Boolean) {
        if (gid.isNullOrEmpty()) return
        // When marking read, only a row whose unread is exactly -1 is reset, so a real positive
        // unread count is left alone.
        Application.getContext().contentResolver.update(
            BahamContentProvider.chatListUri,
            ContentValues().apply { put("unread", if (read) 0 else -1) },
            if (read) "id = ? AND c_type = ? AND unread = ?" else "id = ? AND c_type = ?",
            if (read) arrayOf(gid, ConversationType.Group.toString(), "-1")
            else arrayOf(gid, ConversationType.Group.toString())
        )
    }

    /** How many shown messages of the group come after [order]; null when the count fails. */
    fun getMessageCountAfter(gid: String?, order: String?) = RemoteCall {
        withContext(Dispatchers.Default) {
            // A null order is sent as "0" and a null gid as an empty string. Only rows with
            // isreaded above 0 are counted.
            Application.getContext().contentResolver.query(
                BahamContentProvider.groupMsgUri,
                arrayOf("count(*) as mCount"),
                "GroupID = ? AND isreaded > ? AND GmOrder > ?",
                arrayOf(gid ?: "", "0", order ?: "0"), null
            )?.use { if (it.moveToFirst()) it.getInt(0) else null }
        }
    }

    /**
     * Returns null for an empty gid or when no Group row matches. The isDeleted value "1" means
     * deleted and "2" means kicked, and each gets its own flag.
     */
    fun loadGroupFromDb(gid: String?) = RemoteCall {
        withContext(Dispatchers.Default) {
            if (gid.isNullOrEmpty()) return@withContext null

            var group: Group? = null

            Application.getContext().contentResolver.query(
                BahamContentProvider.groupMamIdUri,
                arrayOf("owner_id", "name", "image", "type", "isDeleted"),
                "id=? AND c_type =?", arrayOf(gid, ConversationType.Group.toString()), null
            )?.use { c1 ->
                if (c1.moveToFirst()) {
                    group = Group().also {
                        it.gid = gid
                        it.gownerid = c1.readNullableString("owner_id")
                        it.gname = c1.readNullableString("name")
                        it.gpic = c1.readNullableString("image")
                        // xmpp is "1" only when the stored type equals MUC's string form.
                        it.xmpp = if (c1.readNullableString("type") == GroupType.MUC.toString()) "1" else "0"
                        it.deleted = "1" == c1.readNullableString("isDeleted")
                        it.kicked = "2" == c1.readNullableString("isDeleted")
                    }
                }
            }
            group
        }
    }

    // اخراج کاربر از گروه
    fun kickMember(gid: String?, xmppName: String?) = RemoteCall {
        // Unlike leaveGroup, an empty gid throws, and exceptions from the request are not caught.
        if (gid.isNullOrEmpty()) throw NullPointerException("groupId must not null")

        // Removing another member returns right after the server call. Removing the current user
        // also runs the local leave cleanup.
        val isMemberKicked = xmppName != UserSession.userId
        val statusCode = ApiService.buildNamedRequest(gid, xmppName, null).executeSuspend()

        // A checked status throws ApiException2 carrying the response text.
        if (statusCode.checked)
            throw ApiException2(statusCode.text)

        if (isMemberKicked) {
            return@RemoteCall statusCode
        }

        ScrollPositionStore.clear(Application.getContext(), ConversationType.Group, gid)
        ChatDatabase.instance.sendMessage(gid, true)
        MucRoomCache.removeRoom(gid)
        // The group list is fetched again after the room is removed, and any failure of that fetch
        // is ignored so the broadcast still goes out.
        try {
            startGroupListFetch().executeSuspend()
        } catch (_: Exception) {
        }
        withContext(Dispatchers.Main) {
            LocalBroadcastManager.getInstance(Application.getContext())
                .sendBroadcast(Intent("refresh_folder_action").putExtra("refresh", 1))
        }
        statusCode
    }

    /**
     * Clears Public_Data.selectedItems and refills it with every gid from the server list, even
     * when the list is empty.
     */
    suspend fun insertGroups(myGroups: List<Group>) {
        withContext(Dispatchers.Default) {
            val list = ArrayList<ContentValues>()
            Public_Data.selectedItems.clear()
            val localGroups: ArrayList<LocalGroup> = ArrayList()
            for (group in myGroups) {

                val t = if (group.xmpp == "1") GroupType.MUC else GroupType.HTTP

                val cv = ContentValues()
                cv.put("id", group.gid)
                cv.put("name", group.gname)
                cv.put("image", group.gpic)
                cv.put("owner_id", group.gownerid)
                cv.put("public", group.gpublic)
                cv.put("type", t.toString())
                cv.put("c_type", ConversationType.Group.toString())
                // Every listed group is written with isDeleted 0, so a group marked deleted before
                // is restored when the server lists it again.
                cv.put("isDeleted", 0)
                // pin is put only when it is positive.
                if (group.pin > 0) cv.put("pin", group.pin)
                list.add(cv)
                localGroups.add(LocalGroup(group.gid, t))
                Public_Data.selectedItems.add(group.gid)

            }
            // An empty list skips bulkInsert. markGroupsNotInListDeleted then returns on the empty
            // list, so nothing is marked deleted either.
            if (list.isNotEmpty())
                Application.getContext()?.contentResolver?.bulkInsert(BahamContentProvider.chatListUri, list.toTypedArray())
            // Runs after the insert, so the ids just written are the ones excluded from the
            // deleted mark.
            markGroupsNotInListDeleted(localGroups)
            // bulkInsert tells no one: the chat list's loader hears of the stored groups here, as
            // ChannelContentSaver tells it of the channels.
            Application.getContext()?.contentResolver?.notifyChange(BahamContentProvider.chatListUri, null)
        }
    }

    fun startGroupListFetch() = RemoteCall {

        // Exceptions and checked responses are dropped silently, and the local list stays
        // unchanged.
        val response = try {
            ApiService.getMyCgList().executeSuspend()
        } catch (_: Exception) {
            null
        }
        if (response != null && !response.checked) {
            (response.value as GCResponse?)?.groups?.let { myGroups ->
                insertGroups(myGroups)
            }
        }

    }

    /**
     * Any exception inside is printed and swallowed, so callers never see a failure here.
     */
    fun markGroupsNotInListDeleted(list: ArrayList<LocalGroup>) {
        try {
            if (!list.isNullOrEmpty()) {
                val ids = list.map { "${groupIdOf(it)}" }
                val fList = ids.joinToString(",")
                // Requires the comma-joined ids to be longer than two characters. A single id "12"
                // gives length 2, and nothing is marked.
                if (fList.length > 2) {
                    val placeholders = ids.joinToString(",") { "?" }
                    val gnames = ArrayList<String>()
                    try {
                        Application.getContext().contentResolver.query(
                            BahamContentProvider.groupMamIdUri, arrayOf("id"),
                            "c_type = ? AND type = ?  AND isDeleted = ? AND id NOT IN ($placeholders)",
                            arrayOf(
                                ConversationType.Group.toString(), GroupType.MUC.toString(), "0"
                            ) + ids, null
                        )?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                do {
                                    val groupName =
                                        cursor.getString(cursor.getColumnIndexOrThrow("id"))
                                    gnames.add(groupName)
                                } while (cursor.moveToNext())
                            }
                        }
                    } catch (_: Exception) {
                    }


                    // The update is not limited to MUC: every Group row with isDeleted 0 whose id
                    // is not listed is set to 1. The NOT IN placeholders come first, so the ids
                    // come first in the arguments, ahead of c_type and "0".
                    val selection = "id NOT IN ($placeholders) AND c_type =? AND isDeleted = ?"
                    val cv = ContentValues()
                    cv.put("isDeleted", 1)
                    Application.getContext().contentResolver
                        .update(
                            BahamContentProvider.groupMamIdUri, cv, selection,
                            (ids + listOf(
                                ConversationType.Group.toString(), "0"
                            )).toTypedArray()
                        )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
