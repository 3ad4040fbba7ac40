package ir.talriza.banner.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import i.a.b_2;
import i.a.c_2;

import ir.talriza.ad.entity.response.AdResponseEntity;
import ir.talriza.core.entity.response.TargetEntity;

/**
 * Banner ad response: the shared ad fields live in the superclass, with only the banner payload
 * added here.
 */
public class BannerResponseEntity extends AdResponseEntity {
    private final BannerEntity bannerEntity;

    public BannerResponseEntity(int status, String impressionId, int adId, TargetEntity targetEntity, int refreshInterval, int adType, String priceModel, BannerEntity bannerEntity, int errorRefreshInterval, int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(status, impressionId, adId, targetEntity, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.bannerEntity = bannerEntity;
    }

    /**
     * Top-level status is read from the root, while every other field comes from the nested "data"
     * object.
     */
    public static BannerResponseEntity fromJson(c_2 jSONObject) throws b_2 {
        c_2 data = jSONObject.f("data");
        BannerResponseEntityBuilder bannerResponseEntityBuilder = new BannerResponseEntityBuilder(jSONObject.d("status"));
        // Calls the c_2 overload of BannerEntity.fromJson, so a malformed banner throws instead of
        // yielding null.
        BannerEntity banner = BannerEntity.fromJson(data.f("banner"));
        bannerResponseEntityBuilder.setBannerEntity(banner);
        bannerResponseEntityBuilder.setAdId(data.m("adId"));
        bannerResponseEntityBuilder.setAdType(data.d("adType"));
        bannerResponseEntityBuilder.setImpressionId(data.q("impressionId"));
        bannerResponseEntityBuilder.setPriceModel(data.q("priceModel"));
        bannerResponseEntityBuilder.setRefreshInterval(data.m("refreshInterval"));
        bannerResponseEntityBuilder.setTargetEntity(TargetEntity.fromJson(data.f("target")));
        bannerResponseEntityBuilder.setErrorRefreshInterval(data.m("errorRefreshInterval"));
        bannerResponseEntityBuilder.setNoContentRefreshInterval(data.m("noContentRefreshInterval"));
        bannerResponseEntityBuilder.setJsClientVersion(data.m("jsClientVersion"));
        bannerResponseEntityBuilder.setDisableSdk(data.l("disableSdk"));
        bannerResponseEntityBuilder.setImpressionUrl(data.q("impressionUrl"));
        return bannerResponseEntityBuilder.build();
    }

    /**
     * Unlike BannerEntity, parse failures propagate to the caller here.
     */
    public static BannerResponseEntity fromJson(String str) throws b_2 {
        return fromJson(new c_2(str));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BannerEntity getBannerEntity() {
        return this.bannerEntity;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Superclass fields are written first; the Parcel constructor calls super(parcel) before
        // reading the banner, keeping both sides in step.
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.bannerEntity, i);
    }

    protected BannerResponseEntity(Parcel parcel) {
        super(parcel);
        // The BannerEntity class loader is passed so the nested Parcelable can be resolved when
        // unparcelled.
        this.bannerEntity = (BannerEntity) parcel.readParcelable(BannerEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<BannerResponseEntity> CREATOR = new BannerResponseEntityCreator();
}
