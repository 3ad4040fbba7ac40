package ir.melvono.baham.classes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import o.a.a.b;

/**
 * Wraps an XMPP stanza whose XML payload is held as a string in content.
 */
public class XMPP_CustomStanza implements Serializable {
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

    /**
     * Parses content twice when subscriptions are present, once for the check and once for the
     * result.
     */
    public msgInfo getPacketInfo() {
        if (getSubscriptionsInfo() != null)
            return new msgInfo(ItemType.Subscriptions, getSubscriptionsInfo());
        else return new msgInfo(ItemType.None, null);
    }

    /**
     * Returns null when neither path yields a parsable subscription list.
     */
    public SubscriptionsList getSubscriptionsInfo() {
        try {
            Gson gson = new GsonBuilder().create();
            b.b_2 xml = new b.b_2(content);
            xml.k("content/subscription");
            // The selected XML node is turned into JSON text and mapped onto SubscriptionsList by
            // Gson.
            return gson.fromJson(xml.j().toString(), new TypeToken<SubscriptionsList>() {
            }.getType());
        } catch (Exception xt) {
            // retry with the subscriptions element as the root
            try {
                Gson gson = new GsonBuilder().create();
                b.b_2 xml = new b.b_2(content);
                xml.k("/subscriptions/subscription");
                return gson.fromJson(xml.j().toString(), new TypeToken<SubscriptionsList>() {
                }.getType());

            } catch (Exception e) {
                // Any failure on the second path, including a null content, ends in null rather
                // than an exception.
                return null;
            }
        }
    }
}
