package ir.talriza.video;

import android.content.Context;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Builds a closable video ad that never loads; the settings are not sent anywhere. */
public class ClosableVideoAdBuilder {
    public ClosableVideoAdBuilder setContext(Context context) {
        return this;
    }

    public ClosableVideoAdBuilder setAppKey(String appKey) {
        return this;
    }

    public ClosableVideoAdBuilder setPlacementId(String placementId) {
        return this;
    }

    public ClosableVideoAdBuilder setAdType(ir.talriza.core.AdTypes adType) {
        return this;
    }

    public ClosableVideoAdBuilder setDeviceInfo(Object deviceInfo) {
        return this;
    }

    public ClosableVideoAdBuilder setListener(AdadVideoAdListener listener) {
        return this;
    }

    public ClosableVideoAd build() {
        return new ClosableVideoAd();
    }
}
