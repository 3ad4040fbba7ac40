/*
 * Holds one server reply: a message id, data text, a link, an error code and an action. The raw
 * string in str marks the object as filled. Getters turn a missing action into none and missing
 * data into "".
 */
package ir.melvono.baham.classes;

public class ServerJson {
    private String MID, Data, link;
    private Integer error;
    private Action action;
    private String str;

    public boolean isServerJson() {
        return str != null;
    }

    public boolean IsError() {
        // True only for the code -1. error is unboxed here, so it must be set before this is
        // called.
        return error == -1;
    }

    public Action getAction() {
        return action == null ? Action.none : action;
    }

    public String getData() {
        return Data == null ? "" : Data;
    }

    public Integer getError() {
        return error;
    }

    public String getLink() {
        return link;
    }

    public int getMID() {
        // An empty MID reads as 0. Other text goes through Integer.valueOf, so "12" gives 12 and
        // non-numeric text throws NumberFormatException.
        return Integer.valueOf(MID.isEmpty() ? "0" : MID);
    }

    public String getStr() {
        return str;
    }

    public String getStringMID() {
        return MID;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public enum Action {
        open_link,
        none
    }

}
