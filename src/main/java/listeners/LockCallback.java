package listeners;

import ir.melvono.baham.ui.security.pin.enums.KeyboardButtonEnum;

/**
 * Told by the pin keyboard which key was pressed.
 */
public interface LockCallback {
    void onKeyboardClick(KeyboardButtonEnum keyboardButton);
}
