/*
 * Reacts to incoming XMPP stanzas by reading the message subject as an XMPPMessageType and acting
 * on it. Chat, seen and secret messages mark a private message as delivered through
 * MessageDbWriter, and every type except Seen may also ask ApiService for the chat. Delete, edit
 * and some secret messages drop matching entries from PendingRequestQueue, and reactions are
 * marked seen in ChatRepository. The companion's currentChatId is shared by all instances:
 * loadChatFor compares against it, and setChatId or setTargetUser preset it so that the call is
 * skipped.
 */
package app.chat

import app.api.ApiService
import app.database.ChatRepository
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.XMPPMessageType
import ir.melvono.baham.model.EditedMessage
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.PendingRequestType
import app.ui.viewext.fromJsonSafe
import chat.send.MessageDbWriter
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import app.database.rangesync.PendingRequestQueue
import app.helpers.UserSession

class ChatStanzaListener : StanzaListener {

    override fun processStanza(stanza: Stanza?) {
        if (stanza == null) return

        // If the subject matches no enum name or is null, or the stanza is not a Message, valueOf
        // or the cast throws, so the stanza becomes Unknown and is ignored.
        val messageType = try {
            XMPPMessageType.valueOf((stanza as Message).subject)
        } catch (e: Exception) {
            XMPPMessageType.Unknown
        }

        when (messageType) {

            XMPPMessageType.Chat, XMPPMessageType.Seen,
            XMPPMessageType.Secret, XMPPMessageType.SecretChatRequest -> {

                // The chat id is the numeric local part of the recipient JID, so "42@host" gives
                // 42. A missing recipient falls back to the signed-in user's id, and a non-numeric
                // local part throws out of processStanza.
                val chatId: Long = stanza.to?.let {
                    Regex("@").split(it.toString(), 0)[0].toLong()
                } ?: UserSession.userIdValue

                // Secret conversations are keyed by the negated id, so chat 42 becomes -42.
                val chatIdAlongWithType = if (
                    messageType == XMPPMessageType.Secret ||
                    messageType == XMPPMessageType.SecretChatRequest
                ) -chatId else chatId

                XmppConnectionManager.log(
                    "updatePrivateMessageDeliver",
                    "to 1 , stanzaId:${stanza.stanzaId} , chatId: $chatIdAlongWithType"
                )

                // The status argument is 2 only for a plain Chat addressed to the current user's
                // own id, and 1 otherwise. Errors from the write are swallowed by the empty
                // handlers.
                MessageDbWriter.perform(
                    MessageDbAction.UpdateDeliver(
                        true,
                        chatIdAlongWithType,
                        ConversationType.PV,
                        if (
                            messageType == XMPPMessageType.Chat &&
                            chatIdAlongWithType == UserSession.userIdValue
                        ) 2 else 1,
                        null,
                        null,
                        stanza.stanzaId,
                        null,
                        null,
                        null
                    )
                ).subscribe(null, { }, { })

                // Seen stanzas only update delivery; the other three types also go through
                // loadChatFor.
                when (messageType) {
                    XMPPMessageType.Chat,
                    XMPPMessageType.Secret,
                    XMPPMessageType.SecretChatRequest -> loadChatFor(stanza)
                    else -> Unit
                }

                if (messageType == XMPPMessageType.Secret) {
                    val body = (stanza as? Message)?.body.orEmpty()
                    // Only non-empty secret bodies shorter than 16 characters that end with that
                    // suffix are used as the key of a pending accept request to remove.
                    if (body.isNotEmpty() && body.endsWith("@sc2") && body.length < 16) {
                        val items = PendingRequestQueue.instance.deleteRequest(
                            PendingRequestType.ACCEPT_SECRET_CHAT, body
                        )
                        items.launchInScope(null, { })

                    }
                }
            }

            XMPPMessageType.Reaction -> {

                ChatRepository.getInstance().markReactionSeen(
                    stanza.stanzaId ?: ""
                )
            }

            XMPPMessageType.DeleteMessage -> {
                // The body is a comma-separated id list with single quotes stripped, so "'a','b'"
                // yields a and b. An empty body yields one empty id.
                val ids = (stanza as Message).body.replace("'", "").split(",")
                ids.forEach {
                    PendingRequestQueue.instance.deleteRequest(
                        PendingRequestType.PV_DELETE, it
                    ).launchInScope(null, { })
                }
            }

            XMPPMessageType.EditMessage -> {

                // A missing body or invalid JSON gives null, and then no pending edit is removed.
                val msg = (stanza as Message).body?.fromJsonSafe(EditedMessage::class.java)

                val id = msg?.stanza

                if (id != null) {
                    PendingRequestQueue.instance.deleteRequest(
                        PendingRequestType.PV_EDIT, id
                    ).launchInScope(null, { })
                }

            }

            else -> Unit
        }
    }

    private fun loadChatFor(stanza: Stanza) {
        // This uses the same split as processStanza but keeps the id as a string, and a null
        // recipient becomes "null".
        val chatId = Regex("@").split(stanza.to.toString(), 0)[0]
        if (currentChatId != chatId) {

            // only call extra API if needed
            ApiService.callXmpp(chatId).launchInScope(null, {
                // The remembered id changes only inside this callback, not when the call starts.
                currentChatId = chatId
            })
        }
    }

    companion object {
        /**
         * Holds the last chat that was called for or preset. Because it lives in the companion,
         * every listener instance shares it.
         */
        private var currentChatId: String? = null

        fun setChatId(id: String) {
            currentChatId = id
        }

        /** Presets (or, with null, clears) the chat whose extra call is skipped. */
        fun setTargetUser(id: String?) {
            currentChatId = id
        }
    }
}
