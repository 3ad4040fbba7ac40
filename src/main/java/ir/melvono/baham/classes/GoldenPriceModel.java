/*
 * Read-only view of a priced offer list: a description, a time string, a list of GoldenItem
 * entries and a feature list. Only features and each item's goldenDays have setters. The other
 * fields stay null unless they are written by reflection, such as a JSON mapper.
 */
package ir.melvono.baham.classes;

import java.util.ArrayList;
import java.util.List;

public class GoldenPriceModel {
    private String Description;
    private String GoldenTime;
    private ArrayList<GoldenItem> GoldensList;
    List<String> features;

    /**
     * Non-static inner class, so each instance is tied to an enclosing GoldenPriceModel. Most
     * getters turn null into an empty string, but getPrice, getSku and getTitle return null as is.
     */
    public class GoldenItem {
        private String Discount;
        private String Gift;
        private String PicLocation;
        private String Special;
        private String Title;
        private String goldenDays;
        private String price;
        private String sku;

        public String getDiscount() {
            return Discount == null ? "" : Discount;
        }

        public String getGift() {
            return Gift == null ? "" : Gift;
        }

        public String getGoldenDays() {
            return this.goldenDays == null ? "" : this.goldenDays;
        }

        public String getPicLocation() {
            return PicLocation == null ? "" : PicLocation;
        }

        public String getPrice() {
            return this.price;
        }

        public String getSku() {
            return this.sku;
        }

        public String getSpecial() {
            return Special == null ? "" : Special;
        }

        public String getTitle() {
            return Title;
        }

        public void setGoldenDays(String goldenDays) {
            this.goldenDays = goldenDays;
        }
    }

    public String getDescription() {
        return this.Description;
    }

    public List<String> getFeatures() {
        return this.features;
    }

    public String getGoldenTime() {
        return this.GoldenTime;
    }

    /**
     * Returns the stored list itself, not a copy, or null when none was set.
     */
    public ArrayList<GoldenItem> getGoldensList() {
        return this.GoldensList;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }
}
