/*
 * Three items, each carrying an int code from 0 to 2 that matches its declaration order.
 */
package ir.melvono.baham.enums;

public enum ComeBackItems {
    ChatRoom(0),Quiz(1),HotVideos(2);
    private final int value;
    ComeBackItems(final int newValue) {
        value = newValue;
    }
    public int getValue() { return value; }
}
