/*
 * Each setter stores one field and returns the builder, so calls can be chained in any order. A
 * field never set stays null, or 0 for width and height. build makes a new BannerEntity from the
 * current values each time it is called.
 */
package ir.talriza.banner.entity.response;

import ir.talriza.core.EntityBuilder;

/**
 * Collects the banner fields read from the ad server's reply.
 */
public class BannerEntityBuilder implements EntityBuilder<BannerEntity> {
    private String clickUrl;
    private String viewUrl;
    private String closeUrl;
    private int width;
    private int height;
    private String content;

    public BannerEntityBuilder setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
        return this;
    }

    public BannerEntityBuilder setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
        return this;
    }

    public BannerEntityBuilder setCloseUrl(String closeUrl) {
        this.closeUrl = closeUrl;
        return this;
    }

    public BannerEntityBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public BannerEntityBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public BannerEntityBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public BannerEntity build() {
        // The arguments are positional and must follow BannerEntity's constructor; the three
        // adjacent strings would compile just as well if swapped.
        return new BannerEntity(clickUrl, viewUrl, closeUrl, width, height, content);
    }
}
