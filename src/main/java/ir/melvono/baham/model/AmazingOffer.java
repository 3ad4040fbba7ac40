/*
 * Serializable holder for an offer keyed by a SKU, with a price, two text fields and a time value.
 * Each field has a plain getter and setter, and none of them replaces null.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class AmazingOffer implements Serializable {
    private String SKU;
    private String price;
    /**
     * Desc and Description are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String Desc,Description;
    /**
     * Starts at 0 until setTime is called; this class does not fix its unit.
     */
    private long time = 0;

    public String getDesc() {
        return Desc;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
