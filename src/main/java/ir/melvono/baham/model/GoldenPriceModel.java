/*
 * Describes a golden subscription offer. It has a type, text, a description, a duration, a feature
 * list and purchasable GoldenItem options. FeatureItem and GoldenItem are non-static inner
 * classes, so creating one directly needs an enclosing GoldenPriceModel instance. The outer model
 * exposes only getters for its private fields. The GoldenItem getters for discount, gift, days,
 * picture location and special turn null into an empty string. The getters for price, title, SKU,
 * type and unit return the raw value, which may be null.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.PaymentType;

import java.util.ArrayList;
import java.util.List;

public class GoldenPriceModel {
    /**
     * GoldenType starts as an empty string, while text stays null until it is assigned.
     */
    public String GoldenType = "";
    public String text;
    /**
     * This field has no access modifier, so code in the same package can assign it directly;
     * elsewhere it is reached only through getFeatures.
     */
    List<FeatureItem> features;
    private String GoldenTime;
    private String Description;
    private ArrayList<GoldenItem> GoldensList;

    public String getDescription() {
        return Description;
    }

    public List<FeatureItem> getFeatures() {
        return features;
    }

    public String getGoldenTime() {
        return GoldenTime;
    }

    public ArrayList<GoldenItem> getGoldensList() {
        return GoldensList;
    }

    public class FeatureItem {
        public String title;
        public MessageAttrs attrs;

        /**
         * Any exception here is logged and turned into null, including one thrown when attrs
         * itself is null. Callers must therefore null-check the result.
         */
        public ArrayList<CustomAttr> getAttrs() {
            try {
                return attrs.getAttrs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public class GoldenItem {
        private String goldenDays;
        private String PicLocation;
        private String Title;
        private String Discount;
        private String Gift;
        private String Special;
        private String price;
        private PaymentType paymentType;
        private String sku;
        private String type;
        private String unit;

        public String getDiscount() {
            // Discount, Gift, goldenDays, PicLocation and Special all fall back to an empty string
            // when null, so text views can show them without a check.
            return Discount == null ? "" : Discount;
        }

        public String getGift() {
            return Gift == null ? "" : Gift;
        }

        public String getGoldenDays() {
            return goldenDays == null ? "" : goldenDays;
        }

        public PaymentType getPaymentType() {
            return paymentType;
        }

        public String getPicLocation() {
            return PicLocation == null ? "" : PicLocation;
        }

        public String getPrice() {
            // Unlike the guarded getters, the price getter returns the stored value as it is,
            // which can be null.
            return price;
        }

        public String getSku() {
            return sku;
        }

        public String getSpecial() {
            return Special == null ? "" : Special;
        }

        public String getTitle() {
            return Title;
        }

        public String getType() {
            return type;
        }

        public String getUnit() {
            return unit;
        }

        public void setGift(String gift) {
            Gift = gift;
        }

        public void setGoldenDays(String goldenDays) {
            this.goldenDays = goldenDays;
        }

        public void setPaymentType(PaymentType paymentType) {
            this.paymentType = paymentType;
        }

        public void setPicLocation(String picLocation) {
            PicLocation = picLocation;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setSpecial(String special) {
            Special = special;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
