/*
 * Holds one ad's settings as immutable fields, with the ad type as an AdType enum and the target
 * as a TargetModel, and makes them Parcelable. Unlike AdResponseEntity there is no superclass
 * part, so writeToParcel writes only the eleven fields and the Parcel constructor reads them back
 * in the same order. Both must be edited together.
 */
package ir.talriza.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talriza.ad.AdType;
import ir.talriza.core.model.TargetModel;

public abstract class AdModel implements Parcelable
{
    private final String impressionId;

    private final int adId;

    private final TargetModel targetModel;

    private final int refreshInterval;

    private final AdType adType;

    private final String priceModel;

    private final int errorRefreshInterval;

    private final int noContentRefreshInterval;

    private final int jsClientVersion;

    private final boolean disableSdk;

    private final String impressionUrl;

    protected AdModel(String impressionId, int adId, TargetModel targetModel, int refreshInterval,
                      AdType adType, String priceModel, int errorRefreshInterval, int noContentRefreshInterval,
                      int jsClientVersion, boolean disableSdk, String impressionUrl)
    {
        // Values are stored as given without validation, so null strings, target or type pass
        // through.
        this.impressionId = impressionId;
        this.adId = adId;
        this.targetModel = targetModel;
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

    public AdType getAdType()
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

    public TargetModel getTargetModel()
    {
        return targetModel;
    }

    public boolean isDisableSdk()
    {
        return disableSdk;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(impressionId);
        dest.writeInt(adId);
        // The target is written with its class name, and the reader passes TargetModel's class
        // loader so it can be rebuilt.
        dest.writeParcelable(targetModel, flags);
        dest.writeInt(refreshInterval);
        // The enum goes through Java serialization; on reading, an enum resolves to its existing
        // constant, and a null type comes back as null.
        dest.writeSerializable(adType);
        dest.writeString(priceModel);
        dest.writeInt(errorRefreshInterval);
        dest.writeInt(noContentRefreshInterval);
        dest.writeInt(jsClientVersion);
        // Stored as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (disableSdk ? 1 : 0));
        dest.writeString(impressionUrl);

    }

    protected AdModel(Parcel parcel)
    {
        impressionId = parcel.readString();
        adId = parcel.readInt();
        // Reads mirror the write order exactly; reordering either side shifts all following
        // fields.
        targetModel = parcel.readParcelable(TargetModel.class.getClassLoader());
        refreshInterval = parcel.readInt();
        // The cast holds only because the matching write stored an AdType in this slot.
        adType = (AdType) parcel.readSerializable();
        priceModel = parcel.readString();
        errorRefreshInterval = parcel.readInt();
        noContentRefreshInterval = parcel.readInt();
        jsClientVersion = parcel.readInt();
        disableSdk = parcel.readByte() != 0;
        impressionUrl = parcel.readString();
    }

}
