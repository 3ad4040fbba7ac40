package ir.tapsell.sdk;

/** Stand-in for the Tapsell ad SDK's request options (not the SDK): how a fetched ad is cached. */
public class TapsellAdRequestOptions {
    private final int cacheType;

    public TapsellAdRequestOptions(int cacheType) {
        this.cacheType = cacheType;
    }
}
