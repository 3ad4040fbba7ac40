/*
 * Gathers the same six fields as BannerModel and, being in the same package, can call its
 * package-private constructor. Unset fields stay null, or 0 for the size, and each build makes a
 * new model.
 */
package ir.talriza.banner.model;

import ir.talriza.core.EntityBuilder;

/**
 * Collects a banner's fields for a BannerModel.
 */
public class BannerModelBuilder implements EntityBuilder<BannerModel> {
    private String clickUrl;
    private String viewUrl;
    private String closeUrl;
    private int width;
    private int height;
    private String content;

    public BannerModelBuilder setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    public BannerModelBuilder setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
        return this;
    }

    public BannerModelBuilder setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
        return this;
    }

    public BannerModelBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public BannerModelBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public BannerModelBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public BannerModel build() {
        // The arguments are positional, in BannerModel's constructor order; the three leading
        // strings would compile just as well if swapped.
        return new BannerModel(clickUrl, viewUrl, closeUrl, width, height, content);
    }
}
