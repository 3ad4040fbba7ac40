package xmpp.stringprep;

import org.jxmpp.JxmppContext;
import org.jxmpp.stringprep.XmppStringPrepUtil;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Prepares the parts of an XMPP address with the stringprep profiles of the given context.
 */
public final class StringPrep {
    private StringPrep() {
    }

    public static String prepareLocalpart(String localpart, JxmppContext context) throws XmppStringprepException {
        return XmppStringPrepUtil.localprep(localpart, context);
    }

    public static String prepareDomain(String domain, JxmppContext context) throws XmppStringprepException {
        return XmppStringPrepUtil.domainprep(domain, context);
    }

    /** A bare address "local@domain": each side is prepared by its own profile. */
    public static String prepareEntity(String jid, JxmppContext context) throws XmppStringprepException {
        int at = jid == null ? -1 : jid.indexOf('@');
        if (at <= 0) throw new XmppStringprepException(jid, "An entity address needs a localpart before '@'");
        return prepareLocalpart(jid.substring(0, at), context) + "@" + prepareDomain(jid.substring(at + 1), context);
    }
}
