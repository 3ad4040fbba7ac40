package ir.tapsell.sdk;

/** Stand-in for the Tapsell ad SDK's request callback (not the SDK). */
public interface TapsellAdRequestListener {
    void onError(String error);

    void onAdAvailable(TapsellAd ad);

    void onNoAdAvailable();

    void onNoNetwork();

    void onExpiring(TapsellAd ad);
}
