/*
 * Holds six final fields. The field constructor is package-private, so code outside this package
 * gets a model through BannerModelBuilder or from a parcel. The parcel constructor and
 * writeToParcel must use the same order: three strings, two ints, then one string.
 */
package ir.talriza.banner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner's addresses, size and HTML content, as the ad view shows it.
 */
public class BannerModel implements Parcelable {
    private final String clickUrl;
    private final String viewUrl;
    private final String closeUrl;
    private final int width;
    private final int height;
    private final String content;

    BannerModel(String clickUrl, String viewUrl, String closeUrl, int width, int height, String content) {
        this.clickUrl = clickUrl;
        this.viewUrl = viewUrl;
        this.closeUrl = closeUrl;
        this.width = width;
        this.height = height;
        this.content = content;
    }

    /**
     * Fields are read in the order writeToParcel writes them; if width and height were swapped on
     * one side, the banner would come back with its size transposed.
     */
    protected BannerModel(Parcel parcel) {
        this.clickUrl = parcel.readString();
        this.viewUrl = parcel.readString();
        this.closeUrl = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.content = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickUrl);
        dest.writeString(viewUrl);
        dest.writeString(closeUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(content);
    }

    /**
     * Returns 0 because the model holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's parcel code finds this static CREATOR to rebuild a BannerModel.
     */
    public static final Parcelable.Creator<BannerModel> CREATOR = new Parcelable.Creator<BannerModel>() {
        @Override
        public BannerModel createFromParcel(Parcel source) {
            return new BannerModel(source);
        }

        @Override
        public BannerModel[] newArray(int size) {
            return new BannerModel[size];
        }
    };
}
