/*
 * Models an XMPP invite as nested objects: a Message with to, from and body, plus a list of X
 * extension elements, each of which can hold an Invite giving the inviter and reason. Only getters
 * are provided.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;
import java.util.List;

public class XMPP_InviteMessage implements Serializable{
    private Message message;

    public Message getMessage() {
        return message;
    }

    public  class Invite {

        public String from;
        public String reason;

        public String getFrom() {
            return from;
        }

        public String getReason() {
            return reason;
        }
    }
    public  class X {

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
    public  class Message {

        private String to;
        private String from;
        private String body;
        /**
         * Starts as null, so getX returns null rather than an empty list when no extension
         * elements were assigned.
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

}
