package ir.melvono.baham.interfaces;

import java.util.ArrayList;

import ir.melvono.baham.classes.XMPP_CustomStanza;

/**
 * Group (multi-user chat) events from the XMPP connection.
 */
public interface OnMucEventListener {
    void onGroupCreated(String gid);

    void onMyGroupsRECV(ArrayList<XMPP_CustomStanza.Subscription> subs);
}
