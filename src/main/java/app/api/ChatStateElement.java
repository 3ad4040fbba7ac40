/*
 * Serializes a chat state as a Smack extension element. The element name is the name of the given
 * BahamChatState constant, and the namespace is the chat-states protocol namespace.
 * toXML(XmlEnvironment) writes it as an empty element with no attributes or children.
 */
package app.api;

import ir.melvono.baham.enums.BahamChatState;

import javax.xml.namespace.QName;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class ChatStateElement implements ExtensionElement {

    /**
     * Fixed at construction; the name of this constant becomes the XML element name.
     */
    public final BahamChatState state;

    public ChatStateElement(BahamChatState chatState) {
        this.state=chatState;
    }

    @Override
    public CharSequence toXML() {
        return ExtensionElement.super.toXML();
    }

    @Override
    public CharSequence toXML(String s) {
        return ExtensionElement.super.toXML(s);
    }

    @Override
    public String getElementName() {
        return state.name();
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/chatstates";
    }

    @Override
    public XmlStringBuilder toXML(XmlEnvironment xmlEnvironment) {
        // The builder opens the tag from getElementName and getNamespace; closing it empty leaves
        // no body.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.closeEmptyElement();
        return xml;
    }

    @Override
    public QName getQName() {
        return ExtensionElement.super.getQName();
    }

    @Override
    public String getLanguage() {
        return ExtensionElement.super.getLanguage();
    }
}
