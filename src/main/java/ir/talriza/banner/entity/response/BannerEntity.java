/*
 * Holds one banner's click, view and close URLs, its width and height, and its content string.
 * Instances come either from JSON through BannerEntityBuilder or from a Parcel through CREATOR.
 * The JSONObject overload of fromJson lets parse errors out, while the String overload turns them
 * into null, and BannerResponseEntity relies on the former. writeToParcel and the Parcel
 * constructor must keep the same field order, because Parcel values are read back by position
 * alone.
 */
package ir.talriza.banner.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.anetwork.anlogger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerEntity implements Parcelable {
    private final String bannerClickUrl;
    private final String bannerCloseUrl;
    private final String bannerContent;
    private final int bannerHeight;
    private final String bannerViewUrl;
    private final int bannerWidth;

    /**
     * Package-private, with width before height in a parameter order that differs from the field
     * declarations; code in other packages obtains instances through fromJson or CREATOR instead.
     */
    BannerEntity(String bannerClickUrl, String bannerViewUrl, String bannerCloseUrl, int bannerWidth, int bannerHeight, String bannerContent) {
        this.bannerClickUrl = bannerClickUrl;
        this.bannerViewUrl = bannerViewUrl;
        this.bannerCloseUrl = bannerCloseUrl;
        this.bannerWidth = bannerWidth;
        this.bannerHeight = bannerHeight;
        this.bannerContent = bannerContent;
    }

    /**
     * Reads each key into the builder; a missing or mistyped key throws JSONException out of here rather
     * than leaving a field at a default.
     */
    public static BannerEntity fromJson(JSONObject jSONObject) throws JSONException {
        BannerEntityBuilder bannerEntityBuilder = new BannerEntityBuilder();
        bannerEntityBuilder.setClickUrl(jSONObject.getString("clickUrl"));
        bannerEntityBuilder.setCloseUrl(jSONObject.getString("closeUrl"));
        bannerEntityBuilder.setContent(jSONObject.getString("bannerContent"));
        bannerEntityBuilder.setHeight(jSONObject.getInt("height"));
        bannerEntityBuilder.setViewUrl(jSONObject.getString("viewUrl"));
        bannerEntityBuilder.setWidth(jSONObject.getInt("width"));
        return bannerEntityBuilder.build();
    }

    /**
     * String entry point that swallows JSONException, logs it and returns null, so callers must handle a
     * null banner.
     */
    public static BannerEntity fromJson(String s) {
        try {
            return fromJson(new JSONObject(s));
        } catch (JSONException e) {
            // getMessage may return null, so the ternary substitutes an empty string rather than
            // letting concatenation print null.
            Logger.error("ADAD_SDK", "BannerEntity fromJson error, " + (e.getMessage() != null ? e.getMessage() : ""));
            return null;
        }
    }

    /**
     * Returns 0 because none of the six fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBannerClickUrl() {
        return this.bannerClickUrl;
    }

    public String getBannerCloseUrl() {
        return this.bannerCloseUrl;
    }

    public String getBannerContent() {
        return this.bannerContent;
    }

    public int getBannerHeight() {
        return this.bannerHeight;
    }

    public String getBannerViewUrl() {
        return this.bannerViewUrl;
    }

    public int getBannerWidth() {
        return this.bannerWidth;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.bannerClickUrl);
        parcel.writeString(this.bannerViewUrl);
        parcel.writeString(this.bannerCloseUrl);
        parcel.writeInt(this.bannerWidth);
        parcel.writeInt(this.bannerHeight);
        parcel.writeString(this.bannerContent);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, and a string written as null comes back from
     * readString as null.
     */
    protected BannerEntity(Parcel parcel) {
        this.bannerClickUrl = parcel.readString();
        this.bannerViewUrl = parcel.readString();
        this.bannerCloseUrl = parcel.readString();
        this.bannerWidth = parcel.readInt();
        this.bannerHeight = parcel.readInt();
        this.bannerContent = parcel.readString();
    }

    /**
     * The Android Parcelable mechanism looks this static field up by name when unmarshalling a
     * BannerEntity.
     */
    public static final Creator<BannerEntity> CREATOR = new BannerEntityCreator();
}
