/*
 * Reuses the delete-account code screen for the second step of a phone number change. The code
 * goes out as a confirmation request, and logout opens step 3 with the code and the old number.
 * Resending leads back to step 1 rather than to phone entry.
 */
package ir.melvono.baham.authentication;

import app.preferences.AppPreferences;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.delete.DeleteAccStep2;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.ui.auth.ChangePhoneNumberStep3;
import ir.melvono.baham.share.AppUtils;
import app.helpers.AnalyticsLogger;

public class ChangePhoneNumberStep2 extends DeleteAccStep2 {

    public static Intent createIntent(Context context, boolean isForeign) {
        Intent intent = new Intent(context, ChangePhoneNumberStep2.class);
        intent.putExtra("isForeign", isForeign);
        return intent;
    }

    @Override
    public void SendCodeAgain(View view) {
        AnalyticsLogger.INSTANCE.reportNamedEvent("RetrySendSMSCode");
        startActivity(new Intent(getBaseContext(), ChangePhoneNumberStep1.class));
        finish();
    }


    @Override
    public void SendRequest(View view) {
        // Same code rules as the sign-in screen: foreign numbers send the received phone number,
        // others the typed code, and fewer than 6 characters only show a toast. Replies go to the
        // inherited responseListener2 and errorListener2.
        if(AppUtils2.getInstance().isOnline(this)) {
            String strCode = (isForeign && !TextUtils.isEmpty(phoneNumber)) ? phoneNumber
                    : otpView.getOtp().trim();
            if(strCode.length() >= 6){
                MainNetwork.ResponseConfirmation(getBaseContext(),responseListener2, errorListener2, strCode);
                progressDialog.show();
            }
            else
                mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, this.getString(R.string.password_policy));
        }else
            mToast.ShowToast(this, android.R.drawable.ic_dialog_alert, this.getString(R.string.network_error));
    }

    /**
     * Sends every submitCode call through SendRequest, so an automatically filled code also sends
     * the confirmation request.
     */
    @Override
    protected void submitCode() {
        SendRequest(null);
    }

    /**
     * Opens step 3 with the same code and the stored old country code and number, then closes this
     * screen.
     */
    @Override
    protected void logout() {
        String strCode = (isForeign && !TextUtils.isEmpty(phoneNumber)) ? phoneNumber : otpView.getOtp().trim();
        startActivity(new Intent(getBaseContext(), ChangePhoneNumberStep3.class)
                .putExtra("Code", strCode)
                .putExtra("oldCountryCode",AppPreferences.getInstance().getCountryCode())
                .putExtra("oldNumber",AppPreferences.getInstance().getPhoneNumber()));
        finish();
    }

    /**
     * The layout is set before readIntentExtras and initViews, so the view lookups find this
     * screen's views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number2);
        readIntentExtras();
        initViews();
    }
}
