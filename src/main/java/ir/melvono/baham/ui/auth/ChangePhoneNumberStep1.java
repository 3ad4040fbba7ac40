/*
 * Implements the first step of changing the phone number on top of DeleteAccStep1. It sets action
 * to "ChangeNumber", wires both close buttons to finish and calls loadConfirmation. goToStep2 then
 * logs the step, starts the SMS retriever and replaces this screen with ChangePhoneNumberStep2.
 */
package ir.melvono.baham.ui.auth;

import android.os.Bundle;
import android.view.View;

import app.helpers.AppHelper;

import ir.melvono.baham.ui.auth.delete.DeleteAccStep1;

public class ChangePhoneNumberStep1 extends DeleteAccStep1 {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558547);
        action = "ChangeNumber";
        findViewById(2131362365).setOnClickListener(view -> onCancelClicked(view));
        findViewById(2131363100).setOnClickListener(view -> onCloseClicked(view));
        loadConfirmation();
    }

    private void onCancelClicked(View view) {
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public void BtnClickHandler(View view) {
        sendDeleteRequest();
    }

    @Override
    public void goToStep2(boolean isForeign) {
        ActivationActivity.logConfirmCode("change_phone_number_step_1", isForeign ? "foreign_code" : "sms_code");
        // The retriever is started before step 2 opens, so an SMS arriving while that screen loads
        // can still be picked up.
        AppHelper.startSmsRetriever();
        startActivity(ChangePhoneNumberStep2.newIntent(this, isForeign));
        finish();
    }
}
