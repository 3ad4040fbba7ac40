/*
 * Describes where an ad leads: an optional app, a required fallback URL and an optional list of
 * market entries. fromJson builds an AppEntity only when an app object is present and a
 * MarketEntity list only when a market array is present, then passes both to the nested Builder.
 * Absent parts stay null rather than becoming empty, so getApp and getMarkets can return null.
 * Parcelling writes app, fallbackUrl, then markets, and the Parcel constructor reads them in that
 * order.
 */
package ir.talriza.core.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ir.talriza.core.EntityBuilder;

import java.util.ArrayList;
import java.util.List;

public class TargetEntity implements Parcelable {
    public static class Builder implements EntityBuilder<TargetEntity> {
        private final AppEntity app;
        private final String fallbackUrl;
        private List<MarketEntity> markets;

        public Builder(AppEntity app, String fallbackUrl) {
            this.app = app;
            this.fallbackUrl = fallbackUrl;
        }

        public TargetEntity build() {
            return new TargetEntity(this.app, this.fallbackUrl, this.markets);
        }

        public Builder setMarkets(List<MarketEntity> markets) {
            this.markets = markets;
            return this;
        }
    }

    /**
     * Private, so JSON input arrives through Builder.build and Parcel input through the protected
     * constructor.
     */
    private TargetEntity(AppEntity app, String fallbackUrl, List<MarketEntity> markets) {
        this.app = app;
        this.fallbackUrl = fallbackUrl;
        this.markets = markets;
    }

    public static TargetEntity fromJson(JSONObject jSONObject) throws JSONException {
        AppEntity appEntity = null;
        // optJSONObject returns null when "app" is absent, so app stays null instead of the parse failing.
        JSONObject appJson = jSONObject.optJSONObject("app");
        if (appJson != null) {
            appEntity = AppEntity.fromJson(appJson);
        }
        // fallbackUrl is read with getString, so its absence throws JSONException.
        Builder builder = new Builder(appEntity, jSONObject.getString("fallbackUrl"));
        JSONArray marketArray = jSONObject.optJSONArray("market");
        if (marketArray != null) {
            // An empty array still yields an empty, non-null list, so an empty market array can be
            // told apart from a missing one.
            List<MarketEntity> marketList = new ArrayList<>();
            // Any malformed element aborts the whole target parse via JSONException.
            for (int i = 0; i < marketArray.length(); i++) {
                marketList.add(MarketEntity.fromJson(marketArray.getJSONObject(i)));
            }
            builder.setMarkets(marketList);
        }
        return builder.build();
    }

    public static final Creator<TargetEntity> CREATOR = new Creator<TargetEntity>() {
        @Override
        public TargetEntity createFromParcel(Parcel parcel) {
            return new TargetEntity(parcel);
        }

        @Override
        public TargetEntity[] newArray(int i) {
            return new TargetEntity[i];
        }
    };
    private final AppEntity app;
    private final String fallbackUrl;
    private final List<MarketEntity> markets;

    protected TargetEntity(Parcel parcel) {
        // app may be null, because writeParcelable and readParcelable both handle null;
        // AppEntity's class loader lets readParcelable find AppEntity.CREATOR.
        this.app = (AppEntity) parcel.readParcelable(AppEntity.class.getClassLoader());
        this.fallbackUrl = parcel.readString();
        // createTypedArrayList returns a new ArrayList, or null when writeTypedList was given
        // null, so a missing market list stays missing after a round trip.
        this.markets = parcel.createTypedArrayList(MarketEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppEntity getApp() {
        return this.app;
    }

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public List<MarketEntity> getMarkets() {
        return this.markets;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.app, i);
        parcel.writeString(this.fallbackUrl);
        parcel.writeTypedList(this.markets);
    }
}
