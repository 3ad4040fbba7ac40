/*
 * Gson-mapped extra data for a story: background, image, id, type, text and text color. Each field
 * is bound to a short JSON key by @SerializedName and marked @Expose for Gson setups that map only
 * exposed fields.
 */
package ir.melvono.baham.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.melvono.baham.enums.StoryType;

import java.io.Serializable;

public class StoryExtra implements Serializable {
    @Expose
    @SerializedName("bg")
    int bg;
    @Expose
    @SerializedName("img")
    String img;
    @Expose
    @SerializedName("id")
    String id;
    /**
     * Starts as TEXT, so a story whose type is never set counts as text.
     */
    @Expose
    @SerializedName("tp")
    StoryType tp = StoryType.TEXT;
    @Expose
    @SerializedName("txt")
    String txt;
    @Expose
    @SerializedName("tColor")
    int tColor;

    public int getBg() {
        return bg;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public StoryType getTp() {
        // A null type, such as one passed to setTp, reads as UNSUPPORTED.
        return tp == null ? StoryType.UNSUPPORTED : tp;
    }

    public String getTxt() {
        return txt == null ? "" : txt;
    }

    public int gettColor() {
        return tColor;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTp(StoryType tp) {
        this.tp = tp;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void settColor(int tColor) {
        this.tColor = tColor;
    }


}
