package app.muc

import android.content.ContentValues

import chat.AppState

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.util.Application

import app.api.GsonHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import org.jivesoftware.smack.packet.Presence

import app.chat3.MucRoomCache

import session.UserSession

/**
 * 群聊（MUC）相关的后台任务。
 */
object AppSchedulers {

    /**
     * 删除消息（自动选择合适操作）：
     * - 消息作者等于当前登录用户 → XEP-0424 撤回（[sendReply]）
     * - 否则以管理员身份 → XEP-0425 moderation
     */
    suspend fun deleteMessageSmart(
        roomJid: String,
        messageId: String,
        authorJid: String,
        replyTo: String,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                logDebug("deleteMessageSmart","roomId:"+roomJid+", stanzaId:"+messageId+", ownerId:"+authorJid)
                val currentUser = getLoggedInUser()
                // Exact string match; any difference in JID form routes the request to moderation.
                val isMyMessage = authorJid == currentUser
                if (!isMyMessage) {
                    logDebug("deleteMessageSmart","Using XEP-0425 moderation as admin")
                    return@withContext sendMessageReceipt(roomJid, messageId, authorJid, "Moderated by admin").executeSuspend()
                } else {
                    logDebug("deleteMessageSmart","Using XEP-0424 retraction for own message")
                    val messageId = sendReply(roomJid, messageId, replyTo).executeSuspend()
                    // Retraction counts as successful only when a non-empty ID comes back.
                    return@withContext !messageId.isNullOrEmpty()
                }
            } catch (e: Exception) {
                logDebug("deleteMessageSmart","roomId:"+roomJid+" error:"+e.message)
                e.printStackTrace()
                return@withContext false
            }
        }
    }

    /** 销毁群聊房间。 */
    suspend fun destroyRoom(roomId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                logDebug("destroyRoom", "roomId:" + roomId)
                // The current room is reset before any network step, so it stays reset even if
                // destruction fails.
                AppState.getInstance().resetCurrentRoom()
                val roomJid = toRoomJid(roomId)
                val chat = getMultiUserChat(roomId)
                val presence = Presence(Presence.Type.unavailable)
                presence.setTo(roomJid)
                presence.status = "destroy"
                connection!!.sendStanza(presence)
                chat.destroy("room deleted", null)
                // The cache entry is removed only after the destroy call returns without throwing.
                MucRoomCache.remove(roomId)
                true
            } catch (e: Exception) {
                logDebug("destroyRoom", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
                false
            }
        }
    }

    /** 发送所有未投递的群消息。 */
    suspend fun sendUndeliveredMessages() {
        if (!UserSession.isSubscribed()) return

        loadPendingRooms().executeSuspend()

        val packets = ArrayList<MucPacket>()
        try {
            logDebug("sendUnDeliveredMessages ...")
            val contentResolver = Application.getInstance().contentResolver
            val selection =
                "isDelivered = ? AND GroupID in (SELECT id from chat_list where c_type = '" + ConversationType.Group + "' and type = '" + GroupType.MUC + "')"
            // Rows come back in GmOrder, which sets the send order.
            contentResolver.query(
                BahamContentProvider.groupMsgUri,
                null,
                selection,
                arrayOf("0"),
                "GmOrder"
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val extra = cursor.getString(cursor.getColumnIndexOrThrow("Extra_Data"))
                        var ex: Extra_Data? = try { GsonHolder.gson.fromJson(extra, Extra_Data::class.java) } catch (e: Exception) { null }
                        // Stored extra data may carry an "@V1" marker; parsing is retried with it
                        // removed.
                        if (ex == null) ex =
                            try { GsonHolder.gson.fromJson(extra?.replace("@V1", ""), Extra_Data::class.java) } catch (e: Exception) { null }
                        var lasId = cursor.getString(cursor.getColumnIndexOrThrow("StanzaID"))
                        val targetId = cursor.getString(cursor.getColumnIndexOrThrow("GroupID"))
                        val id = cursor.getString(cursor.getColumnIndexOrThrow("_id"))

                        var reply = ""
                        if (ex != null) {
                            try {
                                reply = GsonHolder.gson.toJson(ex)
                                // The marker is added back when there is no reply username,
                                // mirroring the stripping on read.
                                if (ex.reply_Username == null) reply = "@V1$reply"
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }
                        var media: String? = null
                        var types = 0
                        // If classification throws, the row keeps category 0 and no media and is
                        // sent as plain content.
                        try {
                            val pic = cursor.getString(cursor.getColumnIndexOrThrow("Pic"))
                            val mUrl = cursor.getString(cursor.getColumnIndexOrThrow("MRealURl"))
                            val ptclass = classify(ex, pic, mUrl)
                            types = ptclass.second
                            media = ptclass.first
                        } catch (e: Exception) {
                        }
                        // Only category 0 rows are rebuilt and sent; category 1 rows are skipped
                        // and stay undelivered.
                        if (types == 0) {
                            val text = cursor.getString(cursor.getColumnIndexOrThrow("Text"))
                            val subject = cursor.getString(cursor.getColumnIndexOrThrow("FTitle"))
                            val info = cursor.getString(cursor.getColumnIndexOrThrow("FLenght"))
                            val size = cursor.getString(cursor.getColumnIndexOrThrow("FSize"))
                            val sticker = cursor.getString(cursor.getColumnIndexOrThrow("GSticker"))
                            val attrs = cursor.getString(cursor.getColumnIndexOrThrow("attrs"))
                            // A non-numeric _id throws here and ends the whole cursor loop, but
                            // packets already collected are still sent below.
                            val pId = id!!.toLong()
                            val packet = ChannelService.buildGroupPayload(
                                targetId,
                                text,
                                subject,
                                info,
                                size,
                                media,
                                sticker,
                                reply,
                                attrs,
                                null,
                                pId,
                                null,
                                null
                            )
                            // A row without a StanzaID takes the ID generated for this payload and
                            // stores it, so a later pass resends under the same ID instead of a
                            // new one.
                            if (lasId == null || lasId.isEmpty()) {
                                lasId = packet.getMessage().stanzaId
                                val cv = ContentValues()
                                cv.put("StanzaID", lasId)

                                val contentResolver = Application.getInstance().contentResolver
                                contentResolver.update(
                                    BahamContentProvider.groupMsgUri,
                                    cv,
                                    "_id = ? AND GroupID = ? ",
                                    arrayOf(id, targetId!!))
                            } else {
                                packet.getMessage().stanzaId = lasId
                            }
                            packets.add(packet)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // All packets are collected before any is sent, so the cursor is closed before network
        // work starts.
        try {
            logDebug("sendUnDeliveredMessages size:" + packets.size)
            for (p in packets) {
                // Each send is capped at 10 s; a timeout yields null and the loop moves to the
                // next packet.
                withTimeoutOrNull(10_000L) {
                    sendPacket(p).executeSuspend()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // media URL / category (1 = media message that is not resent here)
    private fun classify(ex: Extra_Data?, pic: String?, realUrl: String?): Pair<String?, Int> {
        var media: String? = null
            // The http real URL takes precedence over an http pic as the media URL.
            if (realUrl != null && realUrl.startsWith("http"))
                media = realUrl
            else if (pic != null && pic.startsWith("http"))
                media = pic

            // A pic value longer than two characters with no http real URL marks a media row that
            // this pass does not resend, even when media was already chosen.
            if ((pic ?: "").length > 2 && !(realUrl ?: "").startsWith("http"))
                return media to 1
            if (ex == null) return media to 0
            val info=ex.info ?: return media to 0
            if(info.isFile){
                // A file message is resent only when its file media URL is already an http
                // address; otherwise it is treated as pending upload.
                return media to if(ex.fileExtra?.mediaUrl?.startsWith("http")==true) 0 else 1
            }
            return media to 0
        }
    }
