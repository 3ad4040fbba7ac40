/*
 * Builds the TargetModel field by field through its builder, and renames some fields on the way.
 * The app and the market list are set only when the entity has them, so otherwise the builder's
 * own defaults stand.
 */
package ir.talriza.core.model.mapper;

import java.util.ArrayList;
import java.util.List;

import ir.talriza.core.entity.response.AppEntity;
import ir.talriza.core.entity.response.MarketEntity;
import ir.talriza.core.entity.response.TargetEntity;
import ir.talriza.core.model.AppModel;
import ir.talriza.core.model.MarketModel;
import ir.talriza.core.model.TargetModel;

/**
 * Turns an ad's target (the app, its fallback address and the markets that offer it) into its
 * model; a null entity gives null.
 */
public class TargetModelMapper implements ModelMapper<TargetModel, TargetEntity> {
    @Override
    public TargetModel transform(TargetEntity entity) {
        if (entity == null) {
            return null;
        }
        // The entity's fallback URL becomes the model's label.
        TargetModel.TargetModelBuilder builder = new TargetModel.TargetModelBuilder().setLabel(entity.getFallbackUrl());
        AppEntity app = entity.getApp();
        if (app != null) {
            // The app's URL is stored as the model's app name, along with its package.
            builder.setApp(new AppModel.AppModelBuilder().setAppName(app.getUrl()).setPackageName(app.getPackageName()).build());
        }
        if (entity.getMarkets() != null) {
            // Makes one model per market entity in the same order, so an empty list gives an empty
            // list.
            List<MarketModel> markets = new ArrayList<>();
            for (MarketEntity market : entity.getMarkets()) {
                // The market's priority becomes its rank, and its URL becomes its name.
                markets.add(new MarketModel.MarketModelBuilder().setRank(market.getPriority())
                        .setMarketName(market.getUrl()).setMarketPackage(market.getPackageName()).build());
            }
            builder.setMarkets(markets);
        }
        return builder.build();
    }
}
