/*
 * Read-only result of sending a group message, pairing the local message id with the numeric
 * message id.
 */
package ir.melvono.baham.model;

public class GroupSendMessageResponse {
    public String getLocalMessageID() {
        return LocalMessageID;
    }

    private String LocalMessageID;
    private long MessageID;

    public long getMessageID() {
        return MessageID;
    }
}
