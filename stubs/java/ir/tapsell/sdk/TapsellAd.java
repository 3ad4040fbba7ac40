package ir.tapsell.sdk;

import java.io.Serializable;

/** Stand-in for the Tapsell ad SDK's ad (not the SDK). This stand-in never has one to give. */
public final class TapsellAd implements Serializable {
    private TapsellAd() {
    }
}
