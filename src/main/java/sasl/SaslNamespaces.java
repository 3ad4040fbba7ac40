package sasl;

import org.jivesoftware.smack.sasl.packet.SaslNonza;

/**
 * Returns the SASL namespace for any SASL nonza.
 */
public abstract class SaslNamespaces {

    public static String getNamespace(SaslNonza packet) {
        // Every nonza gets the same namespace; the packet argument is never read.
        return "urn:ietf:params:xml:ns:xmpp-sasl";
    }

}
