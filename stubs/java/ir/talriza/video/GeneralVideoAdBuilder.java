package ir.talriza.video;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Builds a general video ad that never loads. */
public class GeneralVideoAdBuilder extends VideoAdBuilder<GeneralVideoAd> {
    public void setAdType(ir.talriza.core.AdTypes adType) {
    }

    public GeneralVideoAd build() {
        return new GeneralVideoAd();
    }
}
