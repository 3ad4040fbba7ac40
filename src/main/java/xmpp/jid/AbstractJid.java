/*
 * Base for JID types that wrap one string and act as a CharSequence over it. equals compares the
 * string with the other object's toString(), so a JID equals any object with the same text.
 * hashCode matches String's.
 */
package xmpp.jid;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.jxmpp.stringprep.XmppStringprepException;

public abstract class AbstractJid implements CharSequence, Serializable {

    public final String value;

    public AbstractJid(String value) {
        this.value = value;
    }

    public static void checkValidLength(String jid) throws XmppStringprepException {
        // Counts UTF-8 bytes, not chars, so 400 three-byte characters make 1200 bytes and fail the
        // 1023 limit.
        byte[] domainba = jid.getBytes(StandardCharsets.UTF_8);
        if (domainba.length > 1023) {
            throw new XmppStringprepException(jid, "Given string is longer then 1023 bytes");
        }
        if (domainba.length == 0) {
            throw new XmppStringprepException(jid, "Argument can't be the empty string");
        }
    }

    @Override
    public final char charAt(int index) {
        return value.charAt(index);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;

        return value.equals(other.toString());
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final int length() {
        return value.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return value.subSequence(start, end);
    }

    @Override
    public final String toString() {
        return value;
    }
}
