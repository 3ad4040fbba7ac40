package ir.melvono.baham.smack;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * A chat-state notification (XEP-0085 namespace) whose element is named after the state, such as
 * {@code <composing xmlns='http://jabber.org/protocol/chatstates'/>}; the app's own states travel
 * the same way, so the receiver reads the state back from the element name.
 */
public class ChatStateExtension implements ExtensionElement {
    public static final String NAMESPACE = "http://jabber.org/protocol/chatstates";

    private final BahamChatState state;

    public ChatStateExtension(BahamChatState state) {
        this.state = state;
    }

    public BahamChatState getChatState() {
        return state;
    }

    @Override
    public String getElementName() {
        return state.name();
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML(XmlEnvironment enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this, enclosingNamespace);
        xml.closeEmptyElement();
        return xml;
    }
}
