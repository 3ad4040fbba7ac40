package app.muc.iq

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/** `<reason xmlns='urn:xmpp:message-moderate:1'>…</reason>`: why a message was moderated. */
class ReasonExtension(val text: String?) : ExtensionElement {
    override fun getElementName() = "reason"
    override fun getNamespace() = NAMESPACE
    override fun toXML(xmlEnvironment: XmlEnvironment?): XmlStringBuilder =
        XmlStringBuilder(this, xmlEnvironment).rightAngleBracket().optEscape(text).closeElement(this)

    companion object {
        const val NAMESPACE = "urn:xmpp:message-moderate:1"
    }
}

/**
 * `<moderated by='…'>` (XEP-0425): a room moderator removed a message; [id] is the occupant id it
 * carries, when it carries one.
 */
class ModeratedExtension(val by: String?, val id: String?, val reason: String?) : ExtensionElement {
    override fun getElementName() = "moderated"
    override fun getNamespace() = ReasonExtension.NAMESPACE
    override fun toXML(xmlEnvironment: XmlEnvironment?): XmlStringBuilder =
        XmlStringBuilder(this, xmlEnvironment).optAttribute("by", by).closeEmptyElement()
}

/** `<apply-to id='…' xmlns='urn:xmpp:fasten:0'>` (XEP-0422): [target] applies to the message [stanzaId]. */
class ApplyToExtension(val stanzaId: String?, val target: ModeratedExtension?) : ExtensionElement {
    override fun getElementName() = "apply-to"
    override fun getNamespace() = "urn:xmpp:fasten:0"
    override fun toXML(xmlEnvironment: XmlEnvironment?): XmlStringBuilder =
        XmlStringBuilder(this, xmlEnvironment).optAttribute("id", stanzaId).closeEmptyElement()
}
