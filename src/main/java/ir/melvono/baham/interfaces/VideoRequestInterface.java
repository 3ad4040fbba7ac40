package ir.melvono.baham.interfaces;

import ir.tapsell.sdk.TapsellAd;

/**
 * The end of a video ad request: the ad, or null when none is available.
 */
public interface VideoRequestInterface {
    void OnVideoRequestFinished(TapsellAd ad);
}
