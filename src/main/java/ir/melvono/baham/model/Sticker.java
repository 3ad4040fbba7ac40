/*
 * Describes a sticker pack and builds the URLs of its icon and items from
 * Public_Data.getApiBaseUrl(). Whether the pack is animated decides the URL form. Animated packs
 * swap "stickers" for "animatedStickers" in the base and use .bas files; normal packs use .png
 * files, with a t_ prefix for tiny items. Item numbers below 1000 are shifted up by 1000 before
 * use, and the constructors fill different subsets of fields, leaving the rest at 0 or null.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.util.Public_Data;

import java.io.Serializable;
import java.util.List;

public class Sticker implements Serializable {
    private int ID;
    private String Name;
    private String EnName;
    private int Count;
    private String Description;
    private String Designer;
    private int Price;
    private int special;
    private int Discount;
    private String Active;
    private List<Emoji> emojis;
    private int sort;

    private Type sticker_type;

    public Sticker(int ID, int Count) {
        this.ID = ID;
        this.Count = Count;
    }

    /**
     * Linear search that returns the first emoji whose sr_sid equals the decimal text of
     * stickerId, or null if none matches. A null list throws NullPointerException.
     */
    public Emoji findEmojiItem(int stickerId, List<Emoji> list) {
        for (Emoji emoji : list) {
            if (emoji.sr_sid.equals(String.valueOf(stickerId))) {
                return emoji;
            }
        }
        return null;
    }

    public int getChildId(int id) {
        // Maps a short item id into the range from 1000 up: 5 becomes 1005, while 1005 stays 1005.
        return id >= 1000 ? id : id + 1000;
    }

    public String getActive() {
        return Active;
    }

    public String getBigItem(int i) {
        // Same shift as getChildId, so i = 3 becomes 1003.
        if (i < 1000) {
            i = i + 1000;
        }
        if (getType() == Type.Animated) {
            // String.replace swaps every "stickers" in the base URL. For pack 2001 and item 3 this
            // gives the swapped base followed by "2001/1003.bas".
            return Public_Data.getApiBaseUrl().replace("stickers", "animatedStickers") + getID() + "/" + i + ".bas";
        } else
            return Public_Data.getApiBaseUrl() + getID() + "/" + i + ".png";
    }

    public int getCount() {
        return Count;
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

    public List<Emoji> getEmojis() {
        return emojis;
    }

    public String getEnName() {
        return EnName;
    }

    public int getID() {
        return ID;
    }

    public String getIcon() {
        if (getType() == Type.Animated) {
            // The icon uses the pack id twice, as folder and file name, so a normal pack 12 ends
            // in "12/12.png".
            return Public_Data.getApiBaseUrl().replace("stickers", "animatedStickers") + getID() + "/" + getID() + ".bas";
        } else
            return Public_Data.getApiBaseUrl() + getID() + "/" + getID() + ".png";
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

    public String getTinyItem(int i) {
        if (i < 1000) {
            i = i + 1000;
        }
        // For item 3 of normal pack 12, the tiny URL ends in "12/t_1003.png". Animated packs get
        // the same .bas URL as getBigItem.
        if (getType() == Type.Animated) {
            return Public_Data.getApiBaseUrl().replace("stickers", "animatedStickers") + getID() + "/" + i + ".bas";
        } else return Public_Data.getApiBaseUrl() + getID() + "/t_" + i + ".png";
    }

    public Type getType() {
        // Without an explicit type, ids of 2000 or more count as animated, so 2001 is Animated and
        // 1999 is Normal. Calling setType overrides this.
        if (sticker_type == null) {
            if (getID() >= 2000) {
                return Type.Animated;
            }
            return Type.Normal;
        }
        return sticker_type;
    }

    public void setActive(String active) {
        Active = active;
    }

    public void setCount(int count) {
        Count = count;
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

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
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

    public Sticker(String ID, String Name) {
        // Integer.parseInt throws NumberFormatException when the ID string is non-numeric or null.
        this.ID = Integer.parseInt(ID);
        this.Name = Name;
    }

    public Sticker(int ID, String name, int count, String enName) {
        this.ID = ID;
        Name = name;
        Count = count;
        EnName = enName;
    }

    public Sticker(int ID) {
        this.ID = ID;
    }

    public Sticker(int ID, String name, int Price, int count, String desc, String designer, String enName, int special, int discount) {
        setID(ID);
        setName(name);
        setPrice(Price);
        setCount(count);
        setDescription(desc);
        setDesigner(designer);
        setEnName(enName);
        setSpecial(special);
        setDiscount(discount);
    }

    /**
     * Same as the nine-argument constructor, plus the Active string.
     */
    public Sticker(int ID, String name, int Price, int count, String desc, String designer, String enName, int special, int discount, String Active) {
        setID(ID);
        setName(name);
        setPrice(Price);
        setCount(count);
        setDescription(desc);
        setDesigner(designer);
        setEnName(enName);
        setSpecial(special);
        setDiscount(discount);

        setActive(Active);
    }

    public Sticker() {

    }

    public enum Type {
        Normal,
        Animated
    }
}
