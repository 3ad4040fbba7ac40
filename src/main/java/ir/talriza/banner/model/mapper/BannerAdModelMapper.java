/*
 * Converts a parsed BannerResponseEntity into a BannerAdModel by copying each shared ad field and
 * handing the banner and target sub-objects to the injected BannerModelMapper and
 * TargetModelMapper. The integer ad type is turned into an AdType along the way. A null entity
 * maps to null, and a null banner entity becomes a null banner model through BannerModelMapper.
 */
package ir.talriza.banner.model.mapper;

import ir.talriza.ad.AdType;
import ir.talriza.banner.entity.response.BannerResponseEntity;
import ir.talriza.banner.model.BannerAdModel;
import ir.talriza.banner.model.BannerAdModel$Builder;
import ir.talriza.core.model.mapper.ModelMapper;
import ir.talriza.core.model.mapper.TargetModelMapper;

public class BannerAdModelMapper implements ModelMapper<BannerAdModel, BannerResponseEntity> {
    private final BannerModelMapper bannerModelMapper;
    private final TargetModelMapper targetModelMapper;

    public BannerAdModelMapper(BannerModelMapper bannerModelMapper, TargetModelMapper targetModelMapper) {
        this.bannerModelMapper = bannerModelMapper;
        this.targetModelMapper = targetModelMapper;
    }

    @Override
    public BannerAdModel transform(BannerResponseEntity bannerResponseEntity) {
        if (bannerResponseEntity != null) {
            return new BannerAdModel$Builder().setBannerModel(this.bannerModelMapper.transform(bannerResponseEntity.getBannerEntity())).setPriceModel(bannerResponseEntity.getPriceModel()).setTargetModel(this.targetModelMapper.transform(bannerResponseEntity.getTargetEntity())).setAdId(bannerResponseEntity.getAdId()).setAdType(AdType.fromCode(bannerResponseEntity.getAdType())).setImpressionId(bannerResponseEntity.getImpressionId()).setRefreshInterval(bannerResponseEntity.getRefreshInterval()).setErrorRefreshInterval(bannerResponseEntity.getErrorRefreshInterval()).setNoContentRefreshInterval(bannerResponseEntity.getNoContentRefreshInterval()).setJsClientVersion(bannerResponseEntity.getJsClientVersion()).setDisableSdk(bannerResponseEntity.isDisableSdk()).setImpressionUrl(bannerResponseEntity.getImpressionUrl()).build();
        }
        return null;
    }
}
