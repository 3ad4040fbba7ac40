/*
 * Holds a market's name, package and integer rank as an immutable value that can cross Parcels.
 * Instances come from MarketModelBuilder or from CREATOR. writeToParcel emits name, package, then
 * rank, and the Parcel constructor reads them back in that same order. Changing the order on one
 * side only would misread every field after the change.
 */
package ir.talriza.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.core.EntityBuilder;

public class MarketModel implements Parcelable {
    private final String marketPackage;
    private final String marketName;
    private final int rank;

    public String getMarketName() {
        return marketName;
    }

    public String getMarketPackage() {
        return marketPackage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.marketName);
        dest.writeString(this.marketPackage);
        // The int is written after both strings. The reading constructor expects it in last
        // position.
        dest.writeInt(this.rank);
    }

    private MarketModel(String marketName, String marketPackage, int rank) {
        this.marketName = marketName;
        this.marketPackage = marketPackage;
        this.rank = rank;
    }

    protected MarketModel(Parcel in) {
        this.marketName = in.readString();
        this.marketPackage = in.readString();
        this.rank = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class MarketModelBuilder implements EntityBuilder<MarketModel> {
        private String marketName;
        private String marketPackage;
        /**
         * Defaults to 0 when setRank is never called, while the two string fields default to null.
         */
        private int rank;

        public MarketModelBuilder setRank(int rank) {
            this.rank = rank;
            return this;
        }

        public MarketModelBuilder setMarketName(String marketName) {
            this.marketName = marketName;
            return this;
        }

        public MarketModelBuilder setMarketPackage(String marketPackage) {
            this.marketPackage = marketPackage;
            return this;
        }

        /**
         * Each call creates a new MarketModel from the current builder values, so a builder can be
         * reused after changing one field.
         */
        @Override
        public MarketModel build() {
            return new MarketModel(marketName, marketPackage, rank);
        }
    }

    /**
     * TargetModel passes this creator to createTypedArrayList to rebuild its list of markets.
     */
    public static final Parcelable.Creator<MarketModel> CREATOR = new Parcelable.Creator<MarketModel>() {
        @Override
        public MarketModel createFromParcel(Parcel source) {
            return new MarketModel(source);
        }

        @Override
        public MarketModel[] newArray(int size) {
            return new MarketModel[size];
        }
    };
}
