/*
 * Serializable share payload: URL, text, a MediaTypes type that defaults to Text, optional
 * PostInfo, and message attributes kept as JSON text. The two setMessageAttrs overloads turn
 * either a MessageAttrs object or a character sequence into that JSON through the shared
 * GsonHolder instance.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.MediaTypes;

import java.io.Serializable;

import app.api.GsonHolder;

public class mShareData implements Serializable {
    /**
     * All three start as ""; messageAttrs holds serialized JSON, not a MessageAttrs object.
     */
    private String URL = "", Text = "", messageAttrs = "";
    private MediaTypes Type = MediaTypes.Text;
    private PostInfo postInfo = null;

    public String getMessageAttrs() {
        return messageAttrs;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public String getText() {
        return Text == null ? "" : Text;
    }

    public MediaTypes getType() {
        return Type;
    }

    public String getURL() {
        return URL == null ? "" : URL;
    }

    public void setMessageAttrs(MessageAttrs messageAttrs) {
        // Gson writes a null argument as the text "null", which is then stored.
        this.messageAttrs = GsonHolder.getGson().toJson(messageAttrs);
    }

    public void setMessageAttrs(CharSequence messageAttrs) {
        // The character sequence is first turned into a MessageAttrs by
        // MessageAttrs.Companion.create, and that object is then serialized.
        this.messageAttrs = GsonHolder.getGson().toJson(MessageAttrs.Companion.create(messageAttrs));
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setType(MediaTypes type) {
        Type = type;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
