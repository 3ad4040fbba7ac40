/*
 * Decides whether an XMPP login failure means the stream has moved past SASL negotiation, by
 * checking whether the connection still advertises SASL mechanisms. isLoginError and
 * checkLoginAllowed are public aliases for isSaslFailure and ensureLoginPossible.
 */
package app.chat;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public abstract class SaslLoginUtils {
    public static final boolean isLoginError(Throwable error, XMPPTCPConnection connection) {
        return isSaslFailure(error, connection);
    }

    public static final void checkLoginAllowed(XMPPTCPConnection connection) throws SaslStageException {
        ensureLoginPossible(connection);
    }

    public static final boolean hasSaslMechanisms(XMPPTCPConnection connection) {
        // A null connection counts as having no mechanisms.
        return connection != null && connection.hasFeature("mechanisms", "urn:ietf:params:xml:ns:xmpp-sasl");
    }

    public static final boolean isSaslFailure(Throwable error, XMPPTCPConnection connection) {
        boolean notificationEnabled;
        // True for any SaslStageException, and for a SmackSaslException only when the mechanisms
        // feature is gone. Any other error, null included, gives false.
        if (error instanceof SaslStageException) {
            notificationEnabled = true;
        } else {
            if (error instanceof SmackException.SmackSaslException && !hasSaslMechanisms(connection)) {
                notificationEnabled = true;
            } else {
                notificationEnabled = false;
            }
        }
        return notificationEnabled;
    }

    public static final void ensureLoginPossible(XMPPTCPConnection connection) throws SaslStageException {
        // An authenticated connection never throws; an unauthenticated one without mechanisms
        // cannot log in.
        if (!connection.isAuthenticated() && !hasSaslMechanisms(connection)) {
            throw new SaslStageException();
        }
    }

}
