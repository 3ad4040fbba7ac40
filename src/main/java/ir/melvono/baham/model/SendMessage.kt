/*
 * Models an outgoing chat send, either a new message or an edit of an existing one, and builds the
 * XMPP stanza that addresses it. Both subclasses override the shared chat fields and pass them up
 * to the base. The base adds mutable xmpp and sent flags and a result record that starts as
 * successful. The stanza is built lazily from chatType and chatId and, for new messages only, the
 * message's stanza id.
 */
package ir.melvono.baham.model

import app.chat.ServerAddresses


import org.jxmpp.jid.impl.JidCreate

import ir.melvono.baham.enums.ConversationType

import org.jivesoftware.smack.packet.Message

import video.UploadCallback

import kotlin.math.abs

sealed class SendMessage(
    open val chatType: ConversationType,
    open val chatId: Long,
    open var message: DataSet,
    var xmpp: Boolean = false,
    var sent: Boolean = false,
    val result: SendMessageItemResult = SendMessageItemResult(true, null, true)
) {
    data class NewMessage(
        override val chatType: ConversationType,
        override val chatId: Long,
        override var message: DataSet,

        val mediaHash: String?,
        val videoEditedInfo: UploadCallback?,
        val acceptPvChatRequest: Boolean,
        val asPvChatRequest: ChatRequestType,
        var messageSentByServer: Boolean,
    ) : SendMessage(chatType, chatId, message)

    data class EditMessage(
        override val chatType: ConversationType,
        override val chatId: Long,
        override var message: DataSet,

        val targetMessageId: String?,

        val targetStanzaId: String?,
    ) : SendMessage(chatType, chatId, message)

    /**
     * True once the result has been marked as failed, for example through setResultAsError.
     */
    val error: Boolean get() = !result.success
    /**
     * Built on first access and then reused, so a message replaced or changed afterwards does not
     * alter the stanza id already set.
     */
    val messageStanza: Message by lazy {
        if (chatType == ConversationType.PV) {
            // Private chats address the bare JID of abs(chatId) plus the domain, so chatId -42 and
            // 42 reach the same user; an empty stanza id is skipped.
            Message(
                JidCreate.bareFrom("${abs(chatId)}${ServerAddresses.INSTANCE.domain}"),
                Message.Type.chat
            ).apply {
                (this@SendMessage as? NewMessage)?.message?.stanzaId?.let { stanzaId ->
                    if (stanzaId.isNotEmpty()) setStanzaId(stanzaId)
                }
            }
        } else {
            // Every other type goes to the conference domain with the signed chatId kept as it is.
            Message(
                JidCreate.from("$chatId${ServerAddresses.INSTANCE.conferenceDomain}"),
                Message.Type.groupchat
            ).apply {
                (this@SendMessage as? NewMessage)?.message?.stanzaId?.let { stanzaId ->
                    if (stanzaId.isNotEmpty()) setStanzaId(stanzaId)
                }
            }
        }
    }
}
