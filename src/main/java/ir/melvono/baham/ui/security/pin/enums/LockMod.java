/*
 * Lists the lock modes with integer codes 0 to 3; getType returns the code, for example pin gives
 * 1.
 */
package ir.melvono.baham.ui.security.pin.enums;

public enum LockMod {
    disable(0),
    pin(1),
    password(2),
    fingerprint(3);

    private final int mType;

    LockMod(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }
}
