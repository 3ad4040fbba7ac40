/*
 * Describes one shop item (prices, discount, gift, picture, title, label, tax data and tints),
 * filled through setters and read through getters. Two methods classify it: getItemType looks at
 * the picture path and getNewItemType at the service string. Some fields have defaults: type 1,
 * tint and tintLight 0, SKU "", tax 1, taxPercent 10. They are declared at the end of the class
 * but are still set on construction, before any setter runs.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.ChattingShop;
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorType;

public class Service {

    private String giftTomanPrice;
    private String Discount;
    private String Gift;
    private String price;
    private String tomanPrice;
    private String service;
    private String PicLocation;
    private String Special;
    private String Tag;
    private String Title;
    private String label;
    private String extra_data;

    public String getDiscount() {
        return Discount;
    }

    public String getExtra_data() {
        return extra_data == null ? "" : extra_data;
    }

    public String getGift() {
        return Gift == null ? "" : Gift;
    }

    public String getGiftTomanPrice() {
        return giftTomanPrice;
    }

    /**
     * A picture path containing "eye2.png" means MoreView. Any other path means ChatRequest,
     * including the "" that getPicLocation returns for a null path.
     */
    public ChattingShop getItemType() {
        try {
            if (getPicLocation().contains("eye2.png"))
                return ChattingShop.MoreView;
            else return ChattingShop.ChatRequest;
        } catch (Exception e) {
            return ChattingShop.MoreView;
        }
    }

    public String getLabel() {
        return label;
    }

    /**
     * mdays has no initializer, so it reads 0 until setMdays is called.
     */
    private int mdays;

    public int getMdays() {
        return mdays;
    }

    public ItemCyriLorType getNewItemType() {
        try {
            // "MoreView" is tested first, so a service string containing both words gives
            // VISIT_SUPPORT.
            if (getService().contains("MoreView"))
                return ItemCyriLorType.VISIT_SUPPORT;
            else if (getService().contains("ChatRequest"))
                return ItemCyriLorType.CHAT_REQUEST;
        } catch (Exception ignored) {

        }
        // A null service throws inside the try and is caught, so it ends here at OTHER, just like
        // an unmatched string.
        return ItemCyriLorType.OTHER;
    }

    public String getPicLocation() {
        return PicLocation == null ? "" : PicLocation;
    }

    public String getPrice() {
        return price;
    }

    public String getSKU() {
        return SKU;
    }

    public String getService() {
        return service;
    }

    public String getSpecial() {
        // A null Special reads as "0", and Gift and extra_data read as "" when null; the other
        // String getters can return null.
        return (Special == null) ? "0" : Special;
    }

    public String getTag() {
        return Tag;
    }

    public int getTax() {
        return tax;
    }

    public int getTaxPercent() {
        return taxPercent;
    }

    public String getTitle() {
        return Title;
    }

    public int getTint() {
        return tint;
    }

    public int getTintLight() {
        return tintLight;
    }

    public String getTomanPrice() {
        return tomanPrice;
    }

    public int getType() {
        return type;
    }

    /**
     * type starts at 1, not 0, when setType is never called.
     */
    private int type = 1;

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public void setGift(String gift) {
        Gift = gift;
    }

    public void setGiftTomanPrice(String giftTomanPrice) {
        this.giftTomanPrice = giftTomanPrice;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMdays(int mdays) {
        this.mdays = mdays;
    }

    public void setPicLocation(String picLocation) {
        PicLocation = picLocation;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSpecial(String special) {
        Special = special;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public void setTaxPercent(int taxPercent) {
        this.taxPercent = taxPercent;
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

    public void setTomanPrice(String tomanPrice) {
        this.tomanPrice = tomanPrice;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int tint = 0;
    private int tintLight = 0;
    private String SKU = "";
    private int tax = 1;
    private int taxPercent = 10;
}
