/*
 * Holds one edit to an earlier message: the target message id, the stanza and the replacement
 * text. It is Serializable, and Extra_Data carries one in its editedMessage field.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class EditedMessage implements Serializable {
    public String messageId;
    private String stanza;
    private String newText;

    public String getNewText() {
        return newText;
    }

    public String getStanza() {
        return stanza;
    }
    public void setNewText(String newText) {
        this.newText = newText;
    }
    public EditedMessage() {
    }
    /**
     * The argument order is stanza, then messageId, then newText, which differs from the order the
     * fields are declared in.
     */
    public EditedMessage(String stanza, String messageId, String newText) {
        this.stanza = stanza;
        this.messageId = messageId;
        this.newText = newText;
    }
}
