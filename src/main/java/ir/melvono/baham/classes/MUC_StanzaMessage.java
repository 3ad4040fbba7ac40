/*
 * Wraps a chat Message and decodes its parts with Gson. getGroupMessage parses the body text as a
 * GroupPacket. The event item, stored untyped in Message.Items, is written back to JSON and read
 * again as Item_Message, Item_Subscribe or Item_UnSubscribe. getMessagePacketInfo picks one of
 * these by the ItemType the caller passes and wraps the result in a msgInfo; the stanza argument
 * is used only for Create.
 */
package ir.melvono.baham.classes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

import org.jivesoftware.smack.packet.Stanza;

public class MUC_StanzaMessage {
    public Message message;

    public enum ItemType {
        Subscribe,
        UnSubscribe,
        Message,
        Create,
        None,
        Invite
    }

    public class Subscribe implements Serializable {
        private String jid;
        private String nick;
        private String xmlns;

        public String getJid() {
            return this.jid;
        }

        public String getNick() {
            return this.nick;
        }

        public String getXmlns() {
            return this.xmlns;
        }
    }

    public class Item_Message {
        private String id;
        private ir.melvono.baham.classes.Message message;

        public String getId() {
            return this.id;
        }

        public ir.melvono.baham.classes.Message getMessage() {
            return this.message;
        }
    }

    public class Item_Subscribe {
        private String id;
        private Subscribe subscribe;

        public String getId() {
            return this.id;
        }

        public Subscribe getSubscribe() {
            return this.subscribe;
        }
    }

    public class Item_UnSubscribe {
        /**
         * Maps the JSON key unsubscribe onto this field, so unsubscribe items expose the same
         * Subscribe shape as subscribe items.
         */
        @SerializedName("unsubscribe")
        private Subscribe subscribe;
        private String id;

        public String getId() {
            return this.id;
        }

        public Subscribe getSubscribe() {
            return this.subscribe;
        }
    }

    /**
     * Pairs an ItemType with untyped data. The data is a Message for Message, a Subscribe for
     * Subscribe and UnSubscribe, the sender address string for Create, and null for None.
     */
    public class msgInfo {
        private Object data;
        private ItemType itemType;

        public msgInfo(ItemType itemType, Object data) {
            this.itemType = itemType;
            this.data = data;
        }

        public Object getData() {
            return this.data;
        }

        public ItemType getItemType() {
            return this.itemType;
        }
    }

    public GroupPacket getGroupMessage() {
        // Returns null when the body content is null. A null message or body, or content that is
        // not valid JSON for GroupPacket, throws instead.
        return new Gson().fromJson(this.message.getBody().getContent(), GroupPacket.class);
    }

    public Item_Message getMessageInfo() {
        try {

            // The item is an untyped object, so it is serialized back to JSON and parsed as
            // Item_Message. Any failure, including a missing event or items, returns null.
            return new GsonBuilder().create().fromJson(new Gson().toJson(this.message.getEvent().getItems().getItem()), new TypeToken<Item_Message>() {
            }.getType());

        }catch (Exception ex){return null;}

    }

    public msgInfo getMessagePacketInfo(Stanza stanza, ItemType TypeID) {
        if (TypeID != null) {
            switch (TypeID) {
                case Message:
                    return new msgInfo(ItemType.Message, getMessageInfo().getMessage());
                case Subscribe:
                    return new msgInfo(ItemType.Subscribe, getSubscribeInfo().getSubscribe());
                case UnSubscribe:
                    return new msgInfo(ItemType.UnSubscribe, getUnSubscribeInfo().getSubscribe());
                case Create:
                    // True exactly when the message has no event, since the conditional yields 1
                    // for a null event and null otherwise. With an event present, the case breaks
                    // and falls through to None.
                    if ((this.message.getEvent() == null ? 1 : null) != null) {
                        return new msgInfo(ItemType.Create, stanza.getFrom().toString());
                    }
                    break;

            }
        }
        // Reached for a null type, None, Invite, or Create with an event present.
        return new msgInfo(ItemType.None, null);
    }

    public Item_Subscribe getSubscribeInfo() {

        try {
            // Same JSON round trip as getMessageInfo, but read as Item_Subscribe; any failure
            // returns null.
            String s = new Gson().toJson(this.message.getEvent().getItems().getItem());
            return new GsonBuilder().create().fromJson(s, new TypeToken<Item_Subscribe>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public Item_UnSubscribe getUnSubscribeInfo() {
        try {
            return new GsonBuilder().create().fromJson(new Gson().toJson(this.message.getEvent().getItems().getItem()), new TypeToken<Item_UnSubscribe>() {
            }.getType());
        }catch (Exception e) {
            return null;
        }
    }
}
