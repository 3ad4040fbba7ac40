/*
 * Receives incoming XMPP stanzas, works out what kind each one is, and passes it to a handler that
 * updates the local chat store, posts events or shows notifications. processStanza tries three
 * classifiers in turn: error stanzas, chat-state stanzas, then dispatch by subject. Each
 * classifier returns true when it has consumed the stanza, and a stanza none of them consumes goes
 * on to AppSchedulers.stanzaListener. The message kind is the Message subject parsed as an
 * XMPPMessageType name, and the sender id is the part of the from address before "@". Secret-chat
 * traffic uses a sender id with a "-" prefix and stanza ids ending in "@sc2".
 */
package app.chat

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import app.api.RemoteCall
import app.muc.AppSchedulers
import app.database.ChatRepository
import app.database.rangesync.PendingRequestQueue
import events.EventBus
import app.helpers.Logger
import app.helpers.UserSession
import app.api.GsonHolder
import app.notification.NotificationHelper
import app.notification.NotificationItem
import app.notification.PendingActionRequest
import app.preferences.AppPreferences
import app.ui.viewext.fromJsonSafe
import chat.send.MessageDbWriter
import chat.messages.convert.fromPvMessage
import com.google.gson.GsonBuilder
import ir.melvono.baham.R
import ir.melvono.baham.data.database.entity.pending.PendingNetworkRequestTable
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.XMPPMessageType
import ir.melvono.baham.model.BlockPacket
import ir.melvono.baham.model.EditedMessage
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.PV_Message
import ir.melvono.baham.model.PendingRequestData
import ir.melvono.baham.model.PendingRequestType
import ir.melvono.baham.model.ReactionMessage
import ir.melvono.baham.model.SecretPvMessage
import ir.melvono.baham.model.SeenBody
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import ir.melvono.baham.ui.test.XmppLogActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.services.fcm.GcmMessageHandler2
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.NamedElement
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smackx.delay.packet.DelayInformation

class StanzaPacketHandler : StanzaListener {
    val logTag = "StanzaPacketHandler"

    companion object {
        /**
         * The cast means callers must pass a Message. The event carries the state, the sender,
         * whether the message is groupchat, and the optional username.
         */
        private fun dispatchChatState(state: BahamChatState, senderId: String, stanza: Stanza, username: String?) {
            val message = stanza as Message
            EventBus.getInstance().postEvent(
                    EventBus.CHAT_STATE,
                    state,
                    senderId,
                    message.type == Message.Type.groupchat,
                    username,
            )
        }
    }

    /**
     * The order matters: error stanzas are claimed first, so chat-state and type handling only see
     * stanzas that handleErrorStanza declined. The stanza is logged even when it is null, and only
     * then dropped.
     */
    override fun processStanza(stanza: Stanza?) {
        // Logs whether this callback is running on the main thread.
        Logger.log("sdvasc", Looper.getMainLooper().thread == Thread.currentThread())
        XmppLogActivity.logStanza(stanza, true)
        if(stanza == null)
            return
        if (handleErrorStanza(stanza)) return
        if (handleChatStateStanza(stanza)) return
        if (handleMessageByType(stanza)) return
        // Only stanzas that no classifier consumed reach here. Examples are unknown subjects, Muc
        // types, and senders whose address contains "conference".
        AppSchedulers.stanzaListener.processStanza(stanza)

    }

