/*
 * Copies the six fields of a BannerEntity one to one into a BannerModel through
 * BannerModelBuilder. A null entity returns null, so a missing banner stays missing in the model
 * layer.
 */
package ir.talriza.banner.model.mapper;

import ir.talriza.banner.entity.response.BannerEntity;
import ir.talriza.banner.model.BannerModel;
import ir.talriza.banner.model.BannerModelBuilder;
import ir.talriza.core.model.mapper.ModelMapper;

/**
 * Has no fields, so one instance can be shared; BannerAdModelMapper receives it as a constructor
 * dependency.
 */
public class BannerModelMapper implements ModelMapper<BannerModel, BannerEntity> {
    @Override
    public BannerModel transform(BannerEntity bannerEntity) {
        if (bannerEntity != null) {
            BannerModelBuilder bannerModelBuilder = new BannerModelBuilder();
            bannerModelBuilder.setClickUrl(bannerEntity.getBannerClickUrl());
            bannerModelBuilder.setCloseUrl(bannerEntity.getBannerCloseUrl());
            bannerModelBuilder.setViewUrl(bannerEntity.getBannerViewUrl());
            bannerModelBuilder.setContent(bannerEntity.getBannerContent());
            bannerModelBuilder.setWidth(bannerEntity.getBannerWidth());
            bannerModelBuilder.setHeight(bannerEntity.getBannerHeight());
            return bannerModelBuilder.build();
        }
        return null;
    }
}
