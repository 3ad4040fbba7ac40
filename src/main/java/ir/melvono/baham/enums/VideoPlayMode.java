package ir.melvono.baham.enums;

/**
 * Codes returned by getValue(), as AppSettings stores the play choice: 1 asks first (ShowDialog,
 * and ManualPlay), 2 downloads and then plays, 3 plays at once.
 */
public enum VideoPlayMode {
    AutoPlay(3),ManualPlay(1),ShowDialog(1),AutoDownloadAndPlay(2);
    private final int value;
    VideoPlayMode(final int newValue) {
        value = newValue;
    }
    public int getValue() { return value; }
}
