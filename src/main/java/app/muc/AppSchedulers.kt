/*
 * Group-chat work for XMPP rooms over a Smack connection, gathered in one singleton. Small command
 * classes do one step each on Dispatchers.IO when invoked, and the RemoteCall functions wrap room
 * operations that callers run later through executeSuspend or launchInScope. Most operations look
 * up the live connection through ApiServices and address rooms and users by appending the domains
 * from ServerAddresses to bare ids; nicknames are always "<roomId>-<userId>". Shared state is
 * MucRoomCache, the registry of rooms with their joined and sync flags, plus isMucEnabled and the
 * rendezvous signalChannel. Some orders matter: loadPendingRooms fills the cache before
 * sendUndeliveredMessages resends, and registerStanzaListener runs only after authentication.
 */
package app.muc

import pubsub.PubSubPacket
import app.chat.ApiServices
import app.helpers.UserSession
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.SyncMamId
import app.api.GsonHolder
import app.api.TextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import app.chat3.MucRoomCache
import android.content.ContentValues
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.util.Application
import kotlinx.coroutines.withTimeoutOrNull
import ir.melvono.baham.R
import ir.melvono.baham.model.LikerList
import org.jivesoftware.smackx.muc.MultiUserChat
import app.chat.toEntityBareJid
import app.chat.ServerAddresses
import app.database.ChatRepository
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.ui.test.MucSubActivity
import ir.melvono.baham.ui.test.PubSubActivity
import java.util.Date
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.mam.MamManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.FullJid
import org.jxmpp.stringprep.XmppStringprepException
import app.preferences.AppPreferences
import app.helpers.DebugFlags
import app.helpers.Logger
import app.api.CustomChatStateElement
import app.api.RemoteCall
import app.muc.ChatMediaState.RoomSubscribeTask
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel

/**
 * Keeps no connection of its own: every member asks ApiServices for the current connection when it
 * runs, so results follow whichever connection is live at that moment.
 */
object AppSchedulers {

