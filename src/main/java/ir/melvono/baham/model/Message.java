/*
 * Mirrors an XMPP message in JSON form: addressing attributes, an optional event and an optional
 * body. Event holds Items, whose item is an untyped Object that MUC_StanzaMessage re-serializes
 * into the shape it expects; Body holds the text content. There are no setters or constructors, so
 * values arrive only through deserialization or reflection.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class Message implements Serializable {


    private String type;
    private String lang;
    private String to;
    private String from;
    private String id;
    /**
     * Null when the message carries no event; MUC_StanzaMessage checks this for Create.
     */
    private Event event;
    private Body body;


    public String getType() {
        return type;
    }


    public String getLang() {
        return lang;
    }


    public String getTo() {
        return to;
    }


    public String getFrom() {
        return from;
    }


    public String getId() {
        return id;
    }


    public Event getEvent() {
        return event;
    }


    public Body getBody() {
        return body;
    }

    public class Event implements Serializable {


        private String xmlns;
        private Items items;


        public Items getItems() {
            return items;
        }


        public String getXmlns() {
            return xmlns;
        }
    }

    public class Body implements Serializable {


        private String xmlns;
        private String content;


        public String getContent() {
            return content;
        }


        public String getXmlns() {
            return xmlns;
        }
    }

    public class Items implements Serializable {


        private String node;
        /**
         * Typed as Object, so Gson keeps the raw structure, as maps and lists, for later
         * conversion.
         */
        private Object item;


        public Object getItem() {
            return item;
        }


        public String getNode() {
            return node;
        }
    }
}
