/*
 * Parses a bare entity JID: it prepares the text with StringPrep, then checks the byte length.
 * fromString uses the default context.
 */
package xmpp.jid;

import org.jxmpp.JxmppContext;
import org.jxmpp.util.XmppStringUtils;

import xmpp.stringprep.StringPrep;
import org.jxmpp.stringprep.XmppStringprepException;

public class EntityBareJid extends AbstractJid {

    /**
     * Wraps the string as is, with no preparation or length check.
     */
    public EntityBareJid(String jid) {
        super(jid);
    }

    public static EntityBareJid fromString(String jid) throws XmppStringprepException {
        return fromStringWithMapper(jid, JxmppContext.getDefaultContext());
    }

    public static EntityBareJid fromStringWithMapper(String jid, JxmppContext mapper) throws XmppStringprepException {
        String prepared = StringPrep.prepareEntity(jid, mapper);

        checkValidLength(prepared);

        return new EntityBareJid(prepared);
    }

    public static EntityBareJid fromUnescapedString(String unescapedJid) throws XmppStringprepException {
        // Splits at the last '@', so for "a@b@host" only "a@b" is escaped and "@host" is kept.
        int atIndex = unescapedJid.lastIndexOf('@');
        // With no '@', the whole input is parsed unchanged, without escaping.
        if (atIndex < 0) {
            return fromString(unescapedJid);
        }
        return fromString(XmppStringUtils.escapeLocalpart(unescapedJid.substring(0, atIndex))
                + unescapedJid.substring(atIndex));
    }
}
