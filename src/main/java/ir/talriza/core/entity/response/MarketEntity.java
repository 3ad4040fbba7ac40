/*
 * Describes one market entry of a target: a url, a package name and an integer priority. fromJson
 * requires all three keys and throws JSONException if any is absent or mistyped, and TargetEntity
 * lets that abort its whole parse. Besides the nested Builder, a public constructor builds
 * instances directly. The Parcel layout is url, packageName, priority, and writeToParcel and the
 * Parcel constructor must keep that order.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import ir.talriza.core.EntityBuilder;

public class MarketEntity implements Parcelable {
    public static class Builder implements EntityBuilder<MarketEntity> {
        private final String packageName;
        /**
         * Not final and not set by the Builder constructor, so a builder whose setPriority is
         * never called produces priority 0.
         */
        private int priority;
        private final String url;

        public Builder(String url, String packageName) {
            this.url = url;
            this.packageName = packageName;
        }

        public MarketEntity build() {
            return new MarketEntity(this.url, this.packageName, this.priority);
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }

    /**
     * Public, unlike the private constructors of AppEntity and TargetEntity, so callers can bypass
     * the Builder.
     */
    public MarketEntity(String url, String packageName, int priority) {
        this.url = url;
        this.packageName = packageName;
        this.priority = priority;
    }

    public static MarketEntity fromJson(JSONObject jSONObject) throws JSONException {
        return new Builder(jSONObject.getString("url"), jSONObject.getString("packageName")).setPriority(jSONObject.getInt("priority")).build();
    }

    public static final Creator<MarketEntity> CREATOR = new Creator<MarketEntity>() {
        @Override
        public MarketEntity createFromParcel(Parcel parcel) {
            return new MarketEntity(parcel);
        }

        @Override
        public MarketEntity[] newArray(int i) {
            return new MarketEntity[i];
        }
    };
    private final String packageName;
    /**
     * Only stored and returned here; nothing in this class orders markets by it.
     */
    private final int priority;
    private final String url;

    protected MarketEntity(Parcel parcel) {
        this.url = parcel.readString();
        this.packageName = parcel.readString();
        this.priority = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.url);
        parcel.writeString(this.packageName);
        parcel.writeInt(this.priority);
    }
}
