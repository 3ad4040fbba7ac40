/*
 * Models a chat message as plain objects. It holds from, to, id, lang and type strings, a Body
 * with text content and a namespace, and an Event with Items that carry a node and an untyped
 * item. No setters exist, and the nested classes are non-static and Serializable, like the outer
 * class.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class Message implements Serializable {
    private Body body;
    private Event event;
    private String from;
    private String id;
    private String lang;
    private String to;
    private String type;

    public class Items implements Serializable {
        /**
         * Declared as Object, so its shape varies. MUC_StanzaMessage converts it by serializing it
         * to JSON and parsing that into a concrete item class.
         */
        private Object item;
        private String node;

        public Object getItem() {
            return this.item;
        }

        public String getNode() {
            return this.node;
        }
    }

    public Body getBody() {
        return this.body;
    }

    public Event getEvent() {
        return this.event;
    }

    public String getFrom() {
        return this.from;
    }

    public String getId() {
        return this.id;
    }

    public String getLang() {
        return this.lang;
    }

    public String getTo() {
        return this.to;
    }

    public String getType() {
        return this.type;
    }

    public class Event implements Serializable {
        private Items items;
        private String xmlns;

        public Items getItems() {
            return this.items;
        }

        public String getXmlns() {
            return this.xmlns;
        }
    }

    public class Body implements Serializable {
        private String content;

        public String getContent() {
            return this.content;
        }

        public String getXmlns() {
            return this.xmlns;
        }

        private String xmlns;
    }
}
