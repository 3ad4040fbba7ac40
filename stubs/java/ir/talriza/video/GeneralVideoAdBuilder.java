package ir.talriza.video;

import android.content.Context;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Builds a general video ad that never loads; the settings are not sent anywhere. */
public class GeneralVideoAdBuilder {
    public GeneralVideoAdBuilder setContext(Context context) {
        return this;
    }

    public GeneralVideoAdBuilder setAppKey(String appKey) {
        return this;
    }

    public GeneralVideoAdBuilder setPlacementId(String placementId) {
        return this;
    }

    public GeneralVideoAdBuilder setAdType(ir.talriza.core.AdTypes adType) {
        return this;
    }

    public GeneralVideoAdBuilder setDeviceInfo(Object deviceInfo) {
        return this;
    }

    public GeneralVideoAdBuilder setListener(AdadVideoAdListener listener) {
        return this;
    }

    public GeneralVideoAd build() {
        return new GeneralVideoAd();
    }
}
