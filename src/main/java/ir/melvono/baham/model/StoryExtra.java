/*
 * Carries story content for Gson under short keys (style string, id, background, type, image, text
 * and text color) and is Serializable. The @Expose marks only matter when Gson is built to require
 * them. getTp turns a null type into UNSUPPORTED and getTxt turns null text into "", while bg and
 * tColor read 0 when absent.
 */
package ir.melvono.baham.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.melvono.baham.enums.StoryType;

import java.io.Serializable;

public class StoryExtra implements Serializable {

    @Expose
    @SerializedName("bs_style")
    String attrsString = null;

    @Expose
    @SerializedName("id")
    String id;

    @Expose
    @SerializedName("bg")
    int bg;

    @Expose
    @SerializedName("tp")
    StoryType tp = StoryType.TEXT;

    @Expose
    @SerializedName("img")
    String img;

    @Expose
    @SerializedName("txt")
    String txt;

    @Expose
    @SerializedName("tColor")
    int tColor;

    public String getAttrsString() {
        return attrsString;
    }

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
        return tp == null ? StoryType.UNSUPPORTED : tp;
    }

    public String getTxt() {
        return txt == null ? "" : txt;
    }

    public int gettColor() {
        return tColor;
    }

    public void setAttrsString(String attrsString) {
        this.attrsString = attrsString;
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
