package ir.talriza.video;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Builds a reward video ad that never loads. */
public class RewardVideoAdBuilder extends VideoAdBuilder<RewardVideoAd> {
    public void setAdUnitId(String adUnitId) {
    }

    public RewardVideoAd build() {
        return new RewardVideoAd();
    }
}
