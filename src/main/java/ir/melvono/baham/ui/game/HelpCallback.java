/*
 * Forwards the unlimited-play dialog's confirm action to the player-selection screen's help
 * dialog.
 */
package ir.melvono.baham.ui.game;

import jalsabex.UnlimitedPlayDialog;

public class HelpCallback implements UnlimitedPlayDialog.ConfirmListener {
    private final SelectPlayerActivity activity;

    public HelpCallback(SelectPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showHelpDialog();
    }
}
