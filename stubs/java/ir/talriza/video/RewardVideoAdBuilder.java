package ir.talriza.video;

import android.content.Context;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Builds a reward video ad that never loads; the settings are not sent anywhere. */
public class RewardVideoAdBuilder {
    public RewardVideoAdBuilder setContext(Context context) {
        return this;
    }

    public RewardVideoAdBuilder setAppKey(String appKey) {
        return this;
    }

    public RewardVideoAdBuilder setPlacementId(String placementId) {
        return this;
    }

    public RewardVideoAdBuilder setAdUnitId(String adUnitId) {
        return this;
    }

    public RewardVideoAdBuilder setDeviceInfo(Object deviceInfo) {
        return this;
    }

    public RewardVideoAdBuilder setListener(AdadVideoAdListener listener) {
        return this;
    }

    public RewardVideoAd build() {
        return new RewardVideoAd();
    }
}
