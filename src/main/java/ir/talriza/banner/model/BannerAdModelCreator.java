/*
 * Passes the parcel to BannerAdModel's parcel constructor, which reads its fields; newArray gives
 * an array of nulls.
 */
package ir.talriza.banner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BannerAdModel from its parcel.
 */
public class BannerAdModelCreator implements Parcelable.Creator<BannerAdModel> {
    @Override
    public BannerAdModel createFromParcel(Parcel source) {
        return new BannerAdModel(source);
    }

    @Override
    public BannerAdModel[] newArray(int size) {
        return new BannerAdModel[size];
    }
}
