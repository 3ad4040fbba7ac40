/*
 * Serializable model of an XMPP invite message: a Message with body, sender, recipient and a list
 * of X entries, each carrying a jid and an Invite with its own sender and reason. All nested types
 * are non-static inner classes, so each instance is tied to its enclosing object.
 */
package ir.melvono.baham.model;

import java.io.Serializable;
import java.util.List;

public class XMPP_InviteMessage implements Serializable {
    private Message message;

    public Message getMessage() {
        return message;
    }

    public class Invite {
        public String from;
        public String reason;

        public String getFrom() {
            return from;
        }

        public String getReason() {
            return reason;
        }
    }

    public class Message {
        private String body;
        private String from;
        private String to;
        /**
         * null when no entries are present, so callers of getX must handle null as well as an
         * empty list.
         */
        private List<X> x = null;

        public String getBody() {
            return body;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public List<X> getX() {
            return x;
        }
    }

    public class X {
        public String jid;
        private Invite invite;
        private String xmlns;

        public Invite getInvite() {
            return invite;
        }

        public String getJid() {
            return jid;
        }
    }

}
