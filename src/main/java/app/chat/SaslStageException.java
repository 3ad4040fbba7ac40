/*
 * Checked Smack exception that ensureLoginPossible throws when this connection can no longer log
 * in.
 */
package app.chat;

import org.jivesoftware.smack.SmackException;

public final class SaslStageException extends SmackException {
    public SaslStageException() {
        super("XMPP stream is past the SASL stage; login() is no longer possible on this connection");
    }
}
