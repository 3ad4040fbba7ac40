/*
 * Parses a domain-only JID. A null input is rejected and one trailing dot is removed. The rest is
 * prepared with the given context and must pass the length check.
 */
package xmpp.jid;

import org.jxmpp.JxmppContext;

import xmpp.stringprep.StringPrep;
import org.jxmpp.stringprep.XmppStringprepException;

public class DomainBareJid extends AbstractJid {

    /**
     * Wraps the string as is, with no preparation or length check.
     */
    public DomainBareJid(String domainbarejid) {
        super(domainbarejid);
    }

    public static DomainBareJid fromString(String domainbarejid) throws XmppStringprepException {
        return fromStringWithMapper(domainbarejid, JxmppContext.getDefaultContext());
    }

    public static DomainBareJid fromStringWithMapper(String domainbarejid, JxmppContext mapper) throws XmppStringprepException {
        if (domainbarejid == null) throw new XmppStringprepException(domainbarejid, "Input 'domain' must not be null");

        int length = domainbarejid.length();
        // Removes one dot only, so "example.org." becomes "example.org" and "a.." becomes "a.".
        // The length > 0 test keeps charAt(-1) from running on an empty string.
        if (length > 0 && domainbarejid.charAt(length - 1) == '.') {
            domainbarejid = domainbarejid.substring(0, length - 1);
        }

        String prepared = StringPrep.prepareDomain(domainbarejid, mapper);

        checkValidLength(prepared);

        return new DomainBareJid(prepared);
    }
}
