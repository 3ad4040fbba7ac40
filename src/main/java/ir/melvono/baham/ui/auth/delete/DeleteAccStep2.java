/*
 * Runs the second step of account deletion on the code-entry screen inherited from
 * ActivationActivity: the user submits a code, confirms in a dialog, and the code plus the
 * deletion reason go to the deleteAccount endpoint. A success reply reports an analytics event and
 * logs the user out. An error reply shows the server's dialog and leaves the screen open for
 * another try.
 */
package ir.melvono.baham.ui.auth.delete;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.MessageDialog;
import app.helpers.AnalyticsLogger;
import app.helpers.AppHelper;
import app.ui.viewext.MapperExtensionsKt;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AppEvents;
import ir.melvono.baham.model.DeleteAccountReason;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.auth.ActivationActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.Objects;

public class DeleteAccStep2 extends ActivationActivity {

    /**
     * Builds the intent shape this activity reads: EXTRA_IS_FOREIGN, which submitCode needs, and
     * deleteAccountReason, which confirmDeletion and resendCode forward.
     */
    public static Intent createIntent(Context context, boolean forein, DeleteAccountReason deleteAccountReason) {
        Intent intent = new Intent(context, DeleteAccStep2.class);
        intent.putExtra("EXTRA_IS_FOREIGN", forein);
        intent.putExtra("deleteAccountReason", deleteAccountReason);
        return intent;
    }

    public ResponseCallback responseHandler = x -> handleDeleteResponse((TextHolder) x);

    public ErrorCallback errorHandler = t -> showDeleteError((Throwable) t);

    public void trackDeleteAndExit() {
        AnalyticsLogger.reportEvent(AppEvents.DeleteAccount);
        AppHelper.logout(this);
    }

    /**
     * Sends the code with the reason taken from this intent; the inherited progressDialog shown
     * here is dismissed by handleDeleteResponse or showDeleteError.
     */
    public final void confirmDeletion(String code, MessageDialog dialog) {
        DeleteAccountReason deleteAccountReason = (DeleteAccountReason) getIntent().getSerializableExtra("deleteAccountReason");
        ApiService.INSTANCE
                .deleteAccount(code, deleteAccountReason)
                .executeWithErrorHandler(this, responseHandler, errorHandler);
        progressDialog.show();
    }


    /**
     * Error code -1 shows the server's message with no-op callbacks, so the user stays here and
     * can submit again; any other code in a parsed reply counts as success. An unparseable reply
     * only dismisses the loading dialog.
     */
    public final void handleDeleteResponse(TextHolder textHolder) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                ServerJson json = MapperExtensionsKt.fromJsonSafe(textHolder.getText(), ServerJson.class);
                if (json != null) {
                    if (json.getError() == -1)
                        AppHelper.showJsonResultDialog(this, textHolder.getText(), d -> {
                        }, d -> {
                        });
                    else
                        trackDeleteAndExit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The isFinishing guard keeps a failure that arrives while the activity closes from toasting.
     */
    public final void showDeleteError(Throwable t) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.unexpected_error_occurred));
        }

    }

    @Override
    public void submitCode() {
        // The offline check comes first, so no confirm dialog is shown for a request that cannot
        // be sent.
        if (!AppUtils2.getInstance().isOnline(this)) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.unexpected_error_occurred));
            return;
        }

        // requireNonNull throws if the activity was started without extras; createIntent always
        // adds them.
        boolean forein = Objects.requireNonNull(getIntent().getExtras()).getBoolean("EXTRA_IS_FOREIGN");
        String code;
        // A foreign flow with a non-empty presetCode uses that code and ignores the OTP field;
        // otherwise the trimmed typed code is used.
        if (forein && !TextUtils.isEmpty(presetCode))
            code = presetCode;
        else
            code = otpView.getOtp().trim();
        // Codes need at least six characters: "12345" shows the validMsg toast, "123456" opens the
        // confirm dialog. finalCode is the effectively final copy the lambda needs.
        if (code.length() >= 6) {
            MessageDialog dialog = MessageDialog.newInstance();
            dialog.setTitle(getResources().getString(R.string.deleteAcc));
            dialog.setMessage(getResources().getString(R.string.deleteAccMessage));
            String finalCode = code;
            dialog.setPositiveButton(getResources().getString(R.string.delete), x -> confirmDeletion(finalCode, x));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), DialogFragment::dismiss);
            dialog.showDialog(getSupportFragmentManager());
        } else {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(R.string.validMsg));
        }
    }

    @Override
    public void resendCode() {
        // Goes back to step 1, which requests a new code; the deletion reason goes with it.
        startActivity(new Intent(getBaseContext(), DeleteAccStep1.class).putExtra("deleteAccountReason", getIntent().getSerializableExtra("deleteAccountReason")));
        finish();
    }

}
