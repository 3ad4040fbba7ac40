/*
 * Holds a coin product's SKU, price, discount, title, gift text, coin amount and flags. It
 * implements Parcelable so it can be passed between Android components. The two public
 * constructors fill only some fields, and the rest stay null or 0 until setters or parceling
 * supply them.
 */
package ir.melvono.baham.classes;

import android.os.Parcel;
import android.os.Parcelable;

import ir.melvono.baham.enums.CoinType;

public class Coin implements Parcelable {
    private String SKU;
    private String Price;
    private String Discount;
    private int Special;
    private String Title;
    private String Gift;
    private int Coin;
    private int EnGift;
    private String Type;
    private int tax;
    private String PicLocation;

    /**
     * EnGift, tax, PicLocation and Type are not set here, so Type stays null for an instance built
     * this way.
     */
    public Coin(String gift, String price, String discount, String SKU, int special, String title, int coin) {
        Gift = gift;
        Price = price;
        Discount = discount;
        this.SKU = SKU;
        Special = special;
        Title = title;
        Coin = coin;

    }

    public int getCoin() {
        return Coin;
    }

    public String getDiscount() {
        return Discount;
    }

    public int getEnGift() {
        return EnGift;
    }

    public String getGift() {
        return Gift==null?"":Gift;
    }

    public String getPicLocation() {
        return PicLocation;
    }

    /**
     * A null price reads as "0", not the "" that getGift uses.
     */
    public String getPrice() {
        return Price==null?"0":Price;
    }

    public String getSKU() {
        return SKU;
    }

    public int getSpecial() {
        return Special;
    }

    /**
     * Only tax == 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean getTax() {
        return tax==1;
    }

    public String getTitle() {
        return Title;
    }

    public CoinType getCoinType() {
        // valueOf throws if Type is null or names no CoinType constant; Type is set in this class
        // only when read from the parcel.
        return CoinType.valueOf(Type);
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setEnGift(int enGift) {
        EnGift = enGift;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    protected Coin(Parcel in) {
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
     * Sets only price and SKU; everything else stays null or 0, so getTitle and getPicLocation
     * return null.
     */
    public Coin(String price, String SKU) {
        Price = price;
        this.SKU = SKU;
    }


}
