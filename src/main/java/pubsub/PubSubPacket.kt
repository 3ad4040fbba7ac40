/*
 * Wraps a JSON payload string in an XMPP Message whose body is the URL-encoded JSON of the packet
 * itself. With no message supplied, the constructor creates one addressed to nodeId plus the
 * conference domain. It uses groupchat type for Group packets and normal for all others. The item
 * id is taken from that message's stanza id before serializing. The parse accessors decode the
 * payload into group, reaction or channel models and return null on failure.
 */
package pubsub

import app.chat.ServerAddresses
import app.ui.viewext.fromJsonSafe
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.enums.MucPacketType
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.model.ReactionMessage
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages
import java.io.Serializable
import java.net.URLEncoder
import app.api.GsonHolder
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

class PubSubPacket(
    type: MucPacketType,
    @field:SerializedName("payload") private val payload: String,
    @field:SerializedName("nodeId") val nodeId: String,
    time: String,
    message: Message? = null
) : Serializable {
    @SerializedName("type")
    val type: String = type.toString()

    /**
     * Gson skips transient fields, so the message is left out of its own serialized body.
     */
    @Transient
    val message: Message

    /**
     * This is copied from the message's stanza id during init, and the private setter keeps it
     * fixed afterward.
     */
    @SerializedName("itemId")
    var itemId: String
        private set

    /**
     * The getter re-parses the payload on every access and overwrites the parsed stanzaId with
     * itemId.
     */
    val parseGroupMessages: GroupMessages?
        get() {
            try {
                val out =
                    payload.fromJsonSafe(GroupMessages::class.java)

                if (out != null)
                    out.stanzaId = itemId

                return out
            } catch (e: Exception) {
                return null
            }
        }


    fun parseReactionMessage(): ReactionMessage? = try {
        payload.fromJsonSafe(ReactionMessage::class.java)
    } catch (e: Exception) {
        null
    }

    val parseChannelMessages: ChanelMessages?
        get() = try {
            payload.fromJsonSafe(ChanelMessages::class.java)
        } catch (e: Exception) {
            null
        }

    /**
     * itemId must be assigned before toJson so the encoded body includes it.
     */
    init {
        var messageEx = message
        if (messageEx == null)
            messageEx = Message(
                JidCreate.from(nodeId + ServerAddresses.INSTANCE.conferenceDomain),
                if (type == MucPacketType.Group) Message.Type.groupchat else Message.Type.normal
            )
        this.message = messageEx
        this.itemId = messageEx.stanzaId
        val body = GsonHolder.gson.toJson(this)
        messageEx.body = URLEncoder.encode(body ?: "", "UTF-8")
    }

    // Set only after the message body is built, so the body carries no time
    @SerializedName("time")
    private val time: String = time

    /**
     * If the cast fails because other is null or another type, control falls to the superclass
     * identity check. time and message are never compared.
     */
    override fun equals(other: Any?): Boolean {
        try {
            val mucPacket = other as PubSubPacket
            return mucPacket.type == type && mucPacket.nodeId == nodeId && mucPacket.itemId == itemId
                    && mucPacket.payload == payload
        } catch (e: Exception) {
        }
        return super.equals(other)
    }

    /**
     * The hash uses the same four fields as equals, so equal packets hash alike.
     */
    override fun hashCode(): Int = java.util.Objects.hash(type, nodeId, itemId, payload)

    /**
     * This serializes again at call time, so unlike the body built in init, the output includes
     * time.
     */
    override fun toString(): String {
        val body = GsonHolder.gson.toJson(this)
        return URLEncoder.encode(body ?: "", "UTF-8")
    }
}
