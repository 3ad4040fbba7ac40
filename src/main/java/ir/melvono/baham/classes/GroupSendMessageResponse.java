/*
 * Pairs a local message id string with a numeric message id; neither field has a setter.
 */
package ir.melvono.baham.classes;

public class GroupSendMessageResponse {
    private String LocalMessageID;
    private long MessageID;

    public String getLocalMessageID() {
        return this.LocalMessageID;
    }

    public long getMessageID() {
        return this.MessageID;
    }
}
