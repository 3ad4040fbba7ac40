package ir.melvono.baham.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An emoji pack of the store. active is tri-state: null when the user has not added the pack,
 * true when it is in use, false when added but switched off.
 */
public class CustomEmojiPack implements Serializable {
    @Expose
    @SerializedName("sID")
    private long id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private int price;
    @Expose
    @SerializedName("golden")
    private boolean golden;
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("emojies")
    private ArrayList<CustomAttr> emojies;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean getGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public ArrayList<CustomAttr> getEmojies() {
        return emojies;
    }

    public void setEmojies(ArrayList<CustomAttr> emojies) {
        this.emojies = emojies;
    }
}
