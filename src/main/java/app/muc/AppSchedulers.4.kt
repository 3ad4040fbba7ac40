package app.muc

import app.chat.JidUtils
import app.chat.ServerAddresses
import app.chat.XmppManager
import app.muc.sync.MucStore
import app.database.ChatRepository
import app.chat3.MucRoomCache
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.ui.test.MucSubActivity
import ir.melvono.baham.ui.test.PubSubActivity
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.FullJid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.jxmpp.stringprep.XmppStringprepException
import app.preferences.AppPreferences
import app.helpers.DebugFlags
import app.helpers.Logger
import app.helpers.UserSession
import app.api.CustomChatStateElement
import app.api.RemoteCall

/**
 * Multi-user chat operations on top of the shared XMPP connection.
 */
object AppSchedulers {

    /**
     * Read from preferences once, when the object is first used. Later preference changes apply
     * only if this field is reassigned.
     */
    var isMucEnabled: Boolean = AppPreferences.isMucEnabled()

    val mucStore: MucStore by lazy {
        MucStore()
    }

    // Forwards every received stanza to the MUC stanza handler
    val stanzaListener: StanzaListener by lazy {
        StanzaListener { stanza -> MucStanzaHandler.handleStanza(stanza!!) }
    }

    fun connection(): XMPPTCPConnection? {
        return XmppManager.getInstance().connection
    }

    fun mucManager(): MultiUserChatManager {
        return MultiUserChatManager.getInstanceFor(connection())
    }

    /**
     * The connection is ensured before the manager is looked up, because mucManager reads whatever
     * connection is current.
     */
    fun getMultiUserChat(roomId: String): MultiUserChat {
        val jid = roomJid(roomId)
        XmppManager.getInstance().ensureConnected()
        return mucManager().getMultiUserChat(jid)
    }

    /**
     * Bare user id of the logged-in account, falling back to the test user, the session user
     * and finally a fixed placeholder.
     */
    fun getLoggedInUser(): String {
        var user = connection()?.user?.toString()?.replace(ServerAddresses.userSuffix, "") ?: ""
        if (user.isEmpty()) {
            user = if (!PubSubActivity.testUser.isNullOrEmpty()) {
                PubSubActivity.testUser ?: ""
            } else {
                UserSession.userId
            }
        }
        val fallbackUser = "anonymous_user"
        if (user.isEmpty()) {
            log("getLoggedInUser", "Warning: No valid user found, using fallback: '$fallbackUser'")
            return fallbackUser
        }
        return user
    }

    // Room not yet synced that has the highest priority
    fun nextRoomToSync(): MucRoom? {
        return MucRoomCache.rooms
            ?.filter { !it.value.messagesSyncCalled }
            ?.maxByOrNull { it.value.priority }
            ?.value
    }

