/*
 * Describes a sticker pack and builds the web addresses of its images. The pack ID picks the
 * folder under the host from Public_Data, and the item number picks the file. getType chooses
 * between PNG files under that host and .bas files under a host where "stickers" is replaced by
 * "animatedStickers". The constructors fill different subsets of fields, and the rest keep Java
 * defaults.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.util.Public_Data;

import java.io.Serializable;

public class Sticker implements Serializable {
    private String Name;
    private int ID;
    private int Count;
    private int Price;
    private String Description;
    private String Designer;
    private String EnName;
    private String data;
    private int Discount;
    private String Active;
    private int special;
    private int sort;
    /**
     * Null until setType is called, which lets getType fall back to the ID rule.
     */
    private Type sticker_type;

    public Sticker(int ID, int Count) {
        this.ID = ID;
        this.Count = Count;
    }

    public Sticker() {

    }

    /**
     * Integer.parseInt throws NumberFormatException for text that is not a whole number, so "12"
     * works and "" fails.
     */
    public Sticker(String ID, String Name) {
        this.ID = Integer.parseInt(ID);
        this.Name = Name;
    }

    public Sticker(int _id, String _name, int _count, String _enName) {
        ID = _id;
        Name = _name;
        Count = _count;
        EnName = _enName;
    }

    public Sticker(int _id) {
        ID = _id;
    }

    /**
     * Fills the fields through the setters. The next constructor does the same and also sets
     * Active.
     */
    public Sticker(int _id, String _name, int price, int count, String description, String designer, String enName, int special, int discount) {
        setID(_id);
        setName(_name);
        setPrice(price);
        setCount(count);
        setDescription(description);
        setDesigner(designer);
        setEnName(enName);
        setSpecial(special);
        setDiscount(discount);
    }

    public Sticker(int _id, String _name, int price, int count, String description, String designer, String enName, int special, int discount, String active) {
        setID(_id);
        setName(_name);
        setPrice(price);
        setCount(count);
        setDescription(description);
        setDesigner(designer);
        setEnName(enName);
        setSpecial(special);
        setDiscount(discount);
        setActive(active);
    }

    public String getActive() {
        return Active;
    }

    public String getBigItem(int StickerId) {
        // Item numbers under 1000 are shifted up by 1000, so 7 becomes 1007 while 1200 stays 1200.
        if (StickerId < 1000) StickerId += 1000;
        // For pack 12, item 7 and host H, a normal pack gives H + "12/1007.png". An animated pack
        // gives the same path ending in .bas, under the replaced host.
        if (getType() == Type.Animated)
            return Public_Data.getStickerHost().replace("stickers", "animatedStickers") + getID() + "/" + StickerId + ".bas";
        return Public_Data.getStickerHost() + getID() + "/" + StickerId + ".png";
    }

    public int getCount() {
        return Count;
    }

    public String getData() {
        return data == null ? "" : data;
    }

    public String getDescription() {
        return Description;
    }

    public String getDesigner() {
        return Designer;
    }

    public int getDiscount() {
        return Discount;
    }

    public String getEnName() {
        return EnName;
    }

    public int getID() {
        return ID;
    }

    public String getIcon() {
        // The icon reuses the pack ID as the file name, so pack 12 gives "12/12.png", or
        // "12/12.bas" when animated.
        if (getType() == Type.Animated)
            return Public_Data.getStickerHost().replace("stickers", "animatedStickers") + getID() + "/" + getID() + ".bas";
        return Public_Data.getStickerHost() + getID() + "/" + getID() + ".png";
    }

    public String getName() {
        return Name;
    }

    public int getPrice() {
        return Price;
    }

    public int getSort() {
        return sort;
    }

    public int getSpecial() {
        return special;
    }

    public String getTinyItem(int StickerId) {
        if (StickerId < 1000) StickerId += 1000;
        // Animated packs get the same address here as from getBigItem. Only normal packs add the
        // "t_" prefix, giving "12/t_1007.png".
        if (getType() == Type.Animated)
            return Public_Data.getStickerHost().replace("stickers", "animatedStickers") + getID() + "/" + StickerId + ".bas";
        return Public_Data.getStickerHost() + getID() + "/t_" + StickerId + ".png";
    }

    public Type getType() {
        // A type set through setType wins. Otherwise IDs of 2000 and up count as Animated and
        // lower ones as Normal, so pack 2005 is animated unless set otherwise.
        return sticker_type != null ? sticker_type : getID() >= 2000 ? Type.Animated : Type.Normal;
    }

    public void setActive(String active) {
        Active = active;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDesigner(String designer) {
        Designer = designer;
    }

    public void setDiscount(int discount) {
        Discount = discount;
    }

    public void setEnName(String enName) {
        EnName = enName;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPrice(int price) {
        Price = price;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSpecial(int special) {
        this.special = special;
    }

    public void setType(Type sticker_type) {
        this.sticker_type = sticker_type;
    }

    public enum Type {
        Normal,
        Animated
    }
}
