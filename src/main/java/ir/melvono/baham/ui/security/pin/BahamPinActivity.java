/*
 * Handles the lock screen's extra click by showing a warning dialog with cancel and OK choices. OK
 * logs the user out through AppHelper, while unlock and attempt-count events do nothing beyond the
 * inherited lock behaviour.
 */
package ir.melvono.baham.ui.security.pin;

import ir.melvono.baham.R;
import ir.melvono.baham.ui.security.pin.managers.AppLockActivity;

import app.dialog.MessageDialog;
import app.helpers.AppHelper;

public class BahamPinActivity extends AppLockActivity {

    @Override
    public void handleClick() {
        MessageDialog.newInstance()
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.forgotOtpDescription))
                .setNegativeText(getString(R.string.cancel))
                .setPositiveButton(getString(R.string.ok), this::onDialogPositive)
                .showDialog(getSupportFragmentManager());

    }

    /**
     * Runs only from the dialog's positive button.
     */
    public final void onDialogPositive(MessageDialog messageDialog) {
        AppHelper.logout(BahamPinActivity.this);
    }

    @Override
    public int getPinLength() {
        return super.getPinLength();
    }

    @Override
    public void onUnlockSuccess(int mValue) {

    }

    @Override
    public void onAttemptsChanged(int attempts) {

    }


}
