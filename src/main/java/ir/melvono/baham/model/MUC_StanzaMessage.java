/*
 * Wraps a parsed chat stanza message and pulls out its payload by kind. The body content is JSON
 * decoded into a GroupPacket. Event items are turned back into JSON with Gson and re-read as the
 * matching inner class for a message, a subscribe or an unsubscribe. getMessagePacketInfo
 * dispatches on ItemType and returns a msgInfo pairing the type with the extracted data, or None
 * with null when the type is null or unhandled, or is a Create that carries an event.
 */
package ir.melvono.baham.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.jivesoftware.smack.packet.Stanza;

public class MUC_StanzaMessage {
    public enum ItemType {
        Subscribe, UnSubscribe, Message, Create, None, Invite
    }

    public Message message;

    public GroupPacket getGroupMessage(){

        // Requires message and its body to be present. The content must be GroupPacket JSON; null
        // content makes Gson return null.
        String m =message.getBody().getContent();
        return new Gson().fromJson(m, GroupPacket.class);
    }

    public Item_Message getMessageInfo() {
        try {
            // The item is held as an untyped Object, so it is turned back into JSON text here and
            // then parsed into the typed class.
            String json = new Gson().toJson(message.getEvent().getItems().getItem());
            return new GsonBuilder()
                    .create()
                    .fromJson(json, Item_Message.class);

        } catch (Exception ignored) {
            // Any failure, including a missing event or items, gives null instead of an exception.
            return null;
        }
    }

    public msgInfo getMessagePacketInfo(Stanza packet, ItemType itemType) {
        if (itemType != null) {
            switch (itemType) {
                case Subscribe:
                    // The data is the Subscribe payload with jid, nick and xmlns; it is read
                    // through getSubscribeInfo, which must not return null here.
                    return new MUC_StanzaMessage.msgInfo(ItemType.Subscribe, getSubscribeInfo().getSubscribe());
                case UnSubscribe:
                    return new MUC_StanzaMessage.msgInfo(ItemType.UnSubscribe, getUnSubscribeInfo().getSubscribe());
                case Create:
                    if (message.getEvent() == null) {
                        // A Create with no event reports the sender address as its data; one that
                        // has an event breaks out and ends as None.
                        return new MUC_StanzaMessage.msgInfo(ItemType.Create, packet.getFrom().toString());
                    }
                    break;
                case Message:
                    // The data is the item's nested Message, not the outer stanza message.
                    return new MUC_StanzaMessage.msgInfo(ItemType.Message, getMessageInfo().getMessage());
                default:
                    break;
            }
        }
        return new MUC_StanzaMessage.msgInfo(ItemType.None, null);
    }

    public Item_Subscribe getSubscribeInfo() {
        try {
            String json = new Gson().toJson(message.getEvent().getItems().getItem());
            return new GsonBuilder()
                    .create()
                    .fromJson(json, Item_Subscribe.class);

        } catch (Exception ignored) {
            return null;
        }
    }


    public Item_UnSubscribe getUnSubscribeInfo() {
        try {
            String json = new Gson().toJson(message.getEvent().getItems().getItem());
            return new GsonBuilder()
                    .create()
                    .fromJson(json, Item_UnSubscribe.class);

        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Lombok generates a constructor taking itemType and data in that order, plus getters for both
     * fields.
     */
    @AllArgsConstructor
    @Getter
    public class msgInfo {
        private ItemType itemType;
        private Object data;
    }

    /**
     * Its fields match the jid, nick and xmlns keys of a subscribe entry in the item JSON.
     */
    public class Subscribe implements Serializable {


        private String jid;
        private String nick;
        private String xmlns;


        public String getJid() {
            return jid;
        }


        public String getNick() {
            return nick;
        }


        public String getXmlns() {
            return xmlns;
        }
    }

    public class Item_Subscribe {


        private Subscribe subscribe;
        private String id;


        public Subscribe getSubscribe() {
            return subscribe;
        }


        public String getId() {
            return id;
        }
    }

    public class Item_UnSubscribe {


        /**
         * The JSON key is unsubscribe, yet the value reuses the Subscribe shape.
         */
        @Getter
        @SerializedName(value = "unsubscribe")
        private Subscribe subscribe;
        private String id;

        public Subscribe getSubscribe() {
            return subscribe;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Item wrapper whose message key holds a nested Message.
     */
    public class Item_Message {


        private Message message;
        private String id;


        public Message getMessage() {
            return message;
        }


        public String getId() {
            return id;
        }
    }
}
