package app.muc.iq

import org.jivesoftware.smack.packet.ExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.XmlStringBuilder

/** `<retract xmlns='urn:xmpp:message-retract:1'/>` (XEP-0424): asks that a sent message be retracted. */
class RetractExtension private constructor() : ExtensionElement {
    override fun getElementName() = ELEMENT
    override fun getNamespace() = NAMESPACE
    override fun toXML(xmlEnvironment: XmlEnvironment?): XmlStringBuilder =
        XmlStringBuilder(this, xmlEnvironment).closeEmptyElement()

    companion object {
        const val ELEMENT = "retract"
        const val NAMESPACE = "urn:xmpp:message-retract:1"

        @JvmStatic
        fun create() = RetractExtension()
    }
}
