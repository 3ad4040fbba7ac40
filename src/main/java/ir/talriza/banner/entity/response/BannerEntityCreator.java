/*
 * Passes the parcel to BannerEntity's parcel constructor, which reads its fields; newArray gives
 * an array of nulls.
 */
package ir.talriza.banner.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BannerEntity from its parcel.
 */
public class BannerEntityCreator implements Parcelable.Creator<BannerEntity> {
    @Override
    public BannerEntity createFromParcel(Parcel source) {
        return new BannerEntity(source);
    }

    @Override
    public BannerEntity[] newArray(int size) {
        return new BannerEntity[size];
    }
}