    fun isMucRoom(roomId: String?): Boolean {
        if (isMucEnabled && !roomId.isNullOrEmpty()) {
            // The repository is only consulted while the cache is still null. A room found there
            // is cached and reported as a room straight away. A failed or empty load falls through
            // to the cache check below, which then returns false.
            if (MucRoomCache.rooms == null) {
                try {
                    val room = ChatRepository.getInstance().loadMucRoom(roomId).fetch() as MucRoom?
                    if (room != null) {
                        MucRoomCache.addRoom(room)
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (roomId.length > 0 && isMucEnabled) {
                val rooms = MucRoomCache.rooms
                if (rooms != null && rooms.containsKey(roomId)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Does nothing unless debug is on. Parts are joined with " , " and nulls are written as
     * "null", so log("a", null) gives "a , null". The whole accumulated text is republished each
     * time, with entries separated by a blank line.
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
            MucSubActivity.logText = MucSubActivity.logText + "\n\n" + text
            MucSubActivity.logUpdates.publish(MucSubActivity.logText)
            Logger.log(AppSchedulers::class.java.simpleName, text)
        }
    }

    /**
     * Other occupants' nicknames are rebuilt with this same "room-user" scheme in kickUser,
     * setModerator and removeSubscription, so it must match what joinRoom used when that user
     * entered. For example, room "r1" and user "u7" give "r1-u7". A blank id becomes the
     * placeholder, so two users with blank ids get the same nickname.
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
            roomId + ServerAddresses.conferenceSuffix.replace("/ba-ham", "") + "/" + nickname
        )
    }

    /**
     * Reverse of roomJid: every occurrence of the conference suffix is removed, leaving the bare
     * room id.
     */
    fun roomIdFromJid(jid: String): String {
        return jid.replace(ServerAddresses.conferenceSuffix, "")
    }

    fun roomJid(roomId: String?): EntityBareJid {
        return JidCreate.entityBareFrom(roomId + ServerAddresses.conferenceSuffix) as EntityBareJid
    }

    fun userFullJid(userId: String?): FullJid {
        return JidCreate.fullFrom(userId + ServerAddresses.userSuffix)
    }

    fun userBareJid(userId: String?): EntityBareJid {
        return JidCreate.entityBareFrom(userId + ServerAddresses.userSuffix)
    }

    fun unsubscribe(roomId: String?, nickname: String?) {
        try {
            log("unsubscribe roomId:$roomId ...")
            XmppManager.getInstance().ensureConnected()
            // An empty mucsub "unsubscribe" element sent as an IQ set to the room JID.
            // optAttribute leaves out "nick" when nickname is null.
            val iq = object : IQ("unsubscribe", "urn:xmpp:mucsub:0") {
                override fun getIQChildElementBuilder(
                    xml: IQChildElementXmlStringBuilder
                ): IQChildElementXmlStringBuilder {
                    xml.optAttribute("nick", nickname)
                    xml.setEmptyElement()
                    return xml
                }
            }
            iq.type = IQ.Type.set
            iq.to = roomJid(roomId)
            iq.from = connection()!!.user
            connection()!!.sendStanza(iq)
        } catch (e: Exception) {
            log("unsubscribe roomId:$roomId error:" + e.message)
            e.printStackTrace()
        }
    }

    fun startRoomSync() {
        // The result is ignored, because the callback passed here is empty.
        syncRooms().enqueue(XmppManager.getInstance().scope, { })
    }

    /**
     * Errors are caught here and turned into false instead of failing the call.
     */
    fun blockUser(roomId: String, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            try {
                log("blockUser , roomId:$roomId, userId:$userId")
                getMultiUserChat(roomId).banUser(userFullJid(userId), "bad user")
                true
            } catch (e: Exception) {
                log("blockUser , error:" + e.message)
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Returns the sent stanza id, or null if building or sending failed.
     */
    fun sendChatState(roomId: String?, chatState: BahamChatState) = RemoteCall {
        withContext(Dispatchers.IO) {
            try {
                val message = Message(JidUtils.toEntityBareJid(roomId!!), Message.Type.groupchat)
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

    fun createRoom(roomId: String, group: Group) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("createRoom", "roomId:$roomId group:$group")
            val nickname = Resourcepart.from(createNickName(roomId, getLoggedInUser()))
            getMultiUserChat(roomId).create(nickname).makeInstant()
            true
        }
    }

    fun addMembers(roomId: String, items: ArrayList<String>) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("addMembers", "roomId:$roomId count:" + items.size)
            getMultiUserChat(roomId).grantMembership(items.map { userBareJid(it) })
            true
        }
    }

    fun reactToMessage(roomId: String, stanzaId: String, messageOwnerId: String, type: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("reactToMessage", "roomId:$roomId stanzaId:$stanzaId owner:$messageOwnerId type:$type")
            // thread carries the stanza id of the message being reacted to, which is how the
            // reaction is tied to its target. The same linking is used by delete, edit, reply, pin
            // and retract.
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
            val message = Message(roomJid(roomId), Message.Type.groupchat)
            message.body = fallbackBody
            message.thread = stanzaId
            getMultiUserChat(roomId).sendMessage(message)
            message.stanzaId
        }
    }

    fun destroyRoom(roomId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("destroyRoom", "roomId:$roomId")
            getMultiUserChat(roomId).destroy(null, null)
            true
        }
    }

    fun editMessage(
        roomId: String,
        newMessage: MucMessagePacket,
        originalStanzaId: String,
        messageOwnerId: String
    ) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("editMessage", "roomId:$roomId stanzaId:$originalStanzaId owner:$messageOwnerId")
            newMessage.thread = originalStanzaId
            getMultiUserChat(roomId).sendMessage(newMessage)
            newMessage.stanzaId
        }
    }

    fun replyToMessage(
        roomId: String,
        newMessage: MucMessagePacket,
        originalStanzaId: String,
        messageOwnerId: String
    ) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("replyToMessage", "owner:$messageOwnerId roomId:$roomId stanzaId:$originalStanzaId")
            newMessage.thread = originalStanzaId
            getMultiUserChat(roomId).sendMessage(newMessage)
            newMessage.stanzaId
        }
    }

