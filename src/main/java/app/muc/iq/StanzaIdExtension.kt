package app.muc.iq

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/** `<stanza-id id='…' xmlns='urn:xmpp:sid:0'/>` (XEP-0359): names the room message a stanza refers to. */
class StanzaIdExtension(val stanzaId: String) : ExtensionElement {
    override fun getElementName() = "stanza-id"
    override fun getNamespace() = "urn:xmpp:sid:0"
    override fun toXML(xmlEnvironment: XmlEnvironment?): XmlStringBuilder =
        XmlStringBuilder(this, xmlEnvironment).attribute("id", stanzaId).closeEmptyElement()
}
