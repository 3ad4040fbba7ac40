/*
 * Wraps the raw XML content of an XMPP stanza and turns any room subscriptions it contains into
 * local objects. getSubscriptionsInfo parses content through MucRoomsResult, copies each
 * subscription's jid into a new Subscription, and nests the list in Subscriptions and then
 * SubscriptionsList. getPacketInfo tags that result with an ItemType inside a msgInfo, using None
 * with a null payload when nothing parses.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;
import java.util.ArrayList;

import ir.melvono.baham.model.MucRoomsResult;

public class XMPP_CustomStanza implements Serializable {
    /**
     * Pairs a type tag with a payload: data is a SubscriptionsList when itemType is Subscriptions
     * and null when it is None.
     */
    public class msgInfo {
        private ItemType itemType;
        private Object data;

        public msgInfo(ItemType itemType, Object data) {
            this.itemType = itemType;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public ItemType getItemType() {
            return itemType;
        }
    }

    public enum ItemType {
        Subscriptions,
        None
    }

    public class SubscriptionsList {
        private Subscriptions subscriptions;

        public Subscriptions getSubscriptions() {
            return subscriptions;
        }
    }

    public class Subscriptions implements Serializable {
        private String xmlns;
        private ArrayList<Subscription> subscription = null;

        public ArrayList<Subscription> getSubscription() {
            return subscription;
        }
    }

    public class Subscription implements Serializable {
        public String jid;

        public String getJid() {
            return  jid;
        }

        public String getGroupName(){
            return jid==null?"":jid.split("@")[0];
        }
    }

    public class Iq implements Serializable {

        public String from;
        public String id;
        public String to;
        public String type;

        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getTo() {
            return to;
        }

        public String getType() {
            return type;
        }

    }
    public String content;
    public Iq iq;

    public String getContent() {
        return content;
    }

    public Iq getIq() {
        return iq;
    }

    public msgInfo getPacketInfo() {
        // Calls getSubscriptionsInfo twice, so the content is parsed twice and the returned
        // payload comes from the second parse.
        if (getSubscriptionsInfo() != null)
            return new msgInfo(ItemType.Subscriptions, getSubscriptionsInfo());
        else return new msgInfo(ItemType.None, null);
    }

    /**
     * Returns null when the content holds no parsable subscription (the same parse as
     * ir.melvono.baham.model.XMPP_CustomStanza).
     */
    public SubscriptionsList getSubscriptionsInfo() {
        MucRoomsResult mucRoomsResult = MucRoomsResult.createFromXml(content);
        // Each level is checked, so a missing result, subscriptions element or subscription list
        // all give null rather than an exception.
        if (mucRoomsResult == null || mucRoomsResult.getSubscriptions() == null
                || mucRoomsResult.getSubscriptions().getSubscription() == null)
            return null;
        ArrayList<Subscription> subscriptionList = new ArrayList<>();
        // Copies only the jid and keeps the parsed order; an empty parsed list still yields a
        // non-null SubscriptionsList with an empty list.
        for (MucRoomsResult.Subscription found : mucRoomsResult.getSubscriptions().getSubscription()) {
            Subscription subscription = new Subscription();
            subscription.jid = found.getJid();
            subscriptionList.add(subscription);
        }
        // The outer class can assign the private fields of its inner classes directly, which is
        // how the nested result is built without setters.
        Subscriptions subscriptions = new Subscriptions();
        subscriptions.subscription = subscriptionList;
        SubscriptionsList subscriptionsList = new SubscriptionsList();
        subscriptionsList.subscriptions = subscriptions;
        return subscriptionsList;
    }
}
