package ir.melvono.baham.enums;

/**
 * Explicit codes 0 and 1 returned by getValue().
 */
public enum VideoPlayMode {
    AutoPlay(0),ManualPlay(1);
    private final int value;
    VideoPlayMode(final int newValue) {
        value = newValue;
    }
    public int getValue() { return value; }
}
