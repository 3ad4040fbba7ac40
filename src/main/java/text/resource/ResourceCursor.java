/*
 * Adds to JidAddress a getter for an EntityBareJid and a conversion to ResourceEditable.
 */
package text.resource;

import xmpp.jid.EntityBareJid;

public interface ResourceCursor extends JidAddress {
    EntityBareJid getBareJid();

    ResourceEditable toEditable();
}
