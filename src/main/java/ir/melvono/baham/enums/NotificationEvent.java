/*
 * Nine notification modes, each with an int code from 0 to 8 in declaration order, which
 * getValue() returns.
 */
package ir.melvono.baham.enums;

public enum NotificationEvent {
    Normal(0),Vibrate(1),Disable(2),Silent(3),SoundWithoutVibrate(4),Custom(5),DefaultConfig(6),CHAT_MUTED(7),CHAT_UNMUTED(8);
    private final int value;
    NotificationEvent(final int newValue) {
        value = newValue;
    }
    public int getValue() { return value; }
}
