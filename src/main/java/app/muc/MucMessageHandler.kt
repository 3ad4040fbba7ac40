/*
 * Routes incoming group-chat XMPP stanzas. Presences go to handlePresence; messages go through
 * processMessageStanza into processMessages. processMessages sorts each message by its subject
 * into room control events, retractions, or URL-encoded JSON packets that carry group messages or
 * reactions. Group messages become Insert actions gathered into one batch, which is written with
 * MessageDbWriter.performAll after per-chat status adjustment on the IO dispatcher. Live echoes of
 * the user's own messages and errored sends are written at once as delivery updates. Most paths
 * also advance the room's last MAM id in MucRoomCache, and push side effects to
 * AppUtils2.executor, the EventBus or GcmMessageHandler2.
 */
package app.muc

import pubsub.PubSubPacket
import android.content.ContentValues
import android.util.Log
import app.api.RemoteCall
import app.chat.ApiServices
import app.chat.ServerAddresses
import app.chat3.MucRoomCache
import app.database.ChatRepository
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import chat.send.MessageDbWriter
import app.muc.iq.ApplyToExtension
import app.muc.iq.RetractExtension
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.CloudFn
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.MucPacketType
import ir.melvono.baham.enums.XMPPMessageType
import ir.melvono.baham.model.ChatMsgDbResult
import ir.melvono.baham.model.Cloud
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.MucExtraMessage
import ir.melvono.baham.model.MucMessage
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.SyncMamId
import ir.melvono.baham.services.fcm.GcmMessageHandler2
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import java.net.URLDecoder
import events.EventBus
import app.api.GsonHolder
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smackx.message_correct.element.MessageCorrectExtension
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jivesoftware.smackx.sid.element.StableAndUniqueIdElement
import org.jivesoftware.smackx.sid.element.StanzaIdElement
import chat.messages.convert.fromGroupMessages

/**
 * Holds no state of its own: room sync data lives in MucRoomCache, the user id in UserSession, and
 * messages go to MessageDbWriter.
 */
object MucMessageHandler {


