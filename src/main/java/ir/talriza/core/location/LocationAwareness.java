package ir.talriza.core.location;

/**
 * How much of the device's location the ad code may use: none, a coarsened one, or all of it.
 */
public enum LocationAwareness {
    DISABLED, TRUNCATED, NORMAL
}
