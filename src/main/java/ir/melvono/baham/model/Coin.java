/*
 * Parcelable model of an item with a SKU, price, discount, title, gift, coin amount, picture, type
 * and tax flag. An instance comes from the full constructor, the price-and-SKU constructor or a
 * Parcel. Fields the chosen constructor does not set stay null or 0 until a setter runs. Getters
 * apply a few conversions: price defaults to "0", gift to "", the tax int becomes a boolean and
 * the Type string becomes a CoinType.
 */
package ir.melvono.baham.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.melvono.baham.enums.CoinType;

public class Coin implements Parcelable {
    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild single Coin objects
     * and arrays from a Parcel.
     */
    public static final Creator<Coin> CREATOR = new Creator<Coin>() {
        @Override
        public Coin createFromParcel(Parcel in) {
            return new Coin(in);
        }

        @Override
        public Coin[] newArray(int size) {
            return new Coin[size];
        }
    };
    private String SKU, Price, Discount, Title, Gift, PicLocation,Type;
    private int Special, Coin, EnGift, tax;

    /**
     * PicLocation, Type, EnGift and tax are not set here, so they stay null or 0.
     */
    public Coin(String Gift, String Price, String Discount, String SKU, int Special, String Title, int Coin) {
        this.Gift = Gift;
        this.Price = Price;
        this.Discount = Discount;
        this.SKU = SKU;
        this.Special = Special;
        this.Title = Title;
        this.Coin = Coin;
    }

    /**
     * The read order must match writeToParcel exactly: SKU, Price, Discount, Special, Title, Gift,
     * Coin, EnGift, PicLocation, Type, tax.
     */
    public Coin(Parcel in) {
        SKU = in.readString();
        Price = in.readString();
        Discount = in.readString();
        Special = in.readInt();
        Title = in.readString();
        Gift = in.readString();
        Coin = in.readInt();
        EnGift = in.readInt();
        PicLocation = in.readString();
        Type = in.readString();
        tax = in.readInt();
    }

    /**
     * Only price and SKU are set. getTitle, getDiscount and getPicLocation will return null until
     * a setter runs.
     */
    public Coin(String Price, String SKU) {
        this.Price = Price;
        this.SKU = SKU;
    }

    public int getCoin() {
        return Coin;
    }
    public CoinType getCoinType(){
        // Enum valueOf throws IllegalArgumentException when Type does not exactly match a CoinType
        // constant name. It throws NullPointerException when Type is null, as it is after either
        // non-Parcel constructor unless setType was called.
        return CoinType.valueOf(Type);
    }
    public String getDiscount() {
        return Discount;
    }

    public int getEnGift() {
        return EnGift;
    }

    public String getGift() {
        return (Gift == null) ? "" : Gift;
    }

    public String getPicLocation() {
        return PicLocation;
    }

    public String getPrice() {
        return (Price == null) ? "0" : Price;
    }

    public String getSKU() {
        return SKU;
    }

    public int getSpecial() {
        return Special;
    }

    public boolean getTax() {
        // Only the value 1 counts as taxed; the default 0 and every other value give false.
        return tax == 1;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public String getTitle() {
        return Title;
    }

    public void setCoin(int coin) {
        Coin = coin;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setEnGift(int enGift) {
        EnGift = enGift;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed, because Parcel's writeString and readString carry null through
        // unchanged.
        dest.writeString(SKU);
        dest.writeString(Price);
        dest.writeString(Discount);
        dest.writeInt(Special);
        dest.writeString(Title);
        dest.writeString(Gift);
        dest.writeInt(Coin);
        dest.writeInt(EnGift);
        dest.writeString(PicLocation);
        dest.writeString(Type);
        dest.writeInt(tax);
    }
}
