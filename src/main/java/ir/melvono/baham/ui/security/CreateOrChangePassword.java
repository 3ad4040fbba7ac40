/*
 * Hosts a PasswordView in create mode; once the same PIN has been entered twice it stores the PIN,
 * records the security entry time, returns RESULT_OK and closes.
 */
package ir.melvono.baham.ui.security;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.melvono.baham.R;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.enums.PasswordViewAction;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.interfaces.AuthenticationListener;
import ir.melvono.baham.model.mToast;

public class CreateOrChangePassword extends AppCompatActivity implements AuthenticationListener {


    @Override
    public void onPasswordSet(String pass) {
            AppSettings.setPassword(this,pass);
            setResult(Activity.RESULT_OK);
            AppSettings.setSecurityEnterTime(this);
            mToast.ShowToast(this, ToastType.Success,getString(R.string.PasswordSet));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        PasswordView passwordView=findViewById(R.id.password);
        passwordView.setAuthenticationListener(this);
        // The view's constructor leaves it in verify mode; this switches it to the create prompt
        // and the two-entry flow.
        passwordView.setAction(PasswordViewAction.CreatePassword);
    }
}
