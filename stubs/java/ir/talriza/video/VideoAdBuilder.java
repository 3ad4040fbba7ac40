package ir.talriza.video;

import android.content.Context;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): the settings the three video ad builders take; no ad network is reached and the settings are not sent anywhere. */
public abstract class VideoAdBuilder<A> {
    public void setContext(Context context) {
    }

    public void setAppKey(String appKey) {
    }

    public void setPlacementId(String placementId) {
    }

    public void setDeviceInfo(Object deviceInfo) {
    }

    public void setListener(AdadVideoAdListener listener) {
    }

    public abstract A build();
}
