package app.muc

import app.chat.ApiServices
import app.helpers.UserSession
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.SyncMamId
import app.api.GsonHolder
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

/**
 * Each nested class is a single action run through invoke(); failures are logged and turned into
 * false, null or a partial list instead of being thrown.
 */
object AppSchedulers {

    class CreateRoom(
        private val roomId: String,
        private val data: Group,
    ) {

        /**
         * This runs on the caller's dispatcher, because it does not switch to Dispatchers.IO as
         * the other actions do.
         */
        suspend operator fun invoke(): Boolean {
            // The room counts as created once it is cached, even if a later step fails
            var roomAdded = false
            try {
                logDebug("create room", "roomId: $roomId ...")
                ApiServices.getInstance().verifyCurrentUser()

                val muc = getMultiUserChat2(roomId)

                val userNickname = Resourcepart.b(createNickNameFor(roomId, getLoggedInUser()))
                // Create the room
                muc.create(userNickname).configFormManager.submitConfigurationForm()

                // The subject holds the whole Group serialized as JSON, not a plain title.
                val subject = GsonHolder.getGson().toJson(data)
                logDebug("create room", " roomId: $roomId set Subject : $subject")
                muc.changeSubject(subject)

                logDebug("create room", "roomId: $roomId done!")

                logDebug("create room", "roomId: $roomId Send subscription presence")
                val payload = getEntityBareJidFor(roomId)
                val subscriptionPresence = Presence(Presence.Type.subscribe)
                subscriptionPresence.setTo(payload)
                // With no connection the presence is skipped, and the room is still cached below.
                getConnectionFor()?.sendStanza(subscriptionPresence)
                MucRoomCache.addRoom(MucRoom(roomId, SyncMamId(0L, true), SyncMamId(0L, true)).apply {
                    messagesSyncCalled = true
                })
                roomAdded = true
                // If this throws, the catch blocks still return true, because the room was already
                // cached.
                muc.grantModerator(userNickname)
                logDebug("create room", "roomId: $roomId Send subscription presence done!")
            } catch (e: SmackException) {
                logDebug("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            } catch (e: XMPPException) {
                logDebug("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            } catch (e: InterruptedException) {
                logDebug("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            } catch (e: Exception) {
                logDebug("create room", "roomId: $roomId error: ${e.message}")
                e.printStackTrace()
            }
            return roomAdded
        }
    }

    class SendJoinPresence(private val roomId: String, private val userId: String) {

        suspend operator fun invoke() = withContext(Dispatchers.IO) {
            try {
                ApiServices.getInstance().verifyCurrentUser()

                val nickName = createNickNameFor(roomId, userId)
                // A blank nickname would leave the room JID with an empty resource, so it stops
                // before building one.
                if (nickName.isBlank()) {
                    logDebug("sendJoinPresence", "Error: nickname is empty for roomId: '$roomId', userId: '$userId'")
                    return@withContext false
                }

                val to = "${getEntityBareJidFor(roomId)}/$nickName"
                val toJid = JidCreate.n(to)

                val presence = Presence(Presence.Type.available)

                // For roomId "r1", userId "42" and session user "7", the status is
                // "r1-join-42-1-7".
                presence.status = "$roomId-join-$userId-1-${UserSession.userId}"
                presence.setTo(toJid)
                logDebug("sendJoinPresence", "Sending presence to: '$toJid' with status: '${presence.status}'")
                // true is returned even when there is no connection and nothing is sent.
                getConnectionFor()?.sendStanza(presence)
                return@withContext true
            } catch (e: Exception) {
                logDebug("sendJoinPresence", "Error: ${e.message}")
                e.printStackTrace()
            }
            return@withContext false
        }
    }

    class DeleteGroupMessages(
        private val roomId: String,
        private val messages: ArrayList<DataSet>,
    ) {
        suspend operator fun invoke(): ArrayList<DataSet> = withContext(Dispatchers.IO) {
            val deletedMessages = ArrayList<DataSet>()

            try {
                logDebug("deleteGroupMessages", "roomId:" + roomId + ", count:" + messages.size)
                // Messages are deleted one at a time, in list order; an exception stops the loop,
                // and the messages deleted so far are still returned.
                for (message in messages) {
                    val remoteCall = sendMessage(
                        roomId = roomId,
                        messageId = message.stanzaId,
                        ownerId = message.messageOwnerID,
                    )
                    // Only confirmed deletions are kept, so the result can be shorter than the
                    // input; an empty input gives an empty list.
                    if (remoteCall.executeSuspend()) {
                        deletedMessages.add(message)
                    }
                }
                logDebug("deleteGroupMessages", "Successfully deleted ${deletedMessages.size}/${messages.size} messages")
                return@withContext deletedMessages
            } catch (e: Exception) {
                logDebug("deleteGroupMessages", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }

            return@withContext deletedMessages
        }
    }

    class SendMessage2(
        private val packet: MucPacket,
    ) {
        suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
            val roomId = packet.nodeId
            try {
                val message = packet.message
                logDebug("sendMessage", "roomId:" + roomId + " message:" + message.body)
                getMultiUserChat2(roomId).sendMessage(message)
                // The caller gets the stanza id of the sent message, or null if any step failed.
                return@withContext message.stanzaId
            } catch (e: Exception) {
                logDebug("sendMessage", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    class DeleteMessage(
        private val roomId: String,
        private val messageId: String,
        private val type: String,
        private val ownerId: String,
    ) {
        suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
            try {
                logDebug("deleteMessage", "roomId:" + roomId + " (legacy)")
                // An empty id sends nothing and returns null.
                if (messageId.isEmpty()) return@withContext null
                val muc = getMultiUserChat2(roomId)
                val message = Message(muc.room, Message.Type.groupchat)
                message.addExtension(
                    StandardExtensionElement.builder("remove", "urn:xmpp:message-delete")
                        .addAttribute("id", messageId)
                        .addAttribute("roomId", roomId)
                        .addAttribute("type", type)
                        .addAttribute("ownerId", ownerId).build()
                )

                muc.sendMessage(message)
                // This is the id of the new delete request, not messageId.
                return@withContext message.stanzaId
            } catch (e: Exception) {
                logDebug("deleteMessage", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    class SendTextMessage(
        private val roomId: String,
        private val text: String,
    ) {
        suspend operator fun invoke(): String? = withContext(Dispatchers.IO) {
            try {
                logDebug("sendMessage", "roomId:" + roomId + " message:" + text)
                val muc = getMultiUserChat2(roomId)
                val message = Message(muc.room, Message.Type.groupchat)
                message.setBody(text)
                muc.sendMessage(message)
                return@withContext message.stanzaId
            } catch (e: Exception) {
                logDebug("sendMessage", "roomId:" + roomId + " error:" + e.message)
                e.printStackTrace()
            }
            return@withContext null
        }
    }
}
