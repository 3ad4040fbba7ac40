package ir.talriza.video;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. Listener of a video ad; no ad ever loads, so it is never told anything. */
public interface AdadVideoAdListener {
}
