package ir.talriza.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. The parameters of a video ad, passed to its screen; none come, as no ad loads. */
public class VideoParams implements Parcelable {
    public static final Creator<VideoParams> CREATOR = new Creator<VideoParams>() {
        @Override
        public VideoParams createFromParcel(Parcel in) {
            return new VideoParams();
        }

        @Override
        public VideoParams[] newArray(int size) {
            return new VideoParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
