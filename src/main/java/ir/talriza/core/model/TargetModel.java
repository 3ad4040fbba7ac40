/*
 * Groups one AppModel, a label and a list of MarketModel entries into a single Parcelable. Each
 * child type handles its own parcel format. writeToParcel writes the app as a nested Parcelable,
 * then the label, then the markets as a typed list. The Parcel constructor reads them back in that
 * same order, using AppModel's class loader and MarketModel.CREATOR.
 */
package ir.talriza.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.core.EntityBuilder;

import java.util.List;

public class TargetModel implements Parcelable {
    private AppModel app;
    private String label;
    /**
     * The builder and constructor store the caller's list reference without copying, and
     * getMarkets returns that same reference. Changes to the caller's list after build therefore
     * show up in the model.
     */
    private List<MarketModel> markets;

    public AppModel getApp() {
        return app;
    }

    public String getLabel() {
        return label;
    }

    public List<MarketModel> getMarkets() {
        return markets;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the concrete class name, which is why the reading side
        // passes AppModel's class loader.
        dest.writeParcelable(this.app, flags);
        dest.writeString(this.label);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null. An empty list comes back as an empty list.
        dest.writeTypedList(this.markets);
    }

    private TargetModel(AppModel app, String label, List<MarketModel> markets) {
        this.app = app;
        this.label = label;
        this.markets = markets;
    }

    protected TargetModel(Parcel in) {
        this.app = in.readParcelable(AppModel.class.getClassLoader());
        this.label = in.readString();
        // Rebuilds the list as a new ArrayList through MarketModel.CREATOR, whatever List type was
        // originally given to the builder.
        this.markets = in.createTypedArrayList(MarketModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class TargetModelBuilder implements EntityBuilder<TargetModel> {
        private AppModel app;
        private String label;
        private List<MarketModel> markets;

        public TargetModelBuilder setMarkets(List<MarketModel> markets) {
            this.markets = markets;
            return this;
        }

        public TargetModelBuilder setApp(AppModel app) {
            this.app = app;
            return this;
        }

        public TargetModelBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        /**
         * Each call wraps the builder's current references in a new TargetModel. Fields never set
         * stay null.
         */
        @Override
        public TargetModel build() {
            return new TargetModel(app, label, markets);
        }
    }

    public static final Parcelable.Creator<TargetModel> CREATOR = new Parcelable.Creator<TargetModel>() {
        @Override
        public TargetModel createFromParcel(Parcel source) {
            return new TargetModel(source);
        }

        @Override
        public TargetModel[] newArray(int size) {
            return new TargetModel[size];
        }
    };
}
