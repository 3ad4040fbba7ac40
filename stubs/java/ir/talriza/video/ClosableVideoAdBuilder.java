package ir.talriza.video;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Builds a closable video ad that never loads. */
public class ClosableVideoAdBuilder extends VideoAdBuilder<ClosableVideoAd> {
    public void setAdType(ir.talriza.core.AdTypes adType) {
    }

    public ClosableVideoAd build() {
        return new ClosableVideoAd();
    }
}
