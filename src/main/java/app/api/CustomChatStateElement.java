/*
 * Serializes a chat state, tagged with a username, as a Smack extension element in the chat-states
 * namespace. The element name is the state constant's name followed by "Custom".
 * toXML(XmlEnvironment) writes that name with one username attribute as an empty element.
 */
package app.api;

import ir.melvono.baham.enums.BahamChatState;

import javax.xml.namespace.QName;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class CustomChatStateElement implements ExtensionElement {

    public final BahamChatState state;
    public final String username;

    public CustomChatStateElement(BahamChatState chatState, String username) {
        this.state=chatState;
        this.username=username;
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
        // A constant named A gives the element name ACustom, which keeps these elements apart from
        // the plain per-state names.
        return state.name()+"Custom";
    }

    @Override
    public String getNamespace() {
        return "http://jabber.org/protocol/chatstates";
    }

    @Override
    public XmlStringBuilder toXML(XmlEnvironment xmlEnvironment) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // The attribute must be added before closeEmptyElement, because closing ends the open tag.
        xml.attribute("username", username);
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
