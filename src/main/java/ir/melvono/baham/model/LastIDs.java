/*
 * Holds the latest ids and notices fetched together: a top message, a notification, two id strings
 * and a gift value. Getters supply defaults so callers rarely see null: "0" for ids, empty strings
 * for text, and an empty TopMSG when none is set.
 */
package ir.melvono.baham.model;

public class LastIDs {
    private TopMSG TopMSG;
    private NotificationObject Notification;
    private String shake2gift;
    private String LSPID;
    private String LSID;

    public String getLSID() {
        return LSID == null ? "0" : LSID;
    }

    public String getLSPID() {
        return LSPID == null ? "0" : LSPID;
    }

    public NotificationObject getNotification() {
        return Notification;
    }

    public String getShake2gift() {
        return shake2gift == null ? "" : shake2gift;
    }

    public TopMSG getTopMSG() {
        // When no top message is set, each call builds a fresh empty TopMSG, whose getters then
        // return "0" and empty strings.
        return TopMSG == null ? new TopMSG() : TopMSG;
    }

    /**
     * Inner non-static class, so each instance is tied to an enclosing LastIDs.
     */
    public class TopMSG {
        private String id;
        private String message;
        private String link;

        public String getId() {

            return id == null ? "0" : id;
        }

        public String getLink() {
            return link == null ? "" : link;
        }

        public String getMessage() {
            return message == null ? "" : message;
        }
    }
}
