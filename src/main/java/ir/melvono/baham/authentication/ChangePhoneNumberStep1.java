/*
 * Reuses the delete-account first step to request confirmation for a phone number change. It tags
 * the request as ChangeNumber and sends the user on to the second change-number step instead of
 * the delete step.
 */
package ir.melvono.baham.authentication;

import android.os.Bundle;
import android.view.View;

import ir.melvono.baham.R;
import ir.melvono.baham.delete.DeleteAccStep1;
import app.helpers.AppHelper;

public class ChangePhoneNumberStep1 extends DeleteAccStep1 {

    @Override
    public void BtnClickHandler(View v) {
        requestConfirmation();
    }

    @Override
    protected void openDeleteStep2(boolean isForeign) {
        // The SMS retriever is started before step 2 waits for its code.
        AppHelper.startSmsRetriever();
        startActivity(ChangePhoneNumberStep2.createIntent(this,isForeign));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number1);
        requestTag = "ChangeNumber";
        loadMobileId();
    }
}
