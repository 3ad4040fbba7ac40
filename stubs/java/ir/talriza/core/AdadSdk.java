package ir.talriza.core;

/**
 * Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. The SDK is never enabled nor initialized, so no ad is prepared: the video ads answer "no ad".
 */
public final class AdadSdk {
    private static final AdadSdk INSTANCE = new AdadSdk();

    private AdadSdk() {
    }

    public static AdadSdk getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isInitialized() {
        return false;
    }

    /** No app key: the app never registers with the ad network. */
    public String getAppKey() {
        return null;
    }

    /** No device info is gathered for the ad network. */
    public Object getDeviceInfo() {
        return null;
    }
}
