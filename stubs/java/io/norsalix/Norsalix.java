package io.norsalix;

import android.content.Context;

/**
 * Stand-in for the Norsalix ad SDK's entry point. No ad network is reachable here, so no native
 * ad is ever available: getNativeAd answers null and the app hides its ad card.
 */
public class Norsalix {
    public NativeAd getNativeAd(boolean withVisual, String placement) {
        return null;
    }

    public void onNativeAdRendered(NativeAd ad) {
        android.util.Log.d("Norsalix", "native ad rendered: " + (ad == null ? null : ad.getApkFileName()));
    }

    public void onNativeAdClicked(Context context, NativeAd ad) {
        android.util.Log.d("Norsalix", "native ad clicked: " + (ad == null ? null : ad.getApkFileName()));
    }
}
