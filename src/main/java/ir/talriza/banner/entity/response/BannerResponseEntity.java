/*
 * Parses a full banner ad response, a top-level status plus a data object, into an entity that
 * adds one BannerEntity to the shared fields of AdResponseEntity. fromJson reads status from the
 * root and every other field from data. Required keys use get methods, which throw JSONException
 * when missing, and optional ones use opt methods, which fall back to 0, false or an empty string.
 * Parcelling writes the superclass fields first and the banner last, and the Parcel constructor
 * reads them in the same order.
 */
package ir.talriza.banner.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import ir.talriza.ad.entity.response.AdResponseEntity;
import ir.talriza.core.entity.response.TargetEntity;

public class BannerResponseEntity extends AdResponseEntity {
    private final BannerEntity bannerEntity;

    public BannerResponseEntity(int status, String impressionId, int adId, TargetEntity targetEntity, int refreshInterval, int adType, String priceModel, BannerEntity bannerEntity, int errorRefreshInterval, int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl) {
        super(status, impressionId, adId, targetEntity, refreshInterval, adType, priceModel, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
        this.bannerEntity = bannerEntity;
    }

    public static BannerResponseEntity fromJson(JSONObject jSONObject) throws JSONException {
        // data is required, so a response without it throws here before any other field is read.
        JSONObject data = jSONObject.getJSONObject("data");
        BannerResponseEntityBuilder bannerResponseEntityBuilder = new BannerResponseEntityBuilder(jSONObject.getInt("status"));
        // Calls the JSONObject overload of BannerEntity.fromJson, so a malformed banner throws instead of
        // yielding null.
        BannerEntity banner = BannerEntity.fromJson(data.getJSONObject("banner"));
        bannerResponseEntityBuilder.setBannerEntity(banner);
        // Only banner, adType and target are required inside data. A missing adId or refresh
        // interval becomes 0, and a missing impressionId, priceModel or impressionUrl becomes an
        // empty string.
        bannerResponseEntityBuilder.setAdId(data.optInt("adId"));
        bannerResponseEntityBuilder.setAdType(data.getInt("adType"));
        bannerResponseEntityBuilder.setImpressionId(data.optString("impressionId"));
        bannerResponseEntityBuilder.setPriceModel(data.optString("priceModel"));
        bannerResponseEntityBuilder.setRefreshInterval(data.optInt("refreshInterval"));
        // TargetEntity.fromJson throws when target lacks fallbackUrl or holds a malformed market
        // entry, which aborts the whole response parse.
        bannerResponseEntityBuilder.setTargetEntity(TargetEntity.fromJson(data.getJSONObject("target")));
        bannerResponseEntityBuilder.setErrorRefreshInterval(data.optInt("errorRefreshInterval"));
        bannerResponseEntityBuilder.setNoContentRefreshInterval(data.optInt("noContentRefreshInterval"));
        bannerResponseEntityBuilder.setJsClientVersion(data.optInt("jsClientVersion"));
        bannerResponseEntityBuilder.setDisableSdk(data.optBoolean("disableSdk"));
        bannerResponseEntityBuilder.setImpressionUrl(data.optString("impressionUrl"));
        return bannerResponseEntityBuilder.build();
    }

    /**
     * Unlike BannerEntity.fromJson(String), this overload lets JSONException propagate, so
     * malformed text reaches the caller as an exception rather than null.
     */
    public static BannerResponseEntity fromJson(String str) throws JSONException {
        return fromJson(new JSONObject(str));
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
        super.writeToParcel(parcel, i);
        // The banner goes after the superclass fields so the Parcel constructor can run
        // super(parcel) first and then read the banner; a null banner is written as a null
        // parcelable.
        parcel.writeParcelable(this.bannerEntity, i);
    }

    protected BannerResponseEntity(Parcel parcel) {
        super(parcel);
        // Passing BannerEntity's class loader lets readParcelable locate BannerEntity.CREATOR.
        this.bannerEntity = (BannerEntity) parcel.readParcelable(BannerEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<BannerResponseEntity> CREATOR = new BannerResponseEntityCreator();
}
