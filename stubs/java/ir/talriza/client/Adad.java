package ir.talriza.client;

/**
 * Stand-in for the Adad ad SDK's client entry point (the SDK itself can't be had; the repo keeps
 * only some of its ad, banner and video pieces). No ad network is reached, so no banner is ever
 * shown and there is nothing for the one call the app makes to turn off.
 */
public final class Adad {
    private Adad() {
    }

    /** Banner ads stay off: none is shown without the SDK. */
    public static void disableBannerAds() {
    }
}
