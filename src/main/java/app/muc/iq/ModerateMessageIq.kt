package app.muc.iq

import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.Jid

/**
 * The moderator's request to a room (XEP-0425) to retract the message with [stanzaId]:
 * `<moderate id='…' xmlns='urn:xmpp:message-moderate:1'><retract xmlns='urn:xmpp:message-retract:1'/><reason>…</reason></moderate>`.
 */
class ModerateMessageIq(
    private val stanzaId: String,
    private val reason: String?,
    room: Jid
) : IQ("moderate", "urn:xmpp:message-moderate:1") {
    init {
        type = Type.set
        to = room
    }

    override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
        xml.attribute("id", stanzaId)
        xml.rightAngleBracket()
        xml.halfOpenElement(RetractExtension.ELEMENT).xmlnsAttribute(RetractExtension.NAMESPACE).closeEmptyElement()
        xml.optElement("reason", reason)
        return xml
    }
}
