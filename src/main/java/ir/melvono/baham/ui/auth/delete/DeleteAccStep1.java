/*
 * Runs the first step of account deletion: on creation it fetches and shows the user's phone
 * number, and a button press asks the server for a confirmation code under the "DeleteAccount"
 * action. The confirmation reply either shows the server's error dialog or opens DeleteAccStep2,
 * passing on whether the code is foreign and the deletion reason this activity received. Each
 * request shows its own loading dialog, and the confirmation request keeps its dialog in
 * progressDialog so the response and error callbacks can dismiss it.
 */
package ir.melvono.baham.ui.auth.delete;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.dialog.MessageDialog;
import app.helpers.AppHelper;
import app.helpers.Logger;
import app.ui.viewext.MapperExtensionsKt;

import ir.melvono.baham.R;
import ir.melvono.baham.model.DeleteAccountReason;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.auth.ActivationActivity;
import ir.melvono.baham.ui.base.BaseActivity;

public class DeleteAccStep1 extends BaseActivity {

    /**
     * Created only in sendDeleteRequest, so handleDeletionResponse and showConfirmFailure rely on
     * a request having been sent first.
     */
    public ProgressDialog progressDialog;

    public String action = "";

    public ResponseCallback responseHandler = x -> handleDeletionResponse((TextHolder) x);

    public ErrorCallback errorHandler = t -> showConfirmFailure((Throwable) t);

    private void onCancelClicked(View v) {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Ignores which view was clicked and always sends the confirmation request.
     */
    public void BtnClickHandler(View view) {
        sendDeleteRequest();
    }

    /**
     * foreign picks both the logged code type and the EXTRA_IS_FOREIGN flag step 2 reads; the
     * reason extra is copied from this intent, so a missing one arrives as null.
     */
    public void goToStep2(boolean foreign) {
        ActivationActivity.logConfirmCode("delete_account", foreign ? "foreign_code" : "sms_code");
        startActivity(DeleteAccStep2.createIntent(this, foreign, (DeleteAccountReason) getIntent().getSerializableExtra("deleteAccountReason")));
        finish();
    }

    public void sendDeleteRequest() {
        progressDialog = LoadingDialog.create(this);
        progressDialog.show();
        ApiService.INSTANCE
                .getConfirmation(action)
                .executeWithErrorHandler(this, responseHandler, errorHandler);
    }

    /**
     * This loading dialog is a local, separate from progressDialog; a transport failure dismisses
     * it, toasts an HTTP error and closes the screen.
     */
    public void loadConfirmation() {
        final TextView phoneNumber = findViewById(R.id.phoneNumber);
        ProgressDialog progress = LoadingDialog.create(this);
        progress.show();
        ApiService.INSTANCE.getPhoneNumber()
                .executeWithErrorHandler(this, result -> showConfirmationText(progress, phoneNumber, (TextHolder) result), t -> {
                    progress.dismiss();
                    showHttpErrorAndExit((Throwable) t);
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_acc_step1);
        findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.ibClose).setOnClickListener(this::onCloseClicked);
        loadConfirmation();
        action = "DeleteAccount";
    }

    public final void finishFromDialog(MessageDialog dialog) {
        finish();
    }

    /**
     * Dismisses the dialog first so it closes even on an unparseable reply. When splitPhoneNumber
     * yields exactly two parts they are joined with no separator; otherwise every "-" is dropped,
     * e.g. "912-345-67" becomes "91234567". A server error opens the result dialog with
     * finishFromDialog as its last callback; exceptions are swallowed.
     */
    public final void showConfirmationText(ProgressDialog progress, TextView phoneNumber, TextHolder textHolder) {
        try {
            progress.dismiss();
            ServerJson json = MapperExtensionsKt.fromJsonSafe(textHolder.getText(), ServerJson.class);
            if (json != null) {
                if (!json.IsError()) {
                    String phon = json.getStringMID();
                    String[] phoneParts = AppHelper.splitPhoneNumber(phon);
                    if (phoneParts.length == 2) phoneNumber.setText(String.format("%s%s", phoneParts[0], phoneParts[1]));
                    else
                        phoneNumber.setText(json.getStringMID().replace("-", ""));
                } else {
                    AppHelper.showJsonResultDialog(this, textHolder.getText(), null, this::finishFromDialog);
                }
            }

        } catch (Exception ignored) {
        }

    }

    public final void showHttpErrorAndExit(Throwable throwable) {
        mToast.ShowHttpError(this);
        finish();
    }

    public final void finishOnRetry(MessageDialog dialog) {
        finish();
    }

    public final void finishOnCancel(MessageDialog dialog) {
        finish();
    }

    /**
     * Error code -1 shows the server's message with both dialog callbacks closing the screen; any
     * other code moves on, e.g. MID -10 opens step 2 with EXTRA_IS_FOREIGN true.
     */
    public final void handleDeletionResponse(TextHolder textHolder) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                ServerJson json = MapperExtensionsKt.fromJsonSafe(textHolder.getText(), ServerJson.class);
                if (json != null)
                    if (json.getError() == -1) {
                        AppHelper.showJsonResultDialog(this, textHolder.getText(), this::finishOnRetry, this::finishOnCancel);
                    } else
                        goToStep2(json.getMID() == -10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Leaves the screen open after the toast so the button can be pressed again.
     */
    public final void showConfirmFailure(Throwable t) {
        if (!isFinishing()) {
            Logger.log("get_confirmation res" + t.getMessage());
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getResources().getString(R.string.unexpected_error_occurred));
            progressDialog.dismiss();
        }

    }

}
