/*
 * Wraps a JID localpart that has been prepared by StringPrep and has passed the length check.
 * fromString uses the default context.
 */
package xmpp.jid;

import org.jxmpp.JxmppContext;

import xmpp.stringprep.StringPrep;
import org.jxmpp.stringprep.XmppStringprepException;

public class LocalpartJid extends AbstractJid {

    /**
     * Made through the constructor, which skips the length check that would reject an empty
     * string.
     */
    public static final LocalpartJid EMPTY = new LocalpartJid("");

    public LocalpartJid(String localpart) {
        super(localpart);
    }

    public static LocalpartJid fromString(String localpart) throws XmppStringprepException {
        return fromStringWithMapper(localpart, JxmppContext.getDefaultContext());
    }

    public static LocalpartJid fromStringWithMapper(String localpart, JxmppContext mapper) throws XmppStringprepException {
        String prepared = StringPrep.prepareLocalpart(localpart, mapper);

        checkValidLength(prepared);

        return new LocalpartJid(prepared);
    }

}
