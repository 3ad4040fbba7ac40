/*
 * Holds last-seen id strings, a notification, a shake2gift string and a top message. The getters
 * substitute defaults for missing values: "0" for the ids and an empty string for text.
 * getNotification alone may return null.
 */
package ir.melvono.baham.classes;

public class LastIDs {
    private String LSID;
    private String LSPID;
    private NotificationObject Notification;
    private String shake2gift;
    private TopMSG TopMSG;

    public class TopMSG {
        private String id;
        private String link;
        private String message;

        public String getId() {
            return this.id == null ? "0" : this.id;
        }

        public String getLink() {
            return this.link == null ? "" : this.link;
        }

        public String getMessage() {
            return this.message == null ? "" : this.message;
        }
    }

    public String getLSID() {
        return this.LSID == null ? "0" : this.LSID;
    }

    public String getLSPID() {
        return this.LSPID == null ? "0" : this.LSPID;
    }

    public NotificationObject getNotification() {
        return this.Notification;
    }

    public String getShake2gift() {
        return this.shake2gift == null ? "" : this.shake2gift;
    }

    public TopMSG getTopMSG() {
        // Returns a fresh empty TopMSG instead of null, without storing it. Its getters then yield
        // "0", "" and "", so callers can chain calls without null checks.
        return this.TopMSG == null ? new TopMSG() : this.TopMSG;
    }
}