    fun getRoomInfo(roomId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            mucManager().getRoomInfo(roomJid(roomId))
        }
    }

    fun isJoined(roomId: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            getMultiUserChat(roomId!!).isJoined
        }
    }

    fun getOccupants(roomId: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            getMultiUserChat(roomId!!).occupants.map { it.toString() }
        }
    }

    /**
     * Has no effect when the cache is null or the room is not in it.
     */
    fun markSyncCalled(roomId: String?, called: Boolean) = RemoteCall {
        withContext(Dispatchers.IO) {
            MucRoomCache.rooms?.get(roomId)?.messagesSyncCalled = called
        }
    }

    fun getSubject(roomId: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            getMultiUserChat(roomId!!).subject
        }
    }

    fun getJoinedRooms() = RemoteCall {
        withContext(Dispatchers.IO) {
            // Joined room JIDs are turned back into plain room ids.
            mucManager().joinedRooms.map { roomIdFromJid(it.toString()) }
        }
    }

    fun leaveRoom(roomId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("leaveRoom", "roomId:$roomId")
            getMultiUserChat(roomId).leave()
            true
        }
    }

    fun grantAdmin(roomId: String, userId: String, userName: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("grantAdmin", "roomId:$roomId userId:$userId userName:$userName")
            getMultiUserChat(roomId).grantAdmin(userBareJid(userId))
            true
        }
    }

    fun inviteUsers(roomId: String?, users: ArrayList<String>) = RemoteCall {
        withContext(Dispatchers.IO) {
            val multiUserChat = getMultiUserChat(roomId!!)
            for (user in users) {
                // One invitation is sent per user, each with an empty reason.
                multiUserChat.invite(userBareJid(user), "")
            }
            true
        }
    }

    fun syncRooms() = RemoteCall {
        withContext(Dispatchers.IO) {
            // Marking the room before the next pass is what ends this loop: nextRoomToSync skips
            // rooms already marked, so without this line the same room would be picked again
            // forever. The loop also stops at once when the cache is null.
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
            MucRoomCache.addRoom(room)
            true
        }
    }

    fun setModerator(roomId: String, userId: String, userName: String, moderator: Boolean) = RemoteCall {
        withContext(Dispatchers.IO) {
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
            message.body = text ?: ""
            message.thread = stanzaId
            getMultiUserChat(roomId).sendMessage(message)
            message.stanzaId
        }
    }

    fun joinRoom(roomId: String?, historySince: Long) = RemoteCall {
        // historySince is taken as epoch milliseconds by Date(Long). The nickname comes from the
        // logged-in user through createNickName.
        withContext(Dispatchers.IO) {
            val multiUserChat = getMultiUserChat(roomId!!)
            val nickname = Resourcepart.from(createNickName(roomId, getLoggedInUser()))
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
            val message = Message(roomJid(roomId), Message.Type.groupchat)
            message.body = body
            message.subject = subject
            getMultiUserChat(roomId!!).sendMessage(message)
            message.stanzaId
        }
    }

    fun retractMessage(roomId: String, stanzaId: String, fallbackBody: String) = RemoteCall {
        withContext(Dispatchers.IO) {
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
            getMultiUserChat(roomId).kickParticipant(nickname, userName)
            true
        }
    }

    fun changeSubject(roomId: String?, subject: String?, userName: String?) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("changeSubject", "roomId:$roomId userName:$userName")
            getMultiUserChat(roomId!!).changeSubject(subject)
            true
        }
    }

    fun unblockUser(roomId: String, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            log("unblockUser", "roomId:$roomId userId:$userId")
            getMultiUserChat(roomId).grantMembership(userBareJid(userId))
            true
        }
    }

    fun sendPacket(packet: MucMessagePacket) = RemoteCall {
        withContext(Dispatchers.IO) {
            connection()!!.sendStanza(packet)
            packet.stanzaId
        }
    }

    fun sendMessage(roomId: String, message: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            getMultiUserChat(roomId).sendMessage(message)
            true
        }
    }

    fun unregisterStanzaListener() = RemoteCall {
        withContext(Dispatchers.IO) {
            connection()?.removeAsyncStanzaListener(stanzaListener)
        }
    }

    fun registerStanzaListener() = RemoteCall {
        withContext(Dispatchers.IO) {
            // Only message stanzas reach the handler. With no connection, nothing is registered.
            connection()?.addAsyncStanzaListener(stanzaListener, StanzaTypeFilter.MESSAGE)
        }
    }

    fun removeSubscription(roomId: String, userId: String) = RemoteCall {
        withContext(Dispatchers.IO) {
            unsubscribe(roomId, createNickName(roomId, userId))
            true
        }
    }
}
