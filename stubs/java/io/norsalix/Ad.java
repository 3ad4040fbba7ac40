/*
 * Carries an ad's data and send time through a Parcel, read back in the order they were written.
 */
package io.norsalix;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a pushed ad message: its data and the time it was sent. */
public class Ad implements Parcelable {
    public final String data;
    public final String timeStamp;

    public Ad(String data, String timeStamp) {
        this.data = data;
        this.timeStamp = timeStamp;
    }

    protected Ad(Parcel in) {
        data = in.readString();
        timeStamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(timeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ad> CREATOR = new Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel in) {
            return new Ad(in);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
