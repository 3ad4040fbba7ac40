/*
 * Implements the last step of changing the phone number on top of DeleteAccStep2. It shows the new
 * number and sends the entered code to changePhoneNumber together with both the old and new
 * numbers and country codes. The reply is shown through showJsonResultDialog. Confirming that
 * dialog saves the new number and country, clears the last message, broadcasts "refeshPhone"
 * locally and finishes. resendCode returns to step 3 with the old-phone extras.
 */
package ir.melvono.baham.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiService;
import app.api.ResponseCallback;
import app.api.TextHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialog.MessageDialog;
import app.helpers.AppHelper;
import app.preferences.AppPreferences;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.auth.delete.DeleteAccStep2;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.Objects;

public class ChangePhoneNumberStep4 extends DeleteAccStep2 {

    /**
     * Seven extras are written here. The old code, country and number from step 3 travel alongside
     * the new ones and are all read back by submitCode.
     */
    public static Intent newIntent(Context context, boolean isForeign, String code, String oldCountry, String oldNumber, String newNumber, String newCountry) {
        Intent intent = new Intent(context, ChangePhoneNumberStep4.class);
        intent.putExtra("EXTRA_IS_FOREIGN", isForeign);
        intent.putExtra("Code", code);
        intent.putExtra("oldCountryCode", oldCountry);
        intent.putExtra("oldNumber", oldNumber);
        intent.putExtra("Number", newNumber);
        intent.putExtra("CountryCode", newCountry);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Joins country code and number for display. For example, "+98" and "9121234567" show as
        // "+989121234567". This assumes the extras are present.
        phoneView.setText(bundle.getString("CountryCode") + bundle.getString("Number"));
    }

    @Override
    public void trackDeleteAndExit() {
        // Persists the new number only after the user confirms the server's result dialog.
        AppPreferences.getInstance().setPhoneNumber(getIntent().getExtras().getString("Number"));
        AppPreferences.getInstance().setCountryCode(getIntent().getExtras().getString("CountryCode"));
        AppPreferences.getInstance().setLastMessage("");
        // Notifies local receivers listening for "refeshPhone" that the stored number has changed.
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("refeshPhone"));
        finish();
    }

    public final void onDialogOk(MessageDialog dialog) {
        trackDeleteAndExit();
    }

    /**
     * Reopens step 3 with the old-phone extras forwarded, so the user can enter a different new
     * number.
     */
    @Override
    public void resendCode() {
        startActivity(
                new Intent(getBaseContext(), ChangePhoneNumberStep3.class)
                        .putExtra("Code", getIntent().getExtras().getString("Code"))
                        .putExtra("oldCountryCode", getIntent().getExtras().getString("oldCountryCode"))
                        .putExtra("oldNumber", getIntent().getExtras().getString("oldNumber"))
        );
        finish();
    }

    @Override
    public void submitCode() {
        if (!AppUtils2.getInstance().isOnline(this)) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(2131953347));
            return;
        }

        boolean isForeign = Objects.requireNonNull(getIntent().getExtras()).getBoolean("EXTRA_IS_FOREIGN");
        String code;
        // Uses presetCode only for foreign sessions that have one; otherwise it uses the typed
        // OTP. Codes shorter than six characters are rejected.
        if (isForeign && !TextUtils.isEmpty(presetCode)) {
            code = presetCode;
        } else {
            code = otpView.getOtp().trim();
        }
        if (code.length() >= 6) {
            Bundle bundle = getIntent().getExtras();
            // Argument order is new number, entered code, new country, step-2 code, old number and
            // old country code.
            ApiService.INSTANCE.changePhoneNumber(
                    bundle.getString("Number"),
                    code,
                    bundle.getString("CountryCode"),
                    bundle.getString("Code"),
                    bundle.getString("oldNumber"),
                    bundle.getString("oldCountryCode")
            ).executeWithErrorHandler(this, responseListener, errorHandler);
            progressDialog.show();
        } else {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(2131952192));
        }
    }

    public final void handleResponse(TextHolder response) {
        if (!isFinishing()) {
            try {
                progressDialog.dismiss();
                // Only the dialog's OK action applies the change; the other action is empty and
                // leaves this screen open.
                AppHelper.showJsonResultDialog(this, response.getText(), it -> onDialogOk(it), it -> {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ResponseCallback responseListener = response -> {
        handleResponse((TextHolder) response);
    };
}
