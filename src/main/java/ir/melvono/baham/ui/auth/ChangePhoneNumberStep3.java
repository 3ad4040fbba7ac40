/*
 * Implements the third step of changing the phone number. The user types a new number, which is
 * always sent with country code "98" to getConfirmationWithNumber. A reply whose error field is -1
 * shows its message. Any other reply opens ChangePhoneNumberStep4, passing along the old code and
 * phone extras received from step 2. Network errors dismiss the loading dialog and show an alert
 * toast.
 */
package ir.melvono.baham.ui.auth;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;
import app.api.TextHolder;
import app.helpers.AppHelper;

import app.preferences.AppPreferences;

import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;

import app.ui.viewext.MapperExtensionsKt;

public class ChangePhoneNumberStep3 extends AppCompatActivity {

    public EditText codeInput;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558548);
        codeInput = findViewById(2131361906);
        progressDialog = LoadingDialog.create(this);
        findViewById(2131362297).setOnClickListener(view -> onSubmitClick(view));
        findViewById(2131362365).setOnClickListener(view -> onBackClick(view));
        findViewById(2131363100).setOnClickListener(view -> onCancelClick(view));
    }

    public final void onBackClick(View view) {
        finish();
    }

    public final void onCancelClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {
        AppHelper.startSmsRetriever();
        sendCode();
    }

    public void SendRequest(View view) {
        AppHelper.startSmsRetriever();
        sendCode();
    }

    /**
     * Both callbacks are assigned by field initializers before onCreate runs, so they are ready by
     * the time sendCode first uses them.
     */
    public ErrorCallback errorListener = th -> onRequestError(this, th);
    public ResponseCallback successListener = response -> {
        handleResponse((TextHolder) response);

    };

    /**
     * A mobile id of -10 marks the next step as foreign. The new country code is passed as "+98",
     * while the request in sendCode sends "98".
     */
    public void goToStep4(int mobileId, String response) {
        ActivationActivity.logConfirmCode("change_phone_number_step_3", "sms_code");
        startActivity(
                ChangePhoneNumberStep4.newIntent(this,
                        (mobileId == -10),
                        getIntent().getExtras().getString("Code"),
                        getIntent().getExtras().getString("oldCountryCode"),
                        getIntent().getExtras().getString("oldNumber"),
                        codeInput.getText().toString(), "+98"
                )
        );
        finish();
    }

    /**
     * The full number is stored with setStreamUrl, where ActivationActivity.startVerification
     * reads and clears it. For example, "9121234567" is stored as "+989121234567", and empty input
     * stores "".
     */
    public void sendCode() {
        AppHelper.startSmsRetriever();
        String number = codeInput.getText() == null ? "" : codeInput.getText().toString();
        if (TextUtils.isEmpty(number)) {
            AppPreferences.getInstance().setStreamUrl("");
        } else {
            String fullPhone = String.format("+%s%s", "98", number);
            AppPreferences.getInstance().setStreamUrl(fullPhone);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        ApiService.INSTANCE.getConfirmationWithNumber(number, "98")
                .executeWithErrorHandler(this, successListener, errorListener);
    }

    private void handleResponse(TextHolder response) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                ServerJson json = MapperExtensionsKt.fromJsonSafe(response.getText(), ServerJson.class);
                // An unparseable reply returns after the progress dialog has already been
                // dismissed, leaving the user on this screen.
                if (json == null)
                    return;
                if (json.getError() == -1) {
                    mToast.ShowToastV2(this, ToastType.Alert, json.getStr(), null);
                } else {
                    goToStep4(json.getMID(), response.getText());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Static adapter used by errorListener to reach the instance's showError.
     */
    public static void onRequestError(ChangePhoneNumberStep3 step, Throwable th) {
        step.showError(th);
    }

    private void showError(Throwable th) {
        if (!isFinishing()) {
            progressDialog.dismiss();
            mToast.ShowToastV2(this, ToastType.Alert, getResources().getString(2131953347), null);
        }
    }
}