    /**
     * Makes a new room as the logged-in user, stores the Group as the subject, subscribes to the
     * room, caches it and makes the creator moderator; invoke reports whether the room reached the
     * cache.
     */
    class CreateRoom(
        private val roomId: String,
        private val data: Group,
    ) {

        suspend operator fun invoke(): Boolean {
            // The room counts as created once it is cached, even if a later step fails
            var roomAdded = false
            try {
                log("create room", "roomId: $roomId ...")
                // Runs before any room handle is built; if it throws, a catch block below handles
                // it and invoke returns false with nothing sent.
                ApiServices.getInstance().verifyCurrentUser()

                val muc = getMultiUserChat(roomId)

                // The nickname joins room and user id with a dash, so room "42" and user "7" give
                // "42-7"; later calls that address this occupant by nickname rebuild the same
                // string. Submitting the configuration form unchanged accepts the server's default
                // settings for the new room.
                val userNickname = Resourcepart.from(createNickName(roomId, getLoggedInUser()))
                // Create the room
                muc.create(userNickname).configFormManager.submitConfigurationForm()

                // The subject carries the whole Group serialized with Gson, not a plain title, so
                // changeSubject elsewhere replaces this JSON.
                val subject = GsonHolder.gson.toJson(data)
                log("create room", " roomId: $roomId set Subject : $subject")
                muc.changeSubject(subject)

                log("create room", "roomId: $roomId done!")

                log("create room", "roomId: $roomId Send subscription presence")
                // The subscribe presence goes to the room's bare JID; with no connection the safe
                // call skips sending and the flow still continues to caching.
                val payload = roomJid(roomId)
                val subscriptionPresence = Presence(Presence.Type.subscribe)
                subscriptionPresence.setTo(payload)
                connection()?.sendStanza(subscriptionPresence)
                // Both archive markers start at 0, and messagesSyncCalled is set so that
                // nextRoomToSync never selects this room.
                MucRoomCache.addRoom(MucRoom(roomId, SyncMamId(0L, true), SyncMamId(0L, true)).apply {
                    messagesSyncCalled = true
                })
                // Set before grantModerator, so a failure to grant the role still returns true:
                // the room exists and is cached.
                roomAdded = true
                muc.grantModerator(userNickname)
                log("create room", "roomId: $roomId Send subscription presence done!")
            } catch (e: SmackException) {
                log("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            } catch (e: XMPPException) {
                log("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            } catch (e: InterruptedException) {
                log("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            } catch (e: Exception) {
                log("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            }
            return roomAdded
        }
    }

    /**
     * Announces a user's arrival to a room with an available presence that is sent to that user's
     * occupant address.
     */
    class SendJoinPresence(private val roomId: String, private val userId: String) {

        /**
         * Returns true once the stanza has been handed to the connection's safe call, even when no
         * connection exists, and returns false on any exception.
         */
        suspend operator fun invoke() = withContext(Dispatchers.IO) {
            try {
                ApiServices.getInstance().verifyCurrentUser()

                val nickName = createNickName(roomId, userId)
                if (nickName.isBlank()) {
                    log("sendJoinPresence", "Error: nickname is empty for roomId: '$roomId', userId: '$userId'")
                    return@withContext false
                }

                // The occupant address is the room bare JID plus "/" and the nickname, for example
                // "<room jid>/42-7".
                val to = "${roomJid(roomId)}/$nickName"
                val toJid = JidCreate.entityFullFrom(to)

                val presence = Presence(Presence.Type.available)

                // The status encodes room, "join", user, 1 and the session user, so room "42",
                // user "7" and session user "3" give "42-join-7-1-3".
                presence.status = "$roomId-join-$userId-1-${UserSession.userId}"
                presence.setTo(toJid)
                log("sendJoinPresence", "Sending presence to: '$toJid' with status: '${presence.status}'")
                connection()?.sendStanza(presence)
                return@withContext true
            } catch (e: Exception) {
                log("sendJoinPresence", "Error: ${e.message}")
                e.printStackTrace()
            }
            return@withContext false
        }
    }

    /**
     * Deletes a batch of room messages one at a time and returns only the messages whose deletion
     * reported success.
     */
    class DeleteGroupMessages(
        private val roomId: String,
        private val messages: ArrayList<DataSet>,
    ) {
        /**
         * The result list is filled as it goes, so an exception partway through still returns the
         * messages already deleted.
         */
        suspend operator fun invoke(): ArrayList<DataSet> = withContext(Dispatchers.IO) {
            val deletedMessages = ArrayList<DataSet>()

            try {
                log("deleteGroupMessages", "roomId:" + roomId + ", count:" + messages.size)
                for (message in messages) {
                    // A missing stanza id is passed as an empty string. The owner id decides which
                    // deletion path deleteMessageSmart takes.
                    val deleted = deleteMessageSmart(
                        roomId,
                        message.stanzaId ?: "",
                        message.messageOwnerID.toString(),
                        "This message was deleted",
                    )
                    if (deleted) {
                        deletedMessages.add(message)
                    }
                }
                log("deleteGroupMessages", "Successfully deleted ${deletedMessages.size}/${messages.size} messages")
                return@withContext deletedMessages
            } catch (e: Exception) {
                log("deleteGroupMessages", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }

            return@withContext deletedMessages
        }
    }

    /**
     * Sends a message that was built earlier. The room is taken from the packet's nodeId, and the
     * result is the message's stanza id, or null if sending failed.
     */
    class SendMessage2(
        private val packet: PubSubPacket,
    ) {
        suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
            val roomId = packet.nodeId
            try {
                val message = packet.message
                log("sendMessage", "roomId:" + roomId + " message:" + message.body)
                getMultiUserChat(roomId).sendMessage(message)
                return@withContext message.stanzaId
            } catch (e: Exception) {
                log("sendMessage", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    /**
     * Requests deletion by sending a groupchat message whose only payload is a "remove" element
     * carrying the target id, room, type and owner.
     */
    class DeleteMessage(
        private val roomId: String,
        private val messageId: String,
        private val type: String,
        private val ownerId: String,
    ) {
        suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
            try {
                log("deleteMessage", "roomId:" + roomId + " (legacy)")
                // With no target id the call returns null before it touches the connection.
                if (messageId.isEmpty()) return@withContext null
                val muc = getMultiUserChat(roomId)
                // The message is addressed to the room's bare JID as groupchat, so the room sends
                // it out to all occupants.
                val message = Message(muc.room, Message.Type.groupchat)
                message.addExtension(
                    StandardExtensionElement.builder("remove", "urn:xmpp:message-delete")
                        .addAttribute("id", messageId)
                        .addAttribute("roomId", roomId)
                        .addAttribute("type", type)
                        .addAttribute("ownerId", ownerId).build()
                )

                muc.sendMessage(message)
                return@withContext message.stanzaId
            } catch (e: Exception) {
                log("deleteMessage", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    /**
     * Sends plain text to the room and returns the stanza id that the sent Message carries, or
     * null on any failure.
     */
    class SendTextMessage(
        private val roomId: String,
        private val text: String,
    ) {
        suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
            try {
                log("sendMessage", "roomId:" + roomId + " message:" + text)
                val muc = getMultiUserChat(roomId)
                val message = Message(muc.room, Message.Type.groupchat)
                message.setBody(text)
                muc.sendMessage(message)
                return@withContext message.stanzaId
            } catch (e: Exception) {
                log("sendMessage", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }
            return@withContext null
        }
    }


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
        // The choice is a plain string comparison between authorJid and getLoggedInUser(). The
        // owner id has to be in the same form for the sender's own messages to take the retraction
        // branch; any other value goes to moderation.
        return withContext(Dispatchers.IO) {
            try {
                log("deleteMessageSmart","roomId:"+roomJid+", stanzaId:"+messageId+", ownerId:"+authorJid)
                val currentUser = getLoggedInUser()
                val isMyMessage = authorJid == currentUser
                if (!isMyMessage) {
                    log("deleteMessageSmart","Using XEP-0425 moderation as admin")
                    return@withContext moderateMessageWork(roomJid, messageId, "Moderated by admin")
                } else {
                    log("deleteMessageSmart","Using XEP-0424 retraction for own message")
                    // This local shadows the messageId parameter. Retraction counts as done when a
                    // non-empty id comes back.
                    val messageId = retractMessageWork(roomJid, messageId, replyTo)
                    return@withContext !messageId.isNullOrEmpty()
                }
            } catch (e: Exception) {
                // Any exception becomes false, so batch callers such as DeleteGroupMessages leave
                // that message out of their result.
                log("deleteMessageSmart","roomId:"+roomJid+" error:"+e.message)
                e.printStackTrace()
                return@withContext false
            }
        }
    }

    /** 销毁群聊房间。 */
    suspend fun destroyRoom(roomId: String): Boolean {
        // Leaves the room with a "destroy" presence, destroys it on the server and drops it from
        // the cache; the result is true only if all these steps succeed.
        return withContext(Dispatchers.IO) {
            try {
                log("destroyRoom", "roomId:" + roomId)
                // The current room is reset to "0", the value that JoinRoomWorker treats as no
                // room at all.
                AppPreferences.getInstance().setCurrentRoom("0")
                val roomJid = AppSchedulers.roomJid(roomId)
                val chat = getMultiUserChat(roomId)
                // The unavailable presence goes out before destroy. With no connection the !!
                // throws, and the catch turns that into false.
                val presence = Presence(Presence.Type.unavailable)
                presence.setTo(roomJid)
                presence.status = "destroy"
                connection()!!.sendStanza(presence)
                chat.destroy("room deleted", null)
                // The cache entry is removed only after destroy returns, so a failed destroy
                // leaves the room cached.
                MucRoomCache.removeRoom(roomId)
                true
            } catch (e: Exception) {
                log("destroyRoom", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
                false
            }
        }
    }

    /** 发送所有未投递的群消息。 */
    suspend fun sendUndeliveredMessages() {
        // Without a subscription nothing is resent and the cache is not loaded.
        if (!UserSession.isSubscribed) return

        // The room cache is filled first. loadPendingRooms leaves a cache that already holds rooms
        // unchanged.
        loadPendingRooms().executeSuspend()

        val packets = ArrayList<PubSubPacket>()
        try {
            log("sendUnDeliveredMessages ...")
            val contentResolver = Application.getInstance().contentResolver
            // The query selects undelivered rows (isDelivered bound to "0") whose GroupID names a
            // chat_list entry of Group conversation type and MUC group type, sorted by GmOrder so
            // they are resent in their stored order.
            val selection =
                "isDelivered = ? AND GroupID in (SELECT id from chat_list where c_type = '" + ConversationType.Group + "' and type = '" + GroupType.MUC + "')"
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
                        // Extra_Data is parsed as stored first, then again with every "@V1"
                        // removed; if both parses fail, ex stays null and the row is sent without
                        // a reply payload.
                        var ex: Extra_Data? = try { GsonHolder.gson.fromJson(extra, Extra_Data::class.java) } catch (e: Exception) { null }
                        if (ex == null) ex =
                            try { GsonHolder.gson.fromJson(extra?.replace("@V1", ""), Extra_Data::class.java) } catch (e: Exception) { null }
                        // StanzaID may be null or empty for rows that were never sent; see the
                        // write-back below.
                        var lasId = cursor.getString(cursor.getColumnIndexOrThrow("StanzaID"))
                        val targetId = cursor.getString(cursor.getColumnIndexOrThrow("GroupID"))
                        val id = cursor.getString(cursor.getColumnIndexOrThrow("_id"))

                        var reply = ""
                        if (ex != null) {
                            try {
                                reply = GsonHolder.gson.toJson(ex)
                                // When the extra data has no reply_Username, the re-serialized
                                // JSON gets "@V1" prefixed.
                                if (ex.reply_Username == null) reply = "@V1$reply"
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }
                        var media: String? = null
                        var types = 0
                        try {
                            val pic = cursor.getString(cursor.getColumnIndexOrThrow("Pic"))
                            val mUrl = cursor.getString(cursor.getColumnIndexOrThrow("MRealURl"))
                            // If reading the Pic or MRealURl columns throws, types stays 0 and
                            // media stays null, so the row is still resent without media.
                            val ptclass = classify(ex, pic, mUrl)
                            types = ptclass.second
                            media = ptclass.first
                        } catch (e: Exception) {
                        }
                        // Only category 0 rows become packets. Rows that classify marks 1 are
                        // skipped and remain undelivered in the table.
                        if (types == 0) {
                            val text = cursor.getString(cursor.getColumnIndexOrThrow("Text"))
                            val subject = cursor.getString(cursor.getColumnIndexOrThrow("FTitle"))
                            val info = cursor.getString(cursor.getColumnIndexOrThrow("FLenght"))
                            val size = cursor.getString(cursor.getColumnIndexOrThrow("FSize"))
                            val sticker = cursor.getString(cursor.getColumnIndexOrThrow("GSticker"))
                            val attrs = cursor.getString(cursor.getColumnIndexOrThrow("attrs"))
                            // The row's _id is passed as the local message id of the payload.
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
                            // A row without a stanza id gets the new packet's id written back, so
                            // each later retry of that row reuses one id. A row that already has
                            // an id forces that id onto the rebuilt packet.
                            if (lasId == null || lasId.isEmpty()) {
                                lasId = packet.message.stanzaId
                                val cv = ContentValues()
                                cv.put("StanzaID", lasId)

                                val contentResolver = Application.getInstance().contentResolver
                                contentResolver.update(
                                    BahamContentProvider.groupMsgUri,
                                    cv,
                                    "_id = ? AND GroupID = ? ",
                                    arrayOf(id, targetId!!))
                            } else {
                                packet.message.stanzaId = lasId
                            }
                            packets.add(packet)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            log("sendUnDeliveredMessages size:" + packets.size)
            for (p in packets) {
                // Each send is capped at 10 seconds; a timeout yields null and the loop moves on.
                // An exception from a send ends the whole loop, because the try wraps the loop and
                // not each packet.
                withTimeoutOrNull(10_000L) {
                    sendPacket(p.message).executeSuspend()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // media URL / category (1 = media message that is not resent here)
    private fun classify(ex: Extra_Data?, pic: String?, realUrl: String?): Pair<String?, Int> {
        // An http MRealURl takes precedence over an http Pic for the media URL.
        var media: String? = null
            if (realUrl != null && realUrl.startsWith("http"))
                media = realUrl
            else if (pic != null && pic.startsWith("http"))
                media = pic

            // Worked cases: realUrl is an http URL and pic is "p.jpg" gives (realUrl, 0), or 1
            // only for a file whose mediaUrl is not http. With realUrl null and pic "p.jpg", pic
            // is longer than 2 characters with no http URL, so the result is (null, 1).
            if ((pic ?: "").length > 2 && !(realUrl ?: "").startsWith("http"))
                return media to 1
            // With no extra data, or extra data without info, the row counts as sendable (0).
            if (ex == null) return media to 0
            val info=ex.info ?: return media to 0
            if(info.isFile){
                return media to if(ex.fileExtra?.mediaUrl?.startsWith("http")==true) 0 else 1
            }
            return media to 0
        }

    /**
     * Runs the join or add-member steps on Dispatchers.IO and returns the worker's result.
     */
    class JoinRoomLauncher(private val room: MucRoom, private val userId: String) {
        suspend operator fun invoke(): Boolean =
            withContext(Dispatchers.IO) { JoinRoomWorker(room, userId)() }

        /**
         * There are two paths: the logged-in user joins the room itself, while any other user is
         * invited and granted membership and voice. Both paths end with a join presence, and
         * room.joined is set to the outcome.
         */
        private class JoinRoomWorker(private val room: MucRoom, private val userId: String) {
            suspend operator fun invoke(): Boolean {
                val roomId = room.roomId
                log("joinRoom roomId:$roomId ...")
                // Room id "0" stands for no room; it returns true without any network work.
                if (roomId == "0") {
                    log("joinRoom roomId:$roomId incorrect room id")
                    return true
                }
                // A room already flagged as joined returns true at once, so repeated calls, as in
                // joinAllRooms, send nothing.
                if (room.joined) {
                    log("joinRoom roomId:$roomId already joined!")
                    return true
                }
                val muc: MultiUserChat
                val isCurrentUser: Boolean
                val nickname: Resourcepart
                try {
                    muc = getMultiUserChat(roomId)
                    // Self-detection compares against getLoggedInUser(), while caching below
                    // compares against UserSession.userId. The two sources agree only when the
                    // connection's user id matches the session id.
                    isCurrentUser = (userId == getLoggedInUser())
                    nickname = Resourcepart.from(createNickName(roomId, userId))
                    if (isCurrentUser) {
                        log("joinRoom roomId:$roomId call join()...")
                        ApiServices.getInstance().verifyCurrentUser()
                        muc.join(nickname)
                    }
                    ApiServices.getInstance().verifyCurrentUser()
                    if (userId == UserSession.userId) {
                        MucRoomCache.addRoom(room)
                    }
                } catch (e: Exception) {
                    log("joinRoom roomId:$roomId error:${e.message}")
                    e.printStackTrace()
                    room.joined = false
                    return false
                }
                // For the logged-in user, success is already true because join() has returned; for
                // other users it waits on the invite.
                var success = isCurrentUser
                var thrownException: Exception? = null
                if (!isCurrentUser) {
                    try {
                        val userJidBare = userBareJid(userId)
                        log("joinRoom roomId:$roomId call invite() jid:$userJidBare ...")
                        // A successful invite alone sets success. A later failure to grant
                        // membership or voice is recorded but does not undo it.
                        muc.invite(userJidBare, "welcome")
                        success = true
                        try {
                            log("joinRoom roomId:$roomId call grantMembership()...")
                            muc.grantMembership(listOf(userFullJid(userId)))
                            log("joinRoom roomId:$roomId call grantVoice()...")
                            muc.grantVoice(nickname)
                        } catch (e: Exception) {
                            thrownException = e
                        }
                    } catch (e: Exception) {
                        thrownException = e
                    }
                }
                // One log entry covers a failure of either the invite or a later grant.
                if (thrownException != null) {
                    log("joinRoom roomId:$roomId call grantVoice() error:${thrownException.message}")
                    thrownException.printStackTrace()
                }
                // The ack runs SendJoinPresence in the ApiServices scope and waits for it. Its
                // Boolean is not checked, and an exception from it is only logged: with success
                // true, both branches end with joined true and a result of true.
                if (success) {
                    // send ack
                    thrownException = null
                    try {
                        sendRoomAck(roomId, userId).await()
                    } catch (e: Exception) {
                        thrownException = e
                    }
                    if (thrownException != null) {
                        log("joinRoom roomId:$roomId error:${thrownException.message}")
                        thrownException.printStackTrace()
                    } else {
                        room.joined = true
                        return true
                    }
                }
                // Reached only when success is false, or after an ack exception; the flag and the
                // return value agree in both cases.
                room.joined = success
                return success
            }
        }
    }

    /**
     * Hands one signal to a waiting receiver, and gives up silently after 40 seconds if none
     * arrives.
     */
    class DelayLauncher {
        suspend operator fun invoke() {
            // signalChannel is created with no capacity, so send suspends until a receiver takes
            // the value; the timeout turns an absent receiver into a null result.
            withTimeoutOrNull(40_000) { DelayWorker()() }
        }

        private class DelayWorker {
            suspend operator fun invoke() {
                // signal delivery, bounded by the caller's 40 s timeout
                signalChannel.send(Unit)
            }
        }
    }

    /**
     * Tells whether any of the given likers is in the room's outcast (banned) list; the check runs
     * on Dispatchers.IO.
     */
    class BlockCheckLauncher(private val roomId: String?, private val likers: ArrayList<LikerList>) {
        suspend operator fun invoke(): Boolean =
            withContext(Dispatchers.IO) { BlockCheckWorker(roomId, likers)() }

        private class BlockCheckWorker(private val roomId: String?, private val likers: ArrayList<LikerList>) {
            operator fun invoke(): Boolean {
                // A null or empty room id or an empty liker list returns false without contacting
                // the server.
                if (roomId != null && roomId.isNotEmpty() && likers.isNotEmpty()) {
                    try {
                        val muc = getMultiUserChat(roomId)
                        muc.outcasts.forEach { bl ->
                            likers.forEach { liker ->
                                val userId = bl.jid.toString().let { it.substring(0, it.indexOf("@")) }
                                // forEach is inline, so this return leaves invoke itself at the
                                // first match, not just the lambda.
                                if (userId == liker.user_id.toString()) {
                                    log("user is blocked! ,roomId:$roomId, userId:${liker.user_id}")
                                    return true
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return false
            }
        }
    }

    /**
     * Promotes a user to room admin, announces it by presence and sends the user an invitation
     * with a localized notice.
     */
    class SetAdminLauncher(private val roomId: String, private val userId: String, private val text: String) {
        suspend operator fun invoke(): Boolean =
            withContext(Dispatchers.IO) { SetAdminWorker(roomId, userId, text)() }

        /**
         * result becomes true once grantAdmin returns without an exception. A failed invitation
         * afterwards is logged but does not change the result.
         */
        private class SetAdminWorker(private val roomId: String, private val userId: String, private val text: String) {
            suspend operator fun invoke(): Boolean {
                var error: Exception? = null
                var result = false
                try {
                    log("setAsAdmin , roomId:$roomId, userId:$userId")
                    ApiServices.getInstance().verifyCurrentUser()
                    val muc = getMultiUserChat(roomId)
                    try {
                        // Runs JoinRoomLauncher for the user first (invite, membership, voice) and
                        // waits for it. Its failure is only printed, and grantAdmin is attempted
                        // anyway.
                        sendKickRequest(MucRoom(roomId, null, null), userId).await()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    muc.grantAdmin(listOf(userFullJid(userId)))
                    try {
                        val jid = roomJid(roomId)
                        val x = Presence(Presence.Type.available)
                        // The status encodes room, "admin", user and 1; room "42" and user "7"
                        // give "42-admin-7-1". A failure here is printed and does not stop the
                        // promotion.
                        x.status = roomId + "-admin-" + userId + "-" + 1
                        x.to = jid
                        connection()?.sendStanza(x)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    error = e
                }
                if (error == null) {
                    result = true
                    try {
                        // The invitation text is the caller's text, a space, and the localized
                        // notice naming the current user.
                        sendInvitation(
                            roomId,
                            text + " " + Application.getInstance().getString(R.string.you_are_now_admin, UserSession.userName),
                            userId
                        ).executeSuspend()
                    } catch (x: Exception) {
                        error = x
                    }
                }
                if (error != null) {
                    log("setAsAdmin , error:${error.message}")
                    error.printStackTrace()
                }

                return result
            }
        }
    }

    /**
     * Hands room setup to RoomSubscribeTask and returns whatever its runAsync returns.
     */
    class RoomSetupLauncher(private val roomId: String) {
        suspend operator fun invoke() = RoomSubscribeTask(roomId).runAsync()
    }


    /**
     * Read once when the object is first used: chat-room mode 0 disables MUC handling, and any
     * other value enables it. Later preference changes are not seen unless this var is reassigned.
     */
    var isMucEnabled: Boolean = AppPreferences.getInstance().getChatRoomMode() != 0

    /**
     * A lazily created alias that resolves to the same MucRoomCache object.
     */
    val mucStore: MucRoomCache by lazy {
        MucRoomCache
    }

    // Forwards every received stanza to the MUC stanza handler
    val stanzaListener: StanzaListener by lazy {
        // Registered with a MESSAGE type filter in registerStanzaListener, so only message stanzas
        // reach the handler.
        StanzaListener { stanza -> MucMessageHandler.processStanza(stanza!!) }
    }

    /**
     * Null before a connection exists. Callers either skip work with ?. or fail fast with !!.
     */
    fun connection(): XMPPTCPConnection? {
        return ApiServices.getInstance().connection
    }

    fun mucManager(): MultiUserChatManager {
        return MultiUserChatManager.getInstanceFor(connection())
    }

    /**
     * ensureConnected is called before the room handle is looked up, so every room operation built
     * on this first tries to bring the connection up.
     */
    fun getMultiUserChat(roomId: String): MultiUserChat {
        val jid = roomJid(roomId)
        ApiServices.getInstance().ensureConnected()
        return mucManager().getMultiUserChat(jid)
    }

    /**
     * Bare user id of the logged-in account, falling back to the test user, the session user
     * and finally a fixed placeholder.
     */
    fun getLoggedInUser(): String {
        // The domain is removed by plain text replacement from the connection's user JID string.
        var user = connection()?.user?.toString()?.replace(ServerAddresses.INSTANCE.domain, "") ?: ""
        if (user.isEmpty()) {
            user = if (!PubSubActivity.username.isNullOrEmpty()) {
                PubSubActivity.username ?: ""
            } else {
                UserSession.userId
            }
        }
        // Returned only when all three sources are empty, so this function never returns an empty
        // string.
        val fallbackUser = "anonymous_user"
        if (user.isEmpty()) {
            log("getLoggedInUser", "Warning: No valid user found, using fallback: '$fallbackUser'")
            return fallbackUser
        }
        return user
    }

    // Room not yet synced that has the highest priority
    fun nextRoomToSync(): MucRoom? {
        // Returns null when the cache is null or every room has already been synced. When
        // priorities tie, maxByOrNull keeps the first room it meets.
        return MucRoomCache.getRoomCache()
            ?.filter { !it.value.messagesSyncCalled }
            ?.maxByOrNull { it.value.priority }
            ?.value
    }

    /**
     * Answers false whenever MUC is disabled or the id is null or empty.
     */
    fun isMucRoom(roomId: String?): Boolean {
        if (isMucEnabled && !roomId.isNullOrEmpty()) {
            // Only a cache that does not exist yet triggers a repository lookup for this one room;
            // a room found there is cached and reported true at once.
            if (MucRoomCache.getRoomCache() == null) {
                try {
                    val room = ChatRepository.getInstance().loadMucRoom(roomId).execute() as MucRoom?
                    if (room != null) {
                        MucRoomCache.addRoom(room)
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A cache that exists but lacks the id is not filled from the repository; its key set
            // alone decides.
            if (roomId.length > 0 && isMucEnabled) {
                val rooms = MucRoomCache.getRoomCache()
                if (rooms != null && rooms.containsKey(roomId)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Does nothing unless DebugFlags.DEBUG is set. Pieces are joined with " , " and nulls are
     * printed as "null", so log("a", null) gives "a , null".
     */
    fun log(vararg messages: String?) {
        if (DebugFlags.DEBUG) {
            var text = ""
            for (message in messages) {
                if (text.length > 0) {
                    text += " , "
                }
                text += message ?: "null"
            }
            // Each entry is appended to the shared text and published with postValue, which may be
            // called from any thread.
            MucSubActivity.logText = MucSubActivity.logText + "\n\n" + text
            MucSubActivity.logLiveData.postValue(MucSubActivity.logText)
            Logger.log(AppSchedulers::class.java.simpleName, text)
        }
    }

    /**
     * Blank ids become placeholders, so (null, "7") gives "unknown_room-7". Join, kick, voice and
     * moderator calls all build the nickname here, so they must pass the same pair to reach the
     * same occupant.
     */
    fun createNickName(roomId: String?, userId: String?): String {
        val room = if (roomId.isNullOrBlank()) "unknown_room" else roomId
        val user = if (userId.isNullOrBlank()) "unknown_user" else userId
        val nickname = "$room-$user"
        log("createNickName", "roomId: '$roomId', userId: '$userId' -> nickname: '$nickname'")
        return nickname
    }

    @Throws(XmppStringprepException::class)
    fun occupantJid(roomId: String?, nickname: String?): EntityFullJid {
        return JidCreate.entityFullFrom(
            roomId + ServerAddresses.INSTANCE.conferenceDomain.replace("/ba-ham", "") + "/" + nickname
        )
    }

    /**
     * Inverse of roomJid: it deletes the conference domain text, so the string of roomJid("42")
     * turns back into "42".
     */
    fun roomIdFromJid(jid: String): String {
        return jid.replace(ServerAddresses.INSTANCE.conferenceDomain, "")
    }

    /**
     * The domain is appended directly to the id, so it must carry its own separator. A null id
     * yields the text "null" in front of the domain.
     */
    fun roomJid(roomId: String?): EntityBareJid {
        return JidCreate.entityBareFrom(roomId + ServerAddresses.INSTANCE.conferenceDomain) as EntityBareJid
    }

    /**
     * Full-JID form of a user, used for grantMembership in JoinRoomWorker, for grantAdmin in
     * SetAdminWorker and for banUser. The invites use the bare form built below with the same
     * domain.
     */
    fun userFullJid(userId: String?): FullJid {
        return JidCreate.fullFrom(userId + ServerAddresses.INSTANCE.domain)
    }

    fun userBareJid(userId: String?): EntityBareJid {
        return JidCreate.entityBareFrom(userId + ServerAddresses.INSTANCE.domain)
    }

    /**
     * Sends a mucsub unsubscribe request for the given nickname without waiting for a reply;
     * failures are only logged.
     */
    fun unsubscribe(roomId: String?, nickname: String?) {
        try {
            log("unsubscribe roomId:$roomId ...")
            ApiServices.getInstance().ensureConnected()
            val iq = object : IQ("unsubscribe", "urn:xmpp:mucsub:0") {
                override fun getIQChildElementBuilder(
                    xml: IQChildElementXmlStringBuilder
                ): IQChildElementXmlStringBuilder {
                    // optAttribute leaves nick out when it is null, and the element is written
                    // empty, with no children.
                    xml.optAttribute("nick", nickname)
                    xml.setEmptyElement()
                    return xml
                }
            }
            iq.type = IQ.Type.set
            iq.to = roomJid(roomId)
            // The sender is set to the connection's own user. A null connection throws here and
            // goes to the catch.
            iq.from = connection()!!.user
            connection()!!.sendStanza(iq)
        } catch (e: Exception) {
            log("unsubscribe roomId:$roomId error:" + e.message)
            e.printStackTrace()
        }
    }

    fun isEnabled(): Boolean = isMucEnabled

    /** The rooms this account is subscribed to, as the server lists them. */
    fun loadAllRooms() = RemoteCall { ChatMediaState.SubscriptionRoomsLoader()() }

    /** True once the room's full information was read. */
    fun fetchRoomInfo(roomId: String) = RemoteCall { ChatMediaState.FetchRoomInfoWrapper(roomId).run() }

    /** Group messages can be read from the synced archive only for a room of this client. */
    fun isSyncEnabled(roomId: String?): Boolean = isMucRoom(roomId)

    /** Joins every cached room that is not joined yet, one after another. */
    fun joinAllRooms() = RemoteCall {
        MucRoomCache.getRoomCache()?.values?.toList()?.forEach { if (!it.joined) it.join().executeSuspend() }
    }

    /** Invites [userId] into the room and grants membership and voice; true once invited. */
    fun addMember(roomId: String, userId: String, userName: String?) =
        RemoteCall { JoinRoomLauncher(MucRoom(roomId, null, null), userId)() }

    /** The group stored as the room's description, or null. */
    fun loadMembers(roomId: String) = RemoteCall { ChatMediaState.RoomInfoLauncher(roomId)() }

    /** One archive page of the room: after [fromId] when given, else before [toId], else the newest. */
    fun fetchRoomMessages(roomId: String, fromId: String?, toId: String?, limit: Int) =
        RemoteCall { fetchRoomHistoryCoroutine(roomId, toId, fromId, limit) }

    /** The result set of the room's archive after [afterMamId], whose count is the messages not yet fetched. */
    fun fetchUnclaimedCount(roomId: String, afterMamId: Long) = RemoteCall {
        withContext(Dispatchers.IO) {
            runCatching {
                // A page size of 0 asks for no messages, only the result-set metadata. An
                // afterMamId of 0 or less leaves out the after bound, so the count covers the
                // whole archive.
                val args = MamManager.MamQueryArgs.builder().setResultPageSize(0)
                if (afterMamId > 0) args.afterUid(afterMamId.toString())
                // runCatching turns any query failure into a failed Result instead of throwing
                // through RemoteCall.
                MamManager.getInstanceFor(connection(), roomJid(roomId)).queryArchive(args.build()).page.mamFinIq.rsmSet
            }
        }
    }

    /** Wakes whoever waits for the next round of room work. */
    val signalChannel = Channel<Unit>()

    /**
     * Fills the room cache from the server's room subscriptions, each room with the archive ids
     * stored for it. A cache that is already filled is left as it is.
     */
    fun loadPendingRooms() = RemoteCall {
        withContext(Dispatchers.IO) {
            // An existing cache, even one holding no rooms, ends the call at once.
            if (MucRoomCache.getRoomCache() != null) return@withContext
            // If the subscription list is null, the call returns and the cache stays null.
            // Subscriptions without a JID are dropped, and every other JID is turned back into a
            // room id.
            val roomIds = ChatMediaState.SubscriptionRoomsLoader()()?.subscriptions?.subscription
                ?.mapNotNull { it.jid?.let { jid -> roomIdFromJid(jid) } } ?: return@withContext
            // Each id is loaded from the local repository; ids with no stored room are left out of
            // rooms but still appear in roomIds passed to syncRooms.
            val rooms = ArrayList(roomIds.mapNotNull { ChatRepository.getInstance().loadMucRoom(it).executeSuspend() })
            MucRoomCache.syncRooms(roomIds, rooms)
        }
    }

    /** Tells the room that [userId] has joined it, by the join presence. */
    fun sendRoomAck(roomId: String, userId: String): Deferred<Boolean> =
        ApiServices.getInstance().scope.async { SendJoinPresence(roomId, userId)() }

    /** Brings [userId] into the room (invitation, membership and voice) before a role change. */
    fun sendKickRequest(room: MucRoom, userId: String): Deferred<Boolean> =
        ApiServices.getInstance().scope.async { JoinRoomLauncher(room, userId)() }

    /**
     * Starts syncRooms in the ApiServices scope with an empty completion callback, so the caller
     * does not wait.
     */
    fun startRoomSync() {
        syncRooms().launchInScope(ApiServices.getInstance().scope, { })
    }

    fun blockUser(roomId: String, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            try {
                log("blockUser , roomId:$roomId, userId:$userId")
                // Bans by the user's full JID with a fixed reason; unlike many calls below, it
                // turns failures into false itself.
                getMultiUserChat(roomId).banUser(userFullJid(userId), "bad user")
                true
            } catch (e: Exception) {
                log("blockUser , error:" + e.message)
                e.printStackTrace()
                false
            }
        }
    }

    fun sendChatState(roomId: String?, chatState: BahamChatState) = RemoteCall {
        withContext(Dispatchers.IO) {
            try {
                // A null roomId throws at !! and, like any other failure here, yields null. The
                // chat state travels as a custom extension that carries the sender's user name.
                val message = Message(roomId!!.toEntityBareJid(), Message.Type.groupchat)
                message.addExtension(CustomChatStateElement(chatState, UserSession.userName))
                log("sendMessage", "roomId:$roomId message:" + message.body)
                getMultiUserChat(roomId).sendMessage(message)
                message.stanzaId
            } catch (e: Exception) {
                log("sendMessage", "roomId:$roomId error:" + e.message)
                e.printStackTrace()
                null
            }
        }
    }

    fun addMembers(roomId: String, items: ArrayList<String>) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("addMembers", "roomId:$roomId count:" + items.size)
            // One grantMembership call covers the whole list. Failures are not caught here, so
            // they propagate out through RemoteCall.
            getMultiUserChat(roomId).grantMembership(items.map { userBareJid(it) })
            true
        }
    }

    fun reactToMessage(roomId: String, stanzaId: String, messageOwnerId: String, type: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("reactToMessage", "roomId:$roomId stanzaId:$stanzaId owner:$messageOwnerId type:$type")
            // The reaction is the body and the thread points at the target stanza. deleteMessage,
            // retractMessage and pinMessage build the same shape and differ only in the body.
            val message = Message(roomJid(roomId), Message.Type.groupchat)
            message.body = type
            message.thread = stanzaId
            getMultiUserChat(roomId).sendMessage(message)
            message.stanzaId
        }
    }

    fun deleteMessage(
        roomId: String,
        stanzaId: String,
        messageOwnerId: String,
        fallbackBody: String = "This message was deleted"
    ) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("deleteMessage", "roomId:$roomId stanzaId:$stanzaId owner:$messageOwnerId")
            // Marks the target by its thread id and sends the fallback text as the body; the owner
            // id is only logged.
            val message = Message(roomJid(roomId), Message.Type.groupchat)
            message.body = fallbackBody
            message.thread = stanzaId
            getMultiUserChat(roomId).sendMessage(message)
            message.stanzaId
        }
    }

    fun editMessage(
        roomId: String,
        newMessage: Message,
        originalStanzaId: String,
        messageOwnerId: String
    ) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("editMessage", "roomId:$roomId stanzaId:$originalStanzaId owner:$messageOwnerId")
            // Changes the caller's own Message object, setting its thread to the edited message's
            // id before sending; the owner id is only logged.
            newMessage.thread = originalStanzaId
            getMultiUserChat(roomId).sendMessage(newMessage)
            newMessage.stanzaId
        }
    }

    fun replyToMessage(
        roomId: String,
        newMessage: Message,
        originalStanzaId: String,
        messageOwnerId: String
    ) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("replyToMessage", "owner:$messageOwnerId roomId:$roomId stanzaId:$originalStanzaId")
            // Same linking as editMessage: the reply is tied to the original by its thread field.
            newMessage.thread = originalStanzaId
            getMultiUserChat(roomId).sendMessage(newMessage)
            newMessage.stanzaId
        }
    }

    fun getRoomInfo(roomId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Queries the room's info from the server on each call; failures propagate through
            // RemoteCall.
            mucManager().getRoomInfo(roomJid(roomId))
        }
    }

    fun isJoined(roomId: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Reports the local MultiUserChat's joined state, not a server query. A null id throws
            // at !!.
            getMultiUserChat(roomId!!).isJoined
        }
    }

    fun getOccupants(roomId: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Occupant addresses are returned as strings in the room's "<room jid>/<nickname>"
            // form.
            getMultiUserChat(roomId!!).occupants.map { it.toString() }
        }
    }

    fun markSyncCalled(roomId: String?, called: Boolean) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Does nothing when the cache is null or lacks the room. Setting false makes the room
            // eligible for nextRoomToSync again.
            MucRoomCache.getRoomCache()?.get(roomId)?.messagesSyncCalled = called
        }
    }

    fun getSubject(roomId: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Returns the subject the local room object holds; for rooms made by CreateRoom this
            // is the Group JSON.
            getMultiUserChat(roomId!!).subject
        }
    }

    fun getJoinedRooms() = RemoteCall {
        withContext(Dispatchers.IO) {
            // Each joined room JID is turned back into a plain room id through roomIdFromJid.
            mucManager().joinedRooms.map { roomIdFromJid(it.toString()) }
        }
    }

    fun leaveRoom(roomId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("leaveRoom", "roomId:$roomId")
            // Leaves the room but does not touch MucRoomCache or the room's joined flag.
            getMultiUserChat(roomId).leave()
            true
        }
    }

    fun grantAdmin(roomId: String, userId: String, userName: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("grantAdmin", "roomId:$roomId userId:$userId userName:$userName")
            // Uses the bare JID, while SetAdminWorker grants admin by full JID; userName is only
            // logged.
            getMultiUserChat(roomId).grantAdmin(userBareJid(userId))
            true
        }
    }

    fun revokeAdmin(roomId: String, userId: String, userName: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("revokeAdmin", "roomId:$roomId userId:$userId userName:$userName")
            // Removes admin status by the bare JID; userName is only logged.
            getMultiUserChat(roomId).revokeAdmin(userBareJid(userId))
            true
        }
    }

    /** The room's owners and admins, as the group managers list. */
    fun syncRoom(roomId: String?, notify: Boolean) = RemoteCall {
        withContext(Dispatchers.IO) {
            val muc = getMultiUserChat(roomId!!)
            // Owners come first, then admins. Entries without a JID or a local part are dropped,
            // and a user in both lists appears twice.
            val ids = (muc.owners + muc.admins).mapNotNull { it.jid?.localpartOrNull?.toString() }
            log("syncRoom", "roomId:$roomId managers:$ids notify:$notify")
            // The holder carries the manager ids both as JSON text and as the list itself; notify
            // is only logged.
            TextHolder().apply { text = GsonHolder.gson.toJson(ids); value = ids }
        }
    }

    /** Invites one user to the room with [invitationMessage] as the reason. */
    fun sendInvitation(roomId: String, invitationMessage: String, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Invites the user's bare JID with the message as the reason and returns true;
            // failures propagate.
            getMultiUserChat(roomId).invite(userBareJid(userId), invitationMessage)
            true
        }
    }

    fun inviteUsers(roomId: String?, users: ArrayList<String>) = RemoteCall {
        withContext(Dispatchers.IO) {
            val multiUserChat = getMultiUserChat(roomId!!)
            for (user in users) {
                // Invites are sent in order with an empty reason; an exception stops the remaining
                // invites and propagates.
                multiUserChat.invite(userBareJid(user), "")
            }
            true
        }
    }

    fun syncRooms() = RemoteCall {
        withContext(Dispatchers.IO) {
            // Loops until no unsynced room is left. Each pass flips one cached room's flag, so the
            // loop always ends. Here rooms are only marked and logged; no messages are fetched.
            while (true) {
                val room = nextRoomToSync() ?: break
                room.messagesSyncCalled = true
                log("syncRooms", "room:$room")
            }
        }
    }

    fun cacheRoom(room: MucRoom, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("cacheRoom", "room:$room userId:$userId")
            // Adds the room as given; userId is only logged.
            MucRoomCache.addRoom(room)
            true
        }
    }

    fun setModerator(roomId: String, userId: String, userName: String, moderator: Boolean) = RemoteCall {
        withContext(Dispatchers.IO) {
            // The role change targets the occupant whose nickname createNickName builds for this
            // user; an occupant under any other nickname is not affected.
            val nickname = Resourcepart.from(createNickName(roomId, userId))
            if (moderator) {
                getMultiUserChat(roomId).grantModerator(nickname)
            } else {
                getMultiUserChat(roomId).revokeModerator(nickname)
            }
            true
        }
    }

    fun pinMessage(roomId: String, stanzaId: String, messageOwnerId: String, text: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            val message = Message(roomJid(roomId), Message.Type.groupchat)
            // A null text is sent as an empty body; the thread field points at the pinned message.
            message.body = text ?: ""
            message.thread = stanzaId
            getMultiUserChat(roomId).sendMessage(message)
            message.stanzaId
        }
    }

    fun joinRoom(roomId: String?, historySince: Long) = RemoteCall {
        withContext(Dispatchers.IO) {
            val multiUserChat = getMultiUserChat(roomId!!)
            val nickname = Resourcepart.from(createNickName(roomId, getLoggedInUser()))
            // historySince is epoch milliseconds, so 0 asks for history since the start of the
            // epoch, as far back as the server keeps it. The join uses the logged-in user's
            // nickname.
            val configuration = multiUserChat.getEnterConfigurationBuilder(nickname)
                .requestHistorySince(Date(historySince))
                .build()
            multiUserChat.join(configuration)
            true
        }
    }

    fun sendTypedMessage(roomId: String?, body: String?, subject: String?, type: Int) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("sendTypedMessage", "roomId:$roomId type:$type")
            // type is only logged. Body and subject are both set on one groupchat message, either
            // of which may be null.
            val message = Message(roomJid(roomId), Message.Type.groupchat)
            message.body = body
            message.subject = subject
            getMultiUserChat(roomId!!).sendMessage(message)
            message.stanzaId
        }
    }

    fun retractMessage(roomId: String, stanzaId: String, fallbackBody: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Same shape as deleteMessage without the logging: the fallback body plus a thread
            // pointing at the retracted message.
            val message = Message(roomJid(roomId), Message.Type.groupchat)
            message.body = fallbackBody
            message.thread = stanzaId
            getMultiUserChat(roomId).sendMessage(message)
            message.stanzaId
        }
    }

    fun kickUser(roomId: String, userId: String, userName: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            val nickname = Resourcepart.from(createNickName(roomId, userId))
            // Kicks the occupant by the nickname built for the user, with userName passed as the
            // reason.
            getMultiUserChat(roomId).kickParticipant(nickname, userName)
            true
        }
    }

    fun changeSubject(roomId: String?, subject: String?, userName: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("changeSubject", "roomId:$roomId userName:$userName")
            // Replaces the whole subject, so for rooms whose subject held Group JSON the new text
            // takes its place.
            getMultiUserChat(roomId!!).changeSubject(subject)
            true
        }
    }

    fun unblockUser(roomId: String, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("unblockUser", "roomId:$roomId userId:$userId")
            // Granting membership replaces an outcast affiliation, which lifts the ban set by
            // blockUser.
            getMultiUserChat(roomId).grantMembership(userBareJid(userId))
            true
        }
    }

    fun sendPacket(packet: Message) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Sent straight on the connection, not through a room object, so the message must
            // already carry its recipient. sendUndeliveredMessages relies on the payloads built by
            // ChannelService.
            connection()!!.sendStanza(packet)
            packet.stanzaId
        }
    }

    fun sendMessage(roomId: String, message: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            // Plain-text groupchat send that returns the message's stanza id; failures propagate.
            val stanza = Message(roomJid(roomId), Message.Type.groupchat)
            stanza.body = message
            getMultiUserChat(roomId).sendMessage(stanza)
            stanza.stanzaId
        }
    }

    fun unregisterStanzaListener() = RemoteCall {
        withContext(Dispatchers.IO) {
            // Removes the listener instance that registerStanzaListener added; with no connection
            // this does nothing.
            connection()?.removeAsyncStanzaListener(stanzaListener)
        }
    }

    /** After login, room messages start reaching the stanza handler. */
    fun onXmppAuthenticated() {
        // Registration runs in the ApiServices scope without waiting for it, with an empty
        // completion callback.
        registerStanzaListener().launchInScope(ApiServices.getInstance().scope, { })
    }

    fun registerStanzaListener() = RemoteCall {
        withContext(Dispatchers.IO) {
            // An async listener limited to message stanzas; with no connection nothing is
            // registered.
            connection()?.addAsyncStanzaListener(stanzaListener, StanzaTypeFilter.MESSAGE)
        }
    }

    fun removeSubscription(roomId: String, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            // unsubscribe catches its own errors and does not wait for a reply, so this always
            // returns true.
            unsubscribe(roomId, createNickName(roomId, userId))
            true
        }
    }
}