    /**
     * handlePresence returns true for any Presence and processMessageStanza for any Message, so
     * other stanza kinds end here unhandled. Exceptions are printed and swallowed, so the caller
     * never sees a failure.
     */
    fun processStanza(stanza: Stanza) {
        try {
            if (handlePresence(stanza)) return
            if (processMessageStanza(stanza)) return

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun updateSyncState(message: Message, targetId: String? = null) {
        val msgId = message.getArchivedId()
        val id = if (targetId.isNullOrEmpty()) {
            message.from?.toString()?.run {
                val index = this.indexOf("@")
                this.substring(0, index)
            }
        }else targetId
        MucRoomCache.updateLastMamId(id, msgId, false)
    }


    /**
     * A message with a body is processed alone. A bodiless one is handed to MucMessage.create, and
     * the list it returns is processed in its place.
     */
    private fun toMessageList(message: Message): List<Message> {
        if (message.body == null) {
            return MucMessage.create(message)
        }
        return mutableListOf(message)
    }

    /**
     * Get MAM archived message id.
     * @return archived MAM id of the stanza.
     */
    fun Message.getArchivedId(): String? {
        val extension: StandardExtensionElement = getExtension("archived", "urn:xmpp:mam:tmp") ?: return null
        return extension.getAttributeValue("id")
    }

    /**
     * return@forEach acts as "continue", so each message is handled on its own and a parse error
     * is only logged. isMAM marks archive replay: then the user's own messages are inserted like
     * any others instead of only updating delivery. Inserts are collected in list and written
     * together after the loop.
     */
    fun processMessages(msg: List<Message>?, isMAM: Boolean) {
        val list = arrayListOf<MessageDbAction>()
        msg?.forEach { message ->

            var multimediamessage =  try {
                // The subject must equal an XMPPMessageType constant name exactly. A null or
                // unknown subject makes valueOf throw, giving Unknown, so the message goes on to
                // the retraction check and body parsing.
                XMPPMessageType.valueOf(message.subject)
            } catch (e: Exception) {
                XMPPMessageType.Unknown
            }

            try {
                if (multimediamessage == XMPPMessageType.MucInvite)
                {
                    // Only a true result ends the invite here; a false one lets the message fall
                    // through to the later checks.
                    val res = handleRoomInvite(message)
                    if (res) return@forEach
                }
                if (multimediamessage == XMPPMessageType.MucDeleteGroup || multimediamessage == XMPPMessageType.MucKickGroup)
                {
                    handleKickOrDelete(message, multimediamessage == XMPPMessageType.MucKickGroup)
                    return@forEach
                }
                if (multimediamessage == XMPPMessageType.MucGroupDescription)
                {
                    handleGroupDescription(message)
                    return@forEach
                }
                if (multimediamessage == XMPPMessageType.MucGroupJoin)
                {
                    handleGroupJoin(message)
                    return@forEach
                }
                if (multimediamessage == XMPPMessageType.MucGroupLeft)
                {
                    handleGroupLeft(message)
                    return@forEach
                }
                // handleRetraction runs updateSyncState in its finally block, so every message
                // that gets this far advances the room's last MAM id, retraction or not.
                if (handleRetraction(message))
                    return@forEach
                // Errored messages are still parsed, so that the failed send can be found by its
                // mid and marked undelivered.
                var error = message.error != null

                if (message.body != null && message.body.isNotEmpty()) {
                    val stanzaIdExtension = message.stanzaId

                    // The body is URL-decoded before JSON parsing; a malformed percent escape
                    // throws and is logged by the outer catch. A body that is not a packet leaves
                    // mucPacket null and ends in the "type not handled" branch.
                    val decodedBody = URLDecoder.decode(message.body, "UTF-8")
                    val mucPacket = decodedBody.fromJsonSafe(PubSubPacket::class.java)
                    if (mucPacket?.type == MucPacketType.Group.toString())
                    {
                        try {
                            if (!error) {

                                var timeMillis: Long? = null
                                val mamId = message.getArchivedId()
                                val stanzaIdElement: StableAndUniqueIdElement? = StanzaIdElement.getStanzaId(message)

                                if (mamId!=null) {

                                    // A numeric MAM id is converted by AppUtils2.toMillis into the
                                    // millisecond time used for ordering. A non-numeric id leaves
                                    // timeMillis null, and the message keeps its own time.
                                    val sId = mamId.toLongOrNull()
                                    if (sId != null) {
                                        timeMillis = AppUtils2.toMillis(sId)
                                    }
                                }
                                val msgMuc = mucPacket.parseGroupMessages
                                var isSender = msgMuc?.mOwnerID == UserSession.userIdValue


                                AppSchedulers.log("onPacket received: Message (Group)=> text:${msgMuc?.mText}")
                                val correction : MessageCorrectExtension? = message.getExtension("replace","urn:xmpp:message-correct:0")
                                var isCorrection = correction!=null

                                Log.d("receiveMuc", "msg: ${msgMuc?.mText}")
                                // A live copy of the user's own message matches a row already
                                // stored locally, so only its delivery state and ids are updated.
                                // The room's localMamId only rises: local 500 with incoming 480
                                // stays 500, incoming 520 makes it 520. A missing or non-numeric
                                // stanza id counts as 0.
                                if (isSender &&!isMAM){
                                    val messageMuc = MucRoomCache.getRoomCache()?.get(msgMuc?.gid ?: "")
                                    val mamIdLong = messageMuc?.lastSyncMamId?.localMamId
                                    if (messageMuc?.lastSyncMamId != null && mamIdLong !=null) {
                                        val currentMax = mamIdLong.toLong()
                                        val incoming = stanzaIdElement?.id?.toLongOrNull() ?: 0L
                                        messageMuc.lastSyncMamId?.localMamId = max(currentMax, incoming)
                                    }

                                    // A correction keeps its existing order time instead of taking
                                    // the archive time.
                                    val msgTime = if (isCorrection) null else timeMillis

                                    // msgMuc!! throws when the packet held no group message; the
                                    // inner catch prints it and the message is dropped.
                                    val action = MessageDbAction.UpdateDeliver(
                                        xmpp = true,
                                        chatId = msgMuc!!.groupid.toLong(),
                                        conversationType = ConversationType.Group,
                                        deliver = 1,
                                        messageId = msgMuc.mid,
                                        newMessageId = msgMuc.mid,
                                        stanzaId = stanzaIdExtension,
                                        newStanzaId = stanzaIdElement?.id,
                                        messageOwnerId = UserSession.userId,
                                        newOrderMillis = msgTime,
                                    )
                                    // Written immediately and apart from the batch; the result is
                                    // discarded.
                                    RemoteCall.subscribe(
                                        MessageDbWriter.perform(action),
                                        null,
                                        onSuccess = { ignoreMessageResult(it) }
                                    )
                                } else {

                                    // For other users' messages and archive replays, the archive
                                    // time replaces the message time, except for corrections.
                                    if (timeMillis != null && !isCorrection && msgMuc!=null) {
                                        msgMuc.setMTime(timeMillis)
                                    }
                                    val idValue = stanzaIdElement?.id
                                    val stanzaId: String? = idValue.takeIf { !it.isNullOrEmpty() }?.run {
                                        // A correction stores the id of the original message and passes its own id along
                                        if (isCorrection) {
                                            msgMuc?.stanzaId = correction?.idInitialMessage
                                            idValue
                                        } else {
                                            msgMuc?.stanzaId = stanzaIdElement?.id
                                            null
                                        }
                                    }
                                    // The Long from MucRoomCache.getGroupId is compared with the
                                    // message time. When it is at least 1, messages whose time is
                                    // not after it are dropped. Example: value 1000 drops mTime
                                    // 900 and 1000 but keeps 1001; value 0 keeps every message.
                                    val groupId = MucRoomCache.getGroupId(msgMuc?.gid)
                                    val lastMessageAt = msgMuc?.mTime ?: 0L

                                    if (groupId >= 1L && groupId >= lastMessageAt) {
                                        Log.d("skipmuc", "msg: ${msgMuc?.mText}")
                                    } else {
                                        if (isSender && msgMuc!=null) {
                                            // The user's own message seen in the archive is stored
                                            // with deliver 1.
                                            msgMuc.mDeliver = 1
                                        }



                                        // Only queued here; nothing is written until the whole
                                        // input list has been walked.
                                        val action = msgMuc?.let {
                                            MessageDbAction.Insert(
                                                message = it.fromGroupMessages(),
                                                xmpp = true,
                                                newStanzaId = stanzaId
                                            )
                                        }
                                        if (action != null) {
                                            list += action
                                        }
                                    }
                                }
                                // Runs for own, other and skipped messages alike, so the cache
                                // moves past each of them; mamId may be null.
                                if (msgMuc != null) {
                                    MucRoomCache.updateLastMamId(msgMuc.gid, mamId, false)
                                }
                            } else {
                                AppSchedulers.log("onPacket received: Message (Group)=> error for:${message.stanzaId}")

                                // The room id is the sender JID before "@". A missing sender or
                                // non-numeric id throws at fromMucId!!.toLong() and is printed by
                                // the inner catch.
                                val fromMucId = message.from?.toString()?.run {
                                    val index = this.indexOf("@")
                                    this.substring(0, index)
                                }
                                val msgMuc = mucPacket.parseGroupMessages
                                // deliver = -1 marks the sent message as failed. It is matched by
                                // the packet's mid and the error stanza's id, and no new ids are
                                // given.
                                val action = MessageDbAction.UpdateDeliver(
                                    xmpp = true,
                                    chatId = fromMucId!!.toLong(),
                                    conversationType = ConversationType.Group,
                                    deliver = -1,
                                    messageId = msgMuc?.mid,
                                    newMessageId = null,
                                    stanzaId = message.stanzaId,
                                    newStanzaId = null, messageOwnerId = UserSession.userId, newOrderMillis = null
                                )

                                RemoteCall.subscribe(
                                    MessageDbWriter.perform(action),
                                    null,
                                    onSuccess = { ignoreResult(it) }
                                )
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    else if (mucPacket?.type == MucPacketType.GroupReaction.toString())
                    {
                        // Reactions are queued on ChatRepository, not batched. Sync state is keyed
                        // by the reaction's parentId, falling back to the sender room when that is
                        // empty.
                        val reactMuc = mucPacket.parseReactionMessage()
                        if (reactMuc != null) {
                            AppSchedulers.log("onPacket received: Message (GroupReaction)=> "+reactMuc.reaction)
                            ChatRepository.instance.queueReactionUpdate(reactMuc, false)
                            updateSyncState(message, reactMuc.parentId)
                        }

                    }else{
                        // Unhandled packet types still advance the sender room's last MAM id.
                        AppSchedulers.log("onPacket received: Message (${mucPacket?.type})=> type not handled")
                        updateSyncState(message, null)
                    }
                }
            } catch (e: Exception) {
                AppSchedulers.log("onPacket received parse error: Message => ${e.message}")
            }

        }

        if (list.isNotEmpty()) {
            // Per chat with incoming messages: messages not newer than the time returned for
            // the chat get status "3" before the batch is written.
            try {
                // Chats are grouped by chatId. Only those with an Insert from another user whose
                // status is not "0" query the repository. Example: a returned value of 1000 with
                // messages at 900 and 1100 sets only the 900 one to "3"; status "0" or "2" is
                // never changed. Any exception while building the call is swallowed by the empty
                // catch below.
                RemoteCall.subscribe(
                    RemoteCall {
                        withContext(Dispatchers.IO) {
                            val myId = UserSession.userId
                            list.groupBy { it.chatId }.forEach { (conversationId, chatActions) ->
                                val hasIncoming = chatActions.any {
                                    it is MessageDbAction.Insert &&
                                        it.message.run { messageOwnerID != myId && status != "0" }
                                }
                                if (!hasIncoming) return@forEach
                                ChatRepository.instance
                                    .observeUnreadMessages(ConversationType.Group, conversationId)
                                    .executeSuspend()
                                    ?.let { before ->
                                        chatActions.forEach { action ->
                                            (action as? MessageDbAction.Insert)?.message?.also { msg ->
                                                if (msg.status != "0" && msg.status != "2" &&
                                                    msg.mTimeAsMillis <= before
                                                ) {
                                                    msg.status = "3"
                                                }
                                            }
                                        }
                                    }
                            }
                            // The same list, with any changed statuses, is the result passed to
                            // sendMessageBatch.
                            list
                        }
                    },
                    null,
                    onSuccess = { sendMessageBatch(it) }
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Writes every queued action through a single performAll call and discards the result.
     */
    fun sendMessageBatch(batch: ArrayList<MessageDbAction>) {
        RemoteCall.subscribe(
            MessageDbWriter.performAll(batch),
            null,
            onSuccess = { chatMsgDbResult -> ignoreChatResult(chatMsgDbResult) }
        )
    }

    /**
     * These no-op callbacks fill the callback slots; results and errors passed to them are
     * dropped.
     */
    private fun ignoreResult(res: ChatMsgDbResult){
    }
    private fun ignoreMessageResult(res: ChatMsgDbResult){
    }
    private fun ignoreChatResult(res: ChatMsgDbResult){
    }
    private fun ignoreDeliverResult(res: ChatMsgDbResult){
    }
    private fun ignoreError(e: Throwable){
    }

    /**
     * Returns true when the message has a retract element or an apply-to element, and deletes the
     * referenced stanza with keepMessage = false. The retract element's stanza id wins when both
     * are present. The room is the sender JID before "@". A missing sender, or a room id that is
     * not numeric, throws and returns false, so the message goes on to body parsing.
     */
    private fun handleRetraction(message: Message):Boolean  {
        try {
            // Own retraction or moderation applied to a message
            val retractionElement: RetractExtension? = message.getExtension("retract", "urn:xmpp:message-retract:1")
            val moderatorElement: ApplyToExtension? = message.getExtension("apply-to", "urn:xmpp:fasten:0")

            if (retractionElement != null || moderatorElement!=null) {
                val id = retractionElement?.stanzaId?:moderatorElement?.stanzaId

                val fromId = message.from!!.run{ this.subSequence(0, this.indexOf("@")).toString() }

                // isRetract is true when the apply-to element is present, and the log then says
                // "moderation".
                val isRetract = moderatorElement!=null
                val ownerId : String? = if(isRetract) moderatorElement?.target?.id
                    else {
                        // For a plain retraction the owner is the text after the last "-" in the
                        // sender resource, e.g. ".../nick-42" gives "42"; without "-" it is null.
                        // ownerIdLong only appears in the log.
                        val lastSegment = message.from?.toString().orEmpty().substringAfterLast("/")
                        if (lastSegment.contains("-")) lastSegment.substringAfterLast("-") else null
                    }

                val ownerIdLong = ownerId?.toLongOrNull()

                val type = if (isRetract) "moderation" else "retraction"
                AppSchedulers.log("handleDeleteMessage","roomId:$fromId, stanzaId:$id, type:$type, ownerId:$ownerIdLong")
                MessageDbWriter.perform(MessageDbAction.Delete(
                    keepMessage = false,
                    conversationType = ConversationType.Group,
                    chatId = fromId.toLong(),
                    xmpp = true,
                    messageId = null,
                    stanzaId = id,
                )).subscribe(
                    null,
                    { ignoreDeliverResult(it) },
                    { ignoreError(it) }
                )

                return true
            }


        } catch (e: Exception) {
            AppSchedulers.log("handleDeleteMessage","error:${e.message}")
            e.printStackTrace()
        }finally {
            updateSyncState(message)
        }
        return false
    }

    /**
     * Needs a body that parses to MucExtraMessage with a non-empty id. Otherwise nothing happens
     * and sync state is not updated, because this branch returns before handleRetraction. The
     * notification runs on AppUtils2.executor, off the receiving thread.
     */
    private fun handleKickOrDelete(message: Message, isKick: Boolean) {
        try {
            val mucData = if (message.body!=null) message.body!!.fromJsonSafe(MucExtraMessage::class.java) else null
            if (mucData != null && !mucData.id.isNullOrEmpty()) {
                val roomId = mucData.id!!
                val userId = mucData.userId
                    AppUtils2.executor.execute {
                        notifyGroupKick(userId,roomId,isKick)
                    }

                updateSyncState(message, roomId)
            }
            return


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reloads the room through AppSchedulers.loadMembers and copies the loaded name and picture
     * into the chat list. Sync state is updated at once, without waiting for the load.
     */
    private fun handleGroupDescription(message: Message) {
        try {
            val mucData = if (message.body!=null) message.body!!.fromJsonSafe(MucExtraMessage::class.java) else null
            if (mucData != null && !mucData.id.isNullOrEmpty()) {
                val roomId = mucData.id!!
                AppSchedulers.loadMembers(mucData.id!!)
                    .subscribe(
                        null,
                        { group -> updateGroupRecordById(roomId,group) },
                        { error -> ignoreGroupError(error) }
                    )
                updateSyncState(message, roomId)
            }
            return


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Updates the chat list row whose id matches and whose c_type is Group with the group's image
     * and name, then posts GROUP_INFO on the executor. A null group changes nothing.
     */
    fun updateGroupRecordById(id:String,group : Group?) {

        if(group!=null) {
            val values = ContentValues().apply {
                put("image", group.gpic)
                put("name", group.gname)
            }
            Application.getInstance().contentResolver.update(BahamContentProvider.chatListUri, values, "id =? AND c_type = ?",
                arrayOf(id,ConversationType.Group.toString()))
            AppUtils2.executor.execute {
                setGroupInfoById(id, group);
            }
        }
    }

    /**
     * Listeners receive the room id and the loaded Group.
     */
    private fun setGroupInfoById(id:String,group : Group?) {
        EventBus.getInstance().postEvent(EventBus.GROUP_INFO,id,group)
    }
    private fun ignoreGroupError(error: Throwable) {
    }

    /**
     * A join posts UNREAD_STATE = true for the room on the executor and records the sync position
     * under the room id.
     */
    private fun handleGroupJoin(message: Message) {
        try {
            val mucData = if (message.body!=null) message.body!!.fromJsonSafe(MucExtraMessage::class.java) else null
            if (mucData != null && !mucData.id.isNullOrEmpty()) {
                val roomId = mucData.id!!
                AppUtils2.executor.execute {
                    markGroupActive(roomId)
                }
                updateSyncState(message, roomId)
            }
            return


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Posts the same event and value as markGroupUserActive.
     */
    fun markGroupActive(id:String) {
        EventBus.getInstance().postEvent(EventBus.UNREAD_STATE,id,true)
    }

    /**
     * If another user left, UNREAD_STATE = true is posted for the room. If the current user left,
     * the message is handled as a removal that is not a kick. handleKickOrDelete parses the body
     * again and updates sync state itself, so the same room id is recorded twice.
     */
    private fun handleGroupLeft(message: Message) {
        try {
            val mucData = if (message.body!=null) message.body!!.fromJsonSafe(MucExtraMessage::class.java) else null
            if (mucData != null && !mucData.id.isNullOrEmpty()) {
                val roomId = mucData.id!!
                val userId = mucData.userId
                if(userId !=UserSession.userId) {
                    AppUtils2.executor.execute {
                        markGroupUserActive(roomId)
                    }
                }
                else{
                    handleKickOrDelete(message, false)
                }

                updateSyncState(message, roomId)
            }
            return


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun markGroupUserActive(id:String) {
        EventBus.getInstance().postEvent(EventBus.UNREAD_STATE,id,true)
    }

    /**
     * Returns true (consumed) whenever the body carries a room id, even when the sender has no
     * local part and the invite is only logged. Otherwise it returns false and processMessages
     * keeps checking the message. The room starts with first and last SyncMamId(0, true) and
     * messagesSyncCalled = true before join. The join runs on the ApiServices scope, and its
     * result is cast to Boolean for loadGroup. Sync state is updated without waiting for the join.
     */
    private fun handleRoomInvite(stanza: Stanza) :Boolean {
        try {
            if (stanza is Message) {
                val mucData = if (stanza.body!=null) stanza.body!!.fromJsonSafe(MucExtraMessage::class.java) else null
                if (mucData != null && !mucData.id.isNullOrEmpty()) {
                    if (stanza.from.asEntityBareJidIfPossible() == null) {
                        AppSchedulers.log("Invite to non bare JID !!!!")
                        return true
                    }else {

                        val roomId = mucData.id!!
                        val from = stanza.from
                        val message = mucData.message

                        AppSchedulers.log("onPacket received: $from invited you to roomId:$roomId, message:$message")
                        val muc = MucRoom(roomId, firstSyncMamId = SyncMamId(0, true), lastSyncMamId = SyncMamId(0, true))
                        muc.messagesSyncCalled = true


                        RemoteCall.subscribe(
                            muc.join(), ApiServices.getInstance().scope,
                            onSuccess = { isNewGroup -> loadGroup(roomId, isNewGroup as Boolean) }
                        )
                        updateSyncState(stanza, roomId)
                        return true
                    }
                }
            }

            }catch (e:Exception){
                e.printStackTrace()
            }

        return false
    }

    /**
     * Returns true once a Message has been expanded and processed. It returns false for other
     * stanzas or when either step throws, and that exception is swallowed.
     */
    fun processMessageStanza(stanza: Stanza): Boolean
    {
        try{
            if (stanza is Message) {
                val list = toMessageList(stanza)
                processMessages(list,false)
                return true
            }
        }
        catch (_: Exception){}
        return false
    }
    /**
     * Returns true for every Presence unless parsing throws. Unavailable presences are checked for
     * MUC status codes; available ones carry a dash-separated status. Only the kick of the current
     * user and the available-status cases cause side effects; the rest is logged.
     */
    fun handlePresence(stanza: Stanza) :Boolean {
        try{
            if (stanza is Presence) {
                if (stanza.type == Presence.Type.unavailable) {
                    val mucUser = MUCUser.from(stanza)

                    val from = stanza.from?.toString()

                    // viaInvite is true when the sender is on the conference domain and has a
                    // resource, i.e. it is a room occupant.
                    val viaInvite = from?.contains(ServerAddresses.INSTANCE.conferenceDomain) == true && from.contains("/")

                    // A leave with no MUC status codes from outside a room occupant is only
                    // logged.
                    if ((mucUser == null || !mucUser.hasStatus()) && !viaInvite) {
                        AppSchedulers.log("onPacket received: $from Left from room")
                        return true
                    }
                    if (mucUser != null && mucUser.status != null && mucUser.status.contains(MUCUser.Status.KICKED_307)) {

                        // Whether the kick targets this user is decided by comparing the item's
                        // reason with the user id. When it does, a DGP Cloud message with the room
                        // id (sender before "@") is handed to GcmMessageHandler2, the same path
                        // notifyGroupKick uses for a self-kick.
                        val isMe = mucUser.item?.reason == UserSession.userId

                        val mucId = mucUser.item?.actor
                        if(isMe){
                            val mucId1 = from!!.substring(0,from.indexOf("@"))
                            val cloud = Cloud()
                            cloud.FN = CloudFn.DGP.toString()
                            cloud.GID =mucId1
                            val gson = GsonHolder.gson
                            val finalCloudMessage = gson.toJson(cloud)
                            GcmMessageHandler2.handleGcmMessage(finalCloudMessage, Application.getInstance(), "XMPP");
                        }
                        AppSchedulers.log("onPacket received: $from kicked from room by $mucId isMe:${isMe}")

                    }
                    if (mucUser != null && mucUser.status != null && mucUser.status.contains(MUCUser.Status.BANNED_301)) {
                        val mucId = mucUser.item?.actor
                        val message0 = mucUser.item?.reason

                        AppSchedulers.log("onPacket received: $from banned from room by $mucId isMe:${viaInvite} , message:$message0")

                    }
                    if (mucUser != null && mucUser.status != null && mucUser.status.contains(MUCUser.Status.REMOVED_AFFIL_CHANGE_321)) {
                        AppSchedulers.log("onPacket received: A user's membership was revoked from the room. isMe${viaInvite}")

                    }
                    if (mucUser != null && mucUser.status != null && mucUser.status.contains(MUCUser.Status.NEW_NICKNAME_303)) {
                        val newNickname = mucUser.item?.nick
                        AppSchedulers.log("onPacket received: a participant ($from) has changed his nickname in the room to newNickname:$newNickname")

                    }
                    if (mucUser?.destroy != null) {
                        val message0 = mucUser.destroy?.reason
                        AppSchedulers.log("onPacket received: The room has been destroyed. message:$message0")

                    }
                }
                else if (stanza.type == Presence.Type.available) {

                    // Fields are split on "-" with data[0] as the room id. "admin" uses data[2] as
                    // the user and data[3] as the flag; "join" uses data[3] as the flag and
                    // data[4] as the user; "subject" reloads the group. Example: "55-admin-7-1"
                    // for user "7" posts GROUP_ADMIN true for room "55". Too few fields throw
                    // here, which is caught, and false is returned.
                    if(stanza.status!=null && stanza.status.contains("-")){

                        val data = stanza.status.split("-")
                        if(data[1]=="admin"  && data[2] == UserSession.userId)
                            AppUtils2.executor.execute {
                                markAdmin(data)
                            }
                        if(data[1]=="join"  && data[4] != UserSession.userId)
                            AppUtils2.executor.execute {
                                markJoined(data)
                            }
                        if(data[1]=="subject")
                            AppSchedulers.loadMembers(data[0])
                                .subscribe(
                                    null,
                                    { group -> updateGroupRecord(data,group) },
                                    { error -> ignoreLoadError(error) }
                                )
                    }
                }

                return true
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }
        return false
    }

    /**
     * The joined flag is true only when data[3] is exactly "1".
     */
    fun markJoined(data: List<String > ) {
        EventBus.getInstance().postEvent(EventBus.UNREAD_STATE,data[0],data[3]=="1")
    }
    /**
     * Posts GROUP_ADMIN for room data[0], with true only when data[3] is "1".
     */
    fun markAdmin(data: List<String>) {
        EventBus.getInstance().postEvent(EventBus.GROUP_ADMIN,data[0],data[3]=="1")
    }

    /**
     * Same update as updateGroupRecordById, keyed by data[0] from the presence status.
     */
    fun updateGroupRecord(data: List<String> ,group : Group?) {

        if(group!=null) {
            val values = ContentValues().apply {
                put("image", group.gpic)
                put("name", group.gname)
            }
            Application.getInstance().contentResolver.update(BahamContentProvider.chatListUri, values, "id =? AND c_type = ?",
                arrayOf(data[0],ConversationType.Group.toString()))
            AppUtils2.executor.execute {
                setGroupInfo(data, group);
            }
        }
    }

    private fun setGroupInfo(data: List<String>,group : Group?) {
        EventBus.getInstance().postEvent(EventBus.GROUP_INFO,data[0],group)
    }
    private fun ignoreLoadError(error: Throwable) {
    }
    /**
     * Loads the room's group data and forwards it to postNewGroup; load errors are printed.
     */
    private fun loadGroup(mucRoomId: String, isNewGroup:Boolean) {
        AppSchedulers.loadMembers(mucRoomId)
            .subscribe(
                null,
                { group -> postNewGroup(group) },
                { error -> logError(error) }
            )
    }

    private fun postNewGroup(g :Group?){
        AppUtils2.executor.execute {
            sendNewGroupCloud(g)
        }
    }

    private fun logError(t: Throwable) {
        t.printStackTrace()
    }


    /**
     * Builds a NewGroup Cloud with isPubSub "1", serializes it with Gson and feeds it to
     * GcmMessageHandler2 with the source "XMPP". A joined room thus goes through the same handling
     * as a pushed new-group message. A null group sends nothing.
     */
    private fun sendNewGroupCloud(g :Group?){
        if(g!=null) {
            val cloud = Cloud()
            cloud.FN = CloudFn.NewGroup.toString()
            cloud.GID = g.gid
            cloud.GName = g.gname
            cloud.GPic = g.gpic
            cloud.GOwnerID = g.gownerid
            cloud.isPubSub = "1"
            val gson = GsonHolder.gson
            val finalCloudMessage = gson.toJson(cloud)
            GcmMessageHandler2.handleGcmMessage(
                finalCloudMessage,
                Application.getInstance(),
                "XMPP"
            );
        }
    }
    /**
     * A userId that differs from the current user, including null, only clears the room's unread
     * flag. Only the current user triggers the DGP Cloud message, with kick set from isKick.
     */
    fun notifyGroupKick(userId:String?,groupId:String,isKick:Boolean){

        if(userId!=UserSession.userId)
        {
            AppUtils2.executor.execute {
                clearGroupFlag(groupId)
            }
        }
        else {
            val cloud = Cloud()
            cloud.FN = CloudFn.DGP.toString()
            cloud.GID = groupId
            cloud.isPubSub = "1"
            cloud.kick = isKick
            val gson = GsonHolder.gson
            val finalCloudMessage = gson.toJson(cloud)
            GcmMessageHandler2.handleGcmMessage(
                finalCloudMessage,
                Application.getInstance(),
                "XMPP"
            );
        }
    }
    /**
     * Posts UNREAD_STATE = false, the opposite value of markGroupActive.
     */
    fun clearGroupFlag(groupId:String) {
        EventBus.getInstance().postEvent(EventBus.UNREAD_STATE,groupId,false)
    }

}
