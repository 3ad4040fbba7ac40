package app.callbacks;

import app.dialog.MessageDialog;

/**
 * Runs when the user accepts a confirmation dialog, before the dialog closes.
 */
public interface ConfirmListener {
    void onConfirm(MessageDialog dialog);
}
