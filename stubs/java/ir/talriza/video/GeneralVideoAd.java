package ir.talriza.video;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. A general video ad that never loads, as the reward one: never ready nor visible, and showing it does nothing. */
public class GeneralVideoAd extends RewardVideoAd {
}
