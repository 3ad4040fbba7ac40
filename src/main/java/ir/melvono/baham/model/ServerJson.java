/*
 * Maps a server JSON reply through the Gson keys str, action, link, Data, error and MID, and is
 * Serializable so it can be passed along whole. The getters supply defaults: a missing action
 * reads as none and missing Data as "".
 */
package ir.melvono.baham.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerJson implements Serializable {

    @SerializedName("str")
    private String str;
    @SerializedName("action")
    private Action action;
    @SerializedName("link")
    private String link;
    @SerializedName("Data")
    private String Data;
    @SerializedName("error")
    private Integer error;
    @SerializedName("MID")
    private String MID;

    public boolean isServerJson() {
        // The presence of the str key marks the payload as this format; an empty string still
        // counts.
        return str != null;
    }

    public boolean IsError() {
        // True only when error is present and exactly -1; any other code, including 0, does not
        // count as an error here.
        return error != null && error == -1;
    }

    public Action getAction() {
        return (action == null) ? Action.none : action;
    }

    public String getData() {
        return (Data == null) ? "" : Data;
    }

    public Integer getError() {
        return error;
    }

    public String getStringMID() {
        return MID;
    }

    public int getMID() {
        // A null or empty MID gives 0, "12" gives 12, and a non-numeric MID such as "abc" makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(TextUtils.isEmpty(MID) ? "0" : MID);
    }

    public String getLink() {
        return link;
    }

    public String getStr() {
        return str;
    }


    public void setAction(Action action) {
        this.action = action;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    /**
     * The SerializedName values are the JSON strings. Gson reads a string matching neither
     * constant as null, which getAction then turns into none.
     */
    public enum Action {
        @SerializedName("open_link")
        open_link,
        @SerializedName("none")
        none,

    }
}
