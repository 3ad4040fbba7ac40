/*
 * Passes the parcel to BannerResponseEntity's parcel constructor, which reads its fields; newArray
 * gives an array of nulls.
 */
package ir.talriza.banner.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BannerResponseEntity from its parcel.
 */
public class BannerResponseEntityCreator implements Parcelable.Creator<BannerResponseEntity> {
    @Override
    public BannerResponseEntity createFromParcel(Parcel source) {
        return new BannerResponseEntity(source);
    }

    @Override
    public BannerResponseEntity[] newArray(int size) {
        return new BannerResponseEntity[size];
    }
}
