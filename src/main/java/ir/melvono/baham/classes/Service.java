/*
 * Plain holder for one service entry: picture, title, special mark, discount, price, gift, extra
 * data, a type and two tint ints. Some getters swap null for a default so callers get text back.
 * Discount, price and Title come back exactly as stored, null included.
 */
package ir.melvono.baham.classes;

public class Service {
    private String PicLocation;
    private String Title;
    private String Special;
    private String Discount;
    private String price;
    private String extra_data;
    private String Gift;
    /**
     * type starts at 1 and both tints at 0 until their setters are called.
     */
    private int type = 1;
    private int tint = 0;
    private int tintLight = 0;

    public String getDiscount() {
        return Discount;
    }

    public String getExtra_data() {
        // A null extra_data, Gift or PicLocation reads as empty text.
        return extra_data == null ? "" : extra_data;
    }

    public String getGift() {
        return Gift == null ? "" : Gift;
    }

    public String getPicLocation() {
        return PicLocation == null ? "" : PicLocation;
    }

    /**
     * The price is kept as text, so any arithmetic on it needs parsing first.
     */
    public String getPrice() {
        return price;
    }

    public String getSpecial() {
        // Special falls back to "0" rather than "" when unset.
        return Special == null ? "0" : Special;
    }

    public int getTint() {
        return tint;
    }

    public int getTintLight() {
        return tintLight;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return type;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public void setGift(String gift) {
        Gift = gift;
    }

    public void setPicLocation(String picLocation) {
        PicLocation = picLocation;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSpecial(String special) {
        Special = special;
    }

    public void setTint(int tint) {
        this.tint = tint;
    }

    public void setTintLight(int tintLight) {
        this.tintLight = tintLight;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
