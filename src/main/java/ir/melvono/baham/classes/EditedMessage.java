/*
 * Serializable pair of a stanza and a text, held by Extra_Data for edited messages; the
 * no-argument constructor leaves both null.
 */
package ir.melvono.baham.classes;

import java.io.Serializable;

public class EditedMessage implements Serializable {
    private String stanza;
    private String text;

    public EditedMessage(String stanza, String text) {
        this.stanza = stanza;
        this.text = text;
    }

    public EditedMessage() {
    }

    public String getStanza() {
        return stanza;
    }

    public String getText() {
        return text;
    }
}
