package ir.tapsell.sdk;

import android.content.Context;

/** Stand-in for the Tapsell ad SDK (not the SDK): no ad network is configured, so every request has no ad. */
public final class Tapsell {
    private Tapsell() {
    }

    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, TapsellAdRequestListener listener) {
        listener.onNoAdAvailable();
    }
}
