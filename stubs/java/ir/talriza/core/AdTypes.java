package ir.talriza.core;

/** Stand-in for a piece of the Adad ad SDK (the SDK itself can't be had): no ad network is reached. The ad kinds the video ads name. */
public enum AdTypes {
    CLOSABLE_VIDEO,
    GENERAL_VIDEO
}
