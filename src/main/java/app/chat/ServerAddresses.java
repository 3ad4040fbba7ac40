/*
 * Supplies the XMPP server name, which depends on the build type, plus fixed address strings
 * derived from one constant domain.
 */
package app.chat;

import app.config.DeveloperOptionValue;
import app.config.ReleaseOptions;
import app.helpers.DebugFlags;

import kotlin.text.Regex;

public final class ServerAddresses {
    /**
     * Instance methods are reached through this shared instance; getServerName is static.
     */
    public static final ServerAddresses INSTANCE = new ServerAddresses();

    /**
     * Debug builds take the address from DeveloperOptionValue. All other builds use the release host.
     */
    public static final String getServerName() {
        if (DebugFlags.DEBUG) {
            return DeveloperOptionValue.INSTANCE.getXmppUrl();
        }
        return ReleaseOptions.INSTANCE.getHost();
    }

    public final String getDomain() {
        return "@s4.chat.example";
    }

    public final String getFullAddress() {
        // Appends the resource part after the domain, giving the domain followed by /messenger.
        return getDomain() + "/messenger";
    }

    public final String getConferenceDomain() {
        // Replaces the at sign with the at sign plus conference., which puts the conference prefix
        // in front of the same domain.
        return new Regex("@").replace("@s4.chat.example", "@conference.");
    }
}
