/*
 * Serializable model of an XMPP stanza: iq header attributes plus raw XML content.
 * getSubscriptionsInfo parses content through MucRoomsResult.createFromXml and copies each
 * subscription jid into this class's own Subscriptions and SubscriptionsList holders.
 * getPacketInfo wraps the result in a msgInfo tagged Subscriptions, or returns None with null data
 * when nothing is found. Every call parses content again and builds new objects.
 */
package ir.melvono.baham.model;

import java.io.Serializable;
import java.util.ArrayList;

public class XMPP_CustomStanza implements Serializable {
    public Iq iq;
    public String content;

    public String getContent() {
        return content;
    }

    public Iq getIq() {
        return iq;
    }

    public msgInfo getPacketInfo() {

        // On success the content is parsed twice, once for the test and once for the value, giving
        // two separate but equal SubscriptionsList objects.
        return getSubscriptionsInfo() != null ?
                new msgInfo(ItemType.Subscriptions, getSubscriptionsInfo()) :
                new msgInfo(ItemType.None, null);
    }

    public SubscriptionsList getSubscriptionsInfo() {
        // A null result from the parser ends the lookup with null.
        MucRoomsResult mucRoomsResult = MucRoomsResult.createFromXml(content);
        if(mucRoomsResult==null)
            return null;

        MucRoomsResult.Subscriptions SR_subscriptions = mucRoomsResult.getSubscriptions();
        // Both the subscriptions element and its list must be present; otherwise null is returned,
        // the same as for a failed parse.
        if (SR_subscriptions != null && SR_subscriptions.getSubscription() != null) {
            SubscriptionsList subscriptionsList = new SubscriptionsList();
            Subscriptions subscriptions = new Subscriptions();
            ArrayList<Subscription> subscriptionList = new ArrayList<>();
            // Only the jid is copied; an empty source list still yields a SubscriptionsList
            // holding an empty list.
            for (MucRoomsResult.Subscription SR_subscription : SR_subscriptions.getSubscription()) {
                Subscription subscription = new Subscription();
                subscription.jid = SR_subscription.getJid();
                subscriptionList.add(subscription);
            }
            // These setters take the target object explicitly, and here the target is the same
            // instance the method is called on.
            subscriptions.setSubscription(subscriptions, subscriptionList);
            subscriptionsList.setSubscriptions(subscriptionsList, subscriptions);
            return subscriptionsList;
        }
        return null;
    }

    public enum ItemType {
        Subscriptions,
        None
    }

    /**
     * Pairs an ItemType with its payload: a SubscriptionsList for Subscriptions, and null for
     * None.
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

    public class Subscriptions implements Serializable {
        private String xmlns;
        /**
         * Stays null until setSubscription runs.
         */
        private ArrayList<Subscription> subscription = null;

        /**
         * A setter that takes the target object, because the field is private to this inner
         * class.
         */
        public void setSubscription(Subscriptions subscriptions, ArrayList subscription) {
            subscriptions.subscription = subscription;
        }

        public ArrayList<Subscription> getSubscription() {
            return subscription;
        }
    }

    public class SubscriptionsList {
        private Subscriptions subscriptions;

        public void setSubscriptions(SubscriptionsList list, Subscriptions subscriptions) {
            list.subscriptions = subscriptions;
        }

        public Subscriptions getSubscriptions() {
            return subscriptions;
        }
    }

    public class Subscription implements Serializable {
        public String jid;

        /**
         * Returns the text before the first '@', e.g. "abc@xyz" gives "abc"; a jid without '@' is
         * returned whole, and a null jid gives "".
         */
        public String getGroupName() {
            if (jid != null) {
                String[] j = jid.split("@");
                return j[0];
            } else
                return "";
        }

        public String getJid() {
            return jid;
        }


    }

    /**
     * Plain holder of the iq attributes, whose public fields can be read directly or through the
     * getters.
     */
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
}