    /**
     * Claims only non-error Messages that carry the chatstates extension; any other stanza returns
     * false at once.
     */
    fun handleChatStateStanza(stanza: Stanza?): Boolean {
        if (stanza !is Message
                || stanza.type == Message.Type.error
                || stanza.getExtension("http://jabber.org/protocol/chatstates") == null) return false

        return try {
            val state = stanza.getExtension("http://jabber.org/protocol/chatstates")
            val senderId = stanza.from.toString().split("@".toRegex())[0]
            val chatState: BahamChatState = if (state != null) {
                // The state name is the extension element name with "Custom" removed. For example,
                // "typingCustom" becomes "typing", which must exactly match a BahamChatState
                // constant.
                BahamChatState.valueOf(state.elementName.replace("Custom", ""))
            } else {
                // The body fallback runs only if this second lookup returns null, because the
                // early check already required the extension to be present.
                BahamChatState.valueOf(stanza.body?.replace("Custom", "") ?: "")
            }
            val userNameYt = try {
                (state as? StandardExtensionElement)?.attributes?.get("username")
            } catch (e: Exception) {
                null
            }
            // The event is posted on AppUtils2.executor, so this method returns true before the
            // event is delivered.
            AppUtils2.executor.execute {
                dispatchChatState(chatState, senderId, stanza, userNameYt)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    // ── Message handlers ───────────────────────────────────────────────────────

    fun handleChatMessage(
            message: Message,
            senderId: String,
            time: Long,
            type: XMPPMessageType,
            isSecret: Boolean
    ) {
        try {
            // Secret bodies are decoded through SecretPvMessage.create and plain ones through
            // Gson. A null from create throws at !! and is caught below, so the message is
            // dropped.
            val pv = if (isSecret) {
                SecretPvMessage.create(message.body)!!.toPvMessage()
            } else {
                GsonBuilder().create().fromJson(message.body, PV_Message::class.java)
            }
            // Messages ending in "/giftforyou" are dropped before anything is stored.
            if (pv.message.endsWith("/giftforyou")) return
            // Dashes are stripped before comparing, so a secret-chat sender "-42" counts as the
            // current user when userId is "42".
            val me = senderId.replace("-", "") == UserSession.userId
            pv.stanzaId = message.stanzaId
            // Status is 2 for the user's own messages. It is 3 for a secret chat request when the
            // conversation already holds at least one message. Otherwise it is 1.
            pv.status = if (me) 2 else if (type == XMPPMessageType.SecretChatRequest && ChatRepository.instance().countMessages(senderId) >= 1) 3 else 1
            if (me) pv.deliver = 2
            pv.jokeType = 2
            pv.uid = senderId

            // time is the delay stamp in milliseconds, or 0 when the stanza carried no delay
            // information.
            pv.mTime = time.toString()
            val value = MessageDbWriter.perform(MessageDbAction.create(pv.fromPvMessage(true), true, true))
            // the peer's message, once stored, is announced with the chat's unread messages
            RemoteCall.subscribe(
                    value,
                    null,
                    { if (!me) NotificationHelper.showNotificationInBackground(Application.getInstance(), NotificationItem(PendingActionRequest(senderId, pv.uName), NotificationGroup.PV)) }
            )


        } catch (e: Exception) {
            // Parse and setup errors are printed and the message is discarded; nothing is
            // re-thrown to the listener.
            e.printStackTrace()
        }
    }

    fun handleReactionMessage(message: Message) {
        try {
            // The reaction is stored under the carrying stanza's id.
            val reaction = GsonHolder.gson.fromJson(message.body, ReactionMessage::class.java)
            ChatRepository.instance().saveReaction(
                    message.stanzaId,
                    reaction!!
            )
            val foreground = AppUtils2.appUtils.isActivityRunning(Application.getInstance(), PrivateMessage_Activity::class.java)
            // The notification is skipped only when PrivateMessage_Activity is running and
            // Public_Data.uploadCount equals the sender id. A sender id that is not numeric throws
            // in toInt, which is caught, and then no notification is shown.
            if (foreground && Public_Data.uploadCount == reaction.senderId.toInt()) return
            NotificationHelper.showNotificationInBackground(
                    Application.getInstance(),
                    NotificationItem(
                            reaction,
                            NotificationGroup.PVReaction,
                    ),
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleSeenMessage(message: Message) {
        // A sender whose id part is not numeric becomes 0.
        val sender = message.from.toString().split("@".toRegex())[0].toLongOrNull() ?: 0L
        val seen = message.body.fromJsonSafe(SeenBody::class.java)
        try {
            // The id comes from the body's stanzaId when that is present and non-empty, and from
            // the message's own stanza id otherwise.
            val stanzaId = (if (seen != null && !TextUtils.isEmpty(seen.stanzaId)) seen.stanzaId else message.stanzaId)!!
            // A comma list is split and trimmed, so "a1, b2" becomes ["a1", "b2"].
            val ids = if (stanzaId.contains(","))
                stanzaId.split(",").map { it.trim() }
            else
                listOf(stanzaId)
            ChatRepository.instance().updateSeen(sender, ids)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs outside the try block, so self-destruction starts even if updateSeen failed.
        // The chat id is negated: sender 42 becomes "-42".
        if (seen != null && seen.distruct > 0) {
            Log.d("TAGSEEN", "received seen")
            PrivateMessage_Activity.activeSelfDestruction(seen, false, (-sender).toString())
        }
    }

    /**
     * Null or empty ids are ignored. senderId must parse as a Long for the chatId field.
     */
    fun handleDeleteMessage(messageId: String?, senderId: String) {
        if (messageId.isNullOrEmpty()) return
        val ids = if (messageId.contains(","))
            messageId.split(",").map { it.trim() }
        else
            listOf(messageId)
        val deletes = ids.map {
            MessageDbAction.Delete(
                    keepMessage = false,
                    conversationType = ConversationType.PV,
                    chatId = senderId.toLong(),
                    xmpp = true,
                    stanzaId = it.replace("'", ""),
            )
        }
        // All deletes go through one performAll call, and the empty callbacks leave the outcome
        // unobserved.
        MessageDbWriter.performAll(deletes)
                .subscribe(null, {}, {})
    }

    fun handleEditMessage(body: String) {
        // The body is parsed into EditedMessage and passed to saveEdit; the subscription ignores
        // the result.
        val edit = GsonBuilder().create().fromJson(body, EditedMessage::class.java)
        RemoteCall.subscribe(
                ChatRepository.instance().saveEdit(edit!!),
                null,
                {}
        )


    }

    fun handleBlockPvMessage(message: Message) {
        try {
            // checkNotNull turns an unparseable body into an exception that is caught below, so
            // the block state stays unchanged.
            val b = checkNotNull(message.body.fromJsonSafe(BlockPacket::class.java))
            if (b.blockState) ChatRepository.instance().blockUser(b.userId)
            else ChatRepository.instance().unblockUser(b.userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleCommentNotice(context: Context, body: String) {}

    fun handleCloudMessage(message: Message) {
        try {
            // Cloud messages reuse the push-message handler, with "XMPP" as the source label.
            GcmMessageHandler2.handleGcmMessage(message.body, Application.getInstance(), "XMPP")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleErrorStanza(stanza: Stanza?): Boolean {
        // Only Messages of type error are considered here.
        if (stanza !is Message || stanza.type != Message.Type.error) return false
        val type = try {
            XMPPMessageType.valueOf((stanza).subject)
        } catch (e: Exception) {
            XMPPMessageType.Unknown
        }
        return try {
            // For failed chat, secret or secret-request messages, a delivery update is written for
            // the PV conversation with that sender, keyed by the stanza id.
            if (type == XMPPMessageType.Chat || type == XMPPMessageType.Secret || type == XMPPMessageType.SecretChatRequest) {
                // A sender id that is not numeric throws here and is caught, so the method returns
                // false.
                val senderId = stanza.from.toString().split("@".toRegex())[0].toLong()
                MessageDbWriter
                        .perform(
                                MessageDbAction.UpdateDeliver(
                                        true,
                                        senderId,
                                        ConversationType.PV,
                                        -1,
                                        null,
                                        null,
                                        stanza.stanzaId,
                                        null,
                                        null,
                                        null
                                )
                        ).subscribe(
                                null,
                                {},
                                {}
                        )


            }
            !stanza.from.toString().contains("conference")
        } catch (e: Exception) {
            false
        }
    }

    // ── Dispatcher ─────────────────────────────────────────────────────────────

    fun handleMessageByType(stanza: Stanza): Boolean {
        // Messages that carry an error element are left to other listeners.
        if (stanza !is Message || stanza.error != null) return false
        val delay = stanza.getExtension<DelayInformation>("delay", "urn:xmpp:delay")
        val time = delay?.stamp?.time ?: 0L
        val type = try {
            // A missing subject, or one that matches no constant, becomes Unknown.
            XMPPMessageType.valueOf(stanza.subject)
        } catch (e: Exception) {
            XMPPMessageType.Unknown
        }
        // The sender id is the part before "@", so "123@x/res" gives "123".
        val senderId = stanza.from.toString().split("@".toRegex())[0]

        when (type) {
            XMPPMessageType.Chat -> handleChatMessage(stanza, senderId, time, type, false)
            XMPPMessageType.Secret -> {
                val msgBody = stanza.body!!
                val isSc2 = msgBody.endsWith("@sc2")
                // Long bodies carry a secret message, short ones a stanza id ending in "@sc2"
                when {
                    // The message is stored under the negated sender id, so secret chats are kept
                    // apart from the plain PV chat with the same user.
                    stanza.body.length > 15 -> handleChatMessage(stanza, "-$senderId", time, type, true)
                    else -> {
                        val id = msgBody.replace("@sc2", "")
                        // A body such as "abc@sc2" marks "abc" as seen in the chat with the
                        // negated sender. A short body without the suffix changes nothing here.
                        if (isSc2) ChatRepository.instance().updateSeen(-senderId.toLong(), listOf(id))
                    }
                }
                // Any body not ending in "@sc2", long secret bodies included, gets a reply text
                // built from vc_message_view and the profile image.
                if (!isSc2) {
                    RemoteCall.subscribe(
                            ApiServices.getInstance().sendTextMessage(
                                    senderId,
                                    Application.getInstance().getString(R.string.vc_message_view, AppPreferences.getInstance().getProfileImage())
                            ),
                            null,
                            {}
                    )


                }
            }

            XMPPMessageType.SecretChatRequest -> {
                // The acceptance id is the request's stanza id plus "@sc2". It is queued as a
                // pending ACCEPT_SECRET_CHAT request for the negated sender and then sent back as
                // a private stanza body.
                val id = "${stanza.stanzaId}@sc2"
                RemoteCall.subscribe(
                        PendingRequestQueue.instance.insertRequest(
                                PendingNetworkRequestTable(
                                        null,
                                        id,
                                        null,
                                        PendingRequestData.AcceptSecretChat("-$senderId", id),
                                        PendingRequestType.ACCEPT_SECRET_CHAT
                                )
                        ),
                        null,
                        {}
                )

                RemoteCall.subscribe(
                        ApiServices.getInstance().sendPrivateStanza(senderId.toLong(), Message().apply { body = id }),
                        null,
                        {}
                )

            }
            XMPPMessageType.Reaction -> handleReactionMessage(stanza)

            XMPPMessageType.Seen -> handleSeenMessage(stanza)

            // The return value is ignored here; consumption is decided by the final expression
            // below.
            XMPPMessageType.ChatState -> handleChatStateStanza(stanza)

            XMPPMessageType.DeleteMessage -> handleDeleteMessage(stanza.body, senderId)

            XMPPMessageType.EditMessage -> handleEditMessage(stanza.body)

            XMPPMessageType.CloudMessage -> handleCloudMessage(stanza)

            XMPPMessageType.BlockPv -> handleBlockPvMessage(stanza)

            XMPPMessageType.Comment, XMPPMessageType.Like -> handleCommentNotice(Application.getInstance(), stanza.body)

            // These types are forwarded unchanged to the push-message handler.
            XMPPMessageType.Follow, XMPPMessageType.SupporterAnswer, XMPPMessageType.AcceptChatRequest, XMPPMessageType.Quiz, XMPPMessageType.SetChatAdmin ->
                GcmMessageHandler2.handleGcmMessage(stanza.body, Application.getInstance(), "XMPP")

            else -> {}
        }

        // Consumed unless the type is unknown, a Muc type, or the sender is a conference
        return type != XMPPMessageType.Unknown
                && !type.toString().startsWith("Muc")
                && stanza.from?.toString()?.contains("conference") != true
    }

}
