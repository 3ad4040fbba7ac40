/*
 * Notification categories, each carrying a fixed integer code from 1 to 5 that getValue returns.
 */
package ir.melvono.baham.enums;

public enum NotificationGroup {
    PV(1),
    Post(2),
    Channel(3),
    Group(4),
    Other(5);


    private final int value;

    NotificationGroup(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
