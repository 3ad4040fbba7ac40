/*
 * A confirm listener for the unlimited-play dialog that keeps a reference to a private-message
 * screen but does nothing when confirmed.
 */
package ir.melvono.baham.ui.conversation;

import jalsabex.UnlimitedPlayDialog;

public class EmptyCallback implements UnlimitedPlayDialog.ConfirmListener {
    private final PrivateMessage_Activity activity;

    public EmptyCallback(PrivateMessage_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Empty callback
    }
}
