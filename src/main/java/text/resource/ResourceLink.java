/*
 * Adds to JidAddress a single getter that returns a LocalpartJid.
 */
package text.resource;

import xmpp.jid.LocalpartJid;

public interface ResourceLink extends JidAddress {
    LocalpartJid getLocalpartJid();
}
