/*
 * Holds the url and packageName of the app a target points at, built from JSON through the nested
 * Builder or rebuilt from a Parcel through CREATOR. fromJson cannot fail on missing keys because
 * optString returns an empty string instead, so an empty app object yields two empty strings.
 * writeToParcel and the Parcel constructor both use the url-then-packageName order.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import ir.talriza.core.EntityBuilder;

public class AppEntity implements Parcelable {
    /**
     * Takes both values in its constructor and has no setters, so it only bundles them for build.
     */
    public static class Builder implements EntityBuilder<AppEntity> {
        private final String packageName;
        private final String url;

        public Builder(String url, String packageName) {
            this.url = url;
            this.packageName = packageName;
        }

        public AppEntity build() {
            return new AppEntity(this.url, this.packageName);
        }
    }

    /**
     * Private, so new instances come only from Builder.build or from the Parcel constructor.
     */
    private AppEntity(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public static AppEntity fromJson(JSONObject jSONObject) throws JSONException {
        // Uses optString for both keys, unlike the getString used for the same keys in MarketEntity.
        return new Builder(jSONObject.optString("url"), jSONObject.optString("packageName")).build();
    }

    public static final Creator<AppEntity> CREATOR = new Creator<AppEntity>() {
        @Override
        public AppEntity createFromParcel(Parcel parcel) {
            return new AppEntity(parcel);
        }

        @Override
        public AppEntity[] newArray(int i) {
            return new AppEntity[i];
        }
    };
    private final String packageName;
    private final String url;

    /**
     * Reads url before packageName, the same order writeToParcel uses.
     */
    protected AppEntity(Parcel parcel) {
        this.url = parcel.readString();
        this.packageName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.url);
        parcel.writeString(this.packageName);
    }
}
