/*
 * Carries the server's ad response fields as immutable values on top of ResponseEntity, and
 * flattens them to and from an Android Parcel. writeToParcel lets the superclass write its part
 * first, then appends the eleven fields in a fixed order. The Parcel constructor reads the
 * superclass part and then the same fields in that same order, so both lists must change together.
 * The ad type stays a raw int here rather than an enum.
 */
package ir.talriza.ad.entity.response;

import android.os.Parcel;

import ir.talriza.core.entity.response.ResponseEntity;
import ir.talriza.core.entity.response.TargetEntity;

public abstract class AdResponseEntity extends ResponseEntity
{
    private final String impressionId;

    private final int adId;

    private final TargetEntity targetEntity;

    private final int refreshInterval;

    /**
     * AdType.fromCode can turn this raw code into a constant, so 5 becomes VIDEO_REWARD, and it
     * gives null for an unknown code.
     */
    private final int adType;

    private final String priceModel;

    private final int errorRefreshInterval;

    private final int noContentRefreshInterval;

    private final int jsClientVersion;

    private final boolean disableSdk;

    private final String impressionUrl;

    public AdResponseEntity(int responseType, String impressionId, int adId, TargetEntity targetEntity,
                            int refreshInterval, int adType, String priceModel, int errorRefreshInterval,
                            int noContentRefreshInterval, int jsClientVersion, boolean disableSdk, String impressionUrl)
    {
        // responseType goes to ResponseEntity; every other argument is stored as given with no
        // checks, so null strings or a null target are kept.
        super(responseType);
        this.impressionId = impressionId;
        this.adId = adId;
        this.targetEntity = targetEntity;
        this.refreshInterval = refreshInterval;
        this.adType = adType;
        this.priceModel = priceModel;
        this.errorRefreshInterval = errorRefreshInterval;
        this.noContentRefreshInterval = noContentRefreshInterval;
        this.jsClientVersion = jsClientVersion;
        this.disableSdk = disableSdk;
        this.impressionUrl = impressionUrl;
    }

    public int getAdId()
    {
        return adId;
    }

    public int getAdType()
    {
        return adType;
    }

    public int getErrorRefreshInterval()
    {
        return errorRefreshInterval;
    }

    public String getImpressionId()
    {
        return impressionId;
    }

    public String getImpressionUrl()
    {
        return impressionUrl;
    }

    public int getJsClientVersion()
    {
        return jsClientVersion;
    }

    public int getNoContentRefreshInterval()
    {
        return noContentRefreshInterval;
    }

    public String getPriceModel()
    {
        return priceModel;
    }

    public int getRefreshInterval()
    {
        return refreshInterval;
    }

    public TargetEntity getTargetEntity()
    {
        return targetEntity;
    }

    public boolean isDisableSdk()
    {
        return disableSdk;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass data must come first to match the super(parcel) call in the reading
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(impressionId);
        dest.writeInt(adId);
        // writeParcelable records the nested object's class name, which is why the reader supplies
        // TargetEntity's class loader to rebuild it.
        dest.writeParcelable(targetEntity, flags);
        dest.writeInt(refreshInterval);
        dest.writeInt(adType);
        dest.writeString(priceModel);
        dest.writeInt(errorRefreshInterval);
        dest.writeInt(noContentRefreshInterval);
        dest.writeInt(jsClientVersion);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (disableSdk ? 1 : 0));
        dest.writeString(impressionUrl);
    }

    protected AdResponseEntity(Parcel parcel)
    {
        // Reads must follow the exact write order; one mismatch shifts every later read and yields
        // wrong values instead of an error.
        super(parcel);
        impressionId = parcel.readString();
        adId = parcel.readInt();
        targetEntity = parcel.readParcelable(TargetEntity.class.getClassLoader());
        refreshInterval = parcel.readInt();
        adType = parcel.readInt();
        priceModel = parcel.readString();
        errorRefreshInterval = parcel.readInt();
        noContentRefreshInterval = parcel.readInt();
        jsClientVersion = parcel.readInt();
        // Any nonzero byte reads back as true.
        disableSdk = parcel.readByte() != 0;
        impressionUrl = parcel.readString();
    }

}
