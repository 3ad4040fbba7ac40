/*
 * Model-layer counterpart of BannerResponseEntity: it adds a BannerModel to the fields AdModel
 * holds and is built by BannerAdModel$Builder. Parcelling follows the same layout as the entity,
 * with the superclass fields first and the banner model last.
 */
package ir.talriza.banner.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.AdType;
import ir.talriza.ad.model.AdModel;
import ir.talriza.core.model.TargetModel;

public class BannerAdModel extends AdModel {
    private final BannerModel bannerModel;

    /**
     * Package-private, so code in other packages obtains instances through the builder or CREATOR.
     */
    BannerAdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval, AdType adType, String priceModel, BannerModel bannerModel, int errorRefreshInterval, int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(impressionId, adId, targetModel, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.bannerModel = bannerModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BannerModel getBannerModel() {
        return this.bannerModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.bannerModel, i);
    }

    protected BannerAdModel(Parcel parcel) {
        super(parcel);
        // Reads the banner model after super(parcel) to match the order in writeToParcel;
        // BannerModel's class loader lets readParcelable find its CREATOR.
        this.bannerModel = (BannerModel) parcel.readParcelable(BannerModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<BannerAdModel> CREATOR = new BannerAdModelCreator();
}
