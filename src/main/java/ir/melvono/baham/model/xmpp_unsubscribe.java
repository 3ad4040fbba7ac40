/*
 * Holds an unsubscribe payload as a non-static inner Unsubscribe object with jid, nick and xmlns
 * strings, each read through a getter.
 */
package ir.melvono.baham.model;

public class xmpp_unsubscribe {
	private Unsubscribe unsubscribe;

    public Unsubscribe getUnsubscribe() {
        return unsubscribe;
    }

    public class Unsubscribe {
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

}
