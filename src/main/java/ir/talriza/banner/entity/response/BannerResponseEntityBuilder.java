/*
 * The status is required at construction and cannot change afterwards; every other field is
 * optional and is set through chained setters that each return the builder. Fields left unset
 * reach the entity as null for strings and objects, 0 for the ints and false for disableSdk. build
 * copies all thirteen values, positionally, into a new BannerResponseEntity on each call.
 */
package ir.talriza.banner.entity.response;

import ir.talriza.core.EntityBuilder;
import ir.talriza.core.entity.response.TargetEntity;

/**
 * Collects the fields of a banner ad reply; the status comes first, from the reply's top level.
 */
public class BannerResponseEntityBuilder implements EntityBuilder<BannerResponseEntity> {
    /**
     * Final and only set by the constructor, so no builder exists without a status.
     */
    private final int status;
    private String impressionId;
    private int adId;
    private TargetEntity targetEntity;
    private int refreshInterval;
    private int adType;
    private String priceModel;
    private BannerEntity bannerEntity;
    private int errorRefreshInterval;
    private int noContentRefreshInterval;
    private int jsClientVersion;
    private boolean disableSdk;
    private String impressionUrl;

    public BannerResponseEntityBuilder(int status) {
        this.status = status;
    }

    /**
     * If never set, the response entity is built with a null banner.
     */
    public BannerResponseEntityBuilder setBannerEntity(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        return this;
    }

    public BannerResponseEntityBuilder setAdId(int adId) {
        this.adId = adId;
        return this;
    }

    public BannerResponseEntityBuilder setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public BannerResponseEntityBuilder setImpressionId(String impressionId) {
        this.impressionId = impressionId;
        return this;
    }

    public BannerResponseEntityBuilder setPriceModel(String priceModel) {
        this.priceModel = priceModel;
        return this;
    }

    public BannerResponseEntityBuilder setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
        return this;
    }

    public BannerResponseEntityBuilder setTargetEntity(TargetEntity targetEntity) {
        this.targetEntity = targetEntity;
        return this;
    }

    public BannerResponseEntityBuilder setErrorRefreshInterval(int errorRefreshInterval) {
        this.errorRefreshInterval = errorRefreshInterval;
        return this;
    }

    public BannerResponseEntityBuilder setNoContentRefreshInterval(int noContentRefreshInterval) {
        this.noContentRefreshInterval = noContentRefreshInterval;
        return this;
    }

    public BannerResponseEntityBuilder setJsClientVersion(int jsClientVersion) {
        this.jsClientVersion = jsClientVersion;
        return this;
    }

    public BannerResponseEntityBuilder setDisableSdk(boolean disableSdk) {
        this.disableSdk = disableSdk;
        return this;
    }

    public BannerResponseEntityBuilder setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
        return this;
    }

    @Override
    public BannerResponseEntity build() {
        // The order here follows the field declarations, not the setter order, and must match
        // BannerResponseEntity's constructor. Neighbouring ints, such as refreshInterval and
        // adType or the error, no-content and script-client values, would compile just as well if
        // swapped, so a change here needs checking against that constructor.
        return new BannerResponseEntity(status, impressionId, adId, targetEntity, refreshInterval, adType, priceModel,
                bannerEntity, errorRefreshInterval, noContentRefreshInterval, jsClientVersion, disableSdk, impressionUrl);
    }
}
