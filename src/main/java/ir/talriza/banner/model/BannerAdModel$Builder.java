/*
 * Mutable builder that collects the twelve constructor arguments of BannerAdModel through
 * chainable setters, each returning the builder itself. BannerAdModelMapper uses it to turn a
 * BannerResponseEntity into a model in one expression. Setters may be called in any order and more
 * than once, with the last value kept. Fields that are never set keep their Java defaults of 0,
 * false or null, and build passes them on unchanged.
 */
package ir.talriza.banner.model;

import ir.talriza.ad.AdType;
import ir.talriza.core.EntityBuilder;
import ir.talriza.core.model.TargetModel;

public class BannerAdModel$Builder implements EntityBuilder<BannerAdModel> {
    private int adId;
    private AdType adType;
    private BannerModel bannerModel;
    private boolean disableSdk;
    private int errorRefreshInterval;
    private int jsClientVersion;
    private int noContentRefreshInterval;
    private int refreshInterval;
    private String impressionUrl;
    private String impressionId;
    private String priceModel;
    private TargetModel targetModel;

    /**
     * Each call passes the current field values to a new BannerAdModel, so one builder can produce
     * several models.
     */
    public BannerAdModel build() {
        return new BannerAdModel(this.impressionId, this.adId, this.targetModel, this.refreshInterval, this.adType, this.priceModel, this.bannerModel, this.errorRefreshInterval, this.noContentRefreshInterval, this.jsClientVersion, this.disableSdk, this.impressionUrl);
    }

    public BannerAdModel$Builder setAdId(int adId) {
        this.adId = adId;
        return this;
    }

    /**
     * Takes the enum already resolved; the mapper converts the entity's int code with
     * AdType.fromCode before calling this.
     */
    public BannerAdModel$Builder setAdType(AdType adType) {
        this.adType = adType;
        return this;
    }

    public BannerAdModel$Builder setBannerModel(BannerModel bannerModel) {
        this.bannerModel = bannerModel;
        return this;
    }

    /**
     * When never set, disableSdk stays false, which matches the optBoolean default in
     * BannerResponseEntity.fromJson.
     */
    public BannerAdModel$Builder setDisableSdk(boolean disableSdk) {
        this.disableSdk = disableSdk;
        return this;
    }

    public BannerAdModel$Builder setErrorRefreshInterval(int errorRefreshInterval) {
        this.errorRefreshInterval = errorRefreshInterval;
        return this;
    }

    public BannerAdModel$Builder setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BannerAdModel$Builder setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
        return this;
    }

    public BannerAdModel$Builder setJsClientVersion(int jsClientVersion) {
        this.jsClientVersion = jsClientVersion;
        return this;
    }

    public BannerAdModel$Builder setNoContentRefreshInterval(int noContentRefreshInterval) {
        this.noContentRefreshInterval = noContentRefreshInterval;
        return this;
    }

    public BannerAdModel$Builder setPriceModel(String priceModel) {
        this.priceModel = priceModel;
        return this;
    }

    public BannerAdModel$Builder setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    public BannerAdModel$Builder setTargetModel(TargetModel targetModel) {
        this.targetModel = targetModel;
        return this;
    }
}
