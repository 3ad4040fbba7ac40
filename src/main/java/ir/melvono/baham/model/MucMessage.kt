/*
 * Holds a message stanza's fields in serializable form and rebuilds a Smack Message from them
 * through parse. The companion create handles incoming stanzas: when a Message has no body, it
 * looks for a pubsub event and reparses every payload item as a stanza. If nothing is extracted,
 * it returns the original message as a single-element list, so the list is empty only on the early
 * archive-result return.
 */
package ir.melvono.baham.model

import org.jivesoftware.smackx.mam.element.MamElements
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.stringprep.XmppStringprepException
import java.io.Serializable
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.util.PacketParserUtils
import org.jivesoftware.smack.xml.XmlPullParser
import org.jivesoftware.smackx.pubsub.EventElement
import org.jivesoftware.smackx.pubsub.ItemsExtension
import org.jivesoftware.smackx.pubsub.PayloadItem
import org.jivesoftware.smackx.pubsub.SimplePayload

class MucMessage : Serializable {
    var body: Body? = null
    var xmlns: String? = null
    var lang: String? = null
    var id: String? = null
    var from: String? = null
    var to: String? = null
    var type: String? = null

    class Body : Serializable {
        var xmlns: String? = null
        var content: String? = null

    }

    /**
     * Throws XmppStringprepException when from is null or not a valid JID; to and type are set only when
     * present.
     */
    @Throws(XmppStringprepException::class)
    fun parse(): Message {
        // The stanza id comes from id, and the language is copied even when it is null.
        return Message().also {
            it.stanzaId = id
            to?.let { t -> it.to = JidCreate.from(t) }
            it.from = JidCreate.from(from)
            type?.let { t -> it.type = Message.Type.fromString(t) }
            it.language = lang
            // A Body with null content gives an empty body string, while a missing Body leaves the
            // body unset.
            body?.let { body -> it.body = body.content ?: "" }
        }
    }

    companion object {
        fun create(it: Message): List<Message> {
            val result = mutableListOf<Message>()
            try {

                if (it.body == null) {
                    val extensions =
                        it.getExtension<EventElement>("event", EventElement.NAMESPACE)
                    extensions?.extensions?.mapNotNull { e ->
                        if (e is ItemsExtension) {
                            e.items?.mapNotNull {
                                // Inside this lambda, it is the pubsub item, not the outer
                                // message; items that are not PayloadItem are dropped.
                                if (it is PayloadItem<*>) {
                                    it
                                } else null
                            }
                        } else null
                    }?.forEach { items ->
                        items.forEach {
                            // Each item is parsed on its own, so a payload that is not a
                            // SimplePayload or that fails to parse is logged and skipped without
                            // losing the others.
                            try {
                                val parser = PacketParserUtils.getParserFor(
                                    (it.payload as SimplePayload).toXML().toString()
                                )
                                // advance to the first start tag before parsing the stanza
                                var eventType = parser.eventType
                                while (eventType != XmlPullParser.Event.START_ELEMENT) {
                                    eventType = parser.next()
                                }
                                val stanza =
                                    PacketParserUtils.parseStanza(parser, null)
                                if (stanza is Message) {
                                    result.add(stanza)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // archive (MAM) results without an event yield no messages
                    if (extensions == null) {
                        if (it.getExtension<MamElements.MamResultExtension>("result", "urn:xmpp:mam:2") != null) {
                            return result
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Example: an event with three payload items, two of which parse as messages, returns
            // those two; if none parse, or the message had a body, the original stanza is returned
            // alone.
            return result.ifEmpty {
                listOf(it)
            }
        }
    }
}
