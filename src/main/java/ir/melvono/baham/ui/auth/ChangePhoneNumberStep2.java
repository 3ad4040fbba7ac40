/*
 * Implements the second step of changing the phone number on top of DeleteAccStep2. SendRequest
 * checks connectivity, picks presetCode or the typed OTP, and sends codes of six or more
 * characters to responseConfirmation using the inherited handlers. trackDeleteAndExit then
 * forwards that code with the old country code and number to ChangePhoneNumberStep3. Asking for a
 * new code restarts from step 1.
 */
package ir.melvono.baham.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiService;
import app.helpers.AnalyticsLogger;
import app.preferences.AppPreferences;

import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.auth.delete.DeleteAccStep2;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.Objects;

public class ChangePhoneNumberStep2 extends DeleteAccStep2 {

    /**
     * Set from the EXTRA_IS_FOREIGN extra only inside SendRequest, so trackDeleteAndExit sees
     * false unless SendRequest ran first.
     */
    public boolean isForeign = false;

    public static Intent newIntent(Context context, boolean isForeign) {
        Intent intent = new Intent(context, ChangePhoneNumberStep2.class);
        intent.putExtra("EXTRA_IS_FOREIGN", isForeign);
        return intent;
    }

    @Override
    public void trackDeleteAndExit() {
        String code;
        if (isForeign && !TextUtils.isEmpty(presetCode)) {
            code = presetCode;
        } else {
            code = otpView.getOtp().trim();
        }
        startActivity(
                new Intent(getBaseContext(), ChangePhoneNumberStep3.class)
                        .putExtra("Code", code).putExtra("oldCountryCode", AppPreferences.getInstance().getFullPhonePlus())
                        .putExtra("oldNumber", AppPreferences.getInstance().getPhoneNumber())
        );
        finish();
    }

    @Override
    public void SendCodeAgain(View view) {
        AnalyticsLogger.reportNamedEvent("RetrySendSMSCode");
        startActivity(new Intent(getBaseContext(), ChangePhoneNumberStep1.class));
        finish();
    }

    @Override
    public void SendRequest(View view) {
        if (!AppUtils2.getInstance().isOnline(this)) {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(2131953347));
            return;
        }
        // requireNonNull throws when the activity was started without extras, such as from an
        // intent not built by newIntent.
        isForeign = Objects.requireNonNull(getIntent().getExtras()).getBoolean("EXTRA_IS_FOREIGN");
        String code;
        if (isForeign && !TextUtils.isEmpty(presetCode)) {
            code = presetCode;
        } else {
            code = otpView.getOtp().trim();
        }
        if (code.length() >= 6) {
            ApiService.INSTANCE.responseConfirmation(code).executeWithErrorHandler(this, responseHandler, errorHandler);
            progressDialog.show();
        } else {
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, getString(2131952192));
        }
    }

    @Override
    public void submitCode() {
        // Routes the inherited auto-submit path through SendRequest, so entered codes get the same
        // connectivity and length checks.
        SendRequest(null);
    }
}
