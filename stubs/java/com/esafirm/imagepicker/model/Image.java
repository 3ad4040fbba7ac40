package com.esafirm.imagepicker.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the image picker library's picked item (not the library): its media store id,
 * album name, file path and content uri. Parcelable, so a picked list travels in an Intent.
 */
public class Image implements Parcelable {
    private final long id;
    private final String name;
    private final String path;
    private final Uri uri;

    public Image(long id, String name, String path, Uri uri) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.uri = uri;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readLong(), in.readString(), in.readString(), in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
