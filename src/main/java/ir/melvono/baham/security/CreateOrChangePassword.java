package ir.melvono.baham.security;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.PasswordViewAction;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.interfaces.PasswordAuthListener;
import ir.melvono.baham.share.AppSettings;

/**
 * Screen for setting a new four digit password; the PasswordView is put into CreatePassword mode.
 */
public class CreateOrChangePassword extends AppCompatActivity implements PasswordAuthListener {

    @Override
    public void onPasswordConfirmed(String pass) {
        // Stores the password and marks the app unlocked before closing, so the caller sees
        // RESULT_OK with the lock already open.
        AppSettings.setPassword(this, pass);
        setResult(RESULT_OK);
        AppSettings.setUnlocked(this);
        mToast.ShowToast(this, ToastType.Success, getString(R.string.password_saved));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        PasswordView passwordView = findViewById(R.id.passwordView);
        passwordView.setAuthenticationListener(this);
        passwordView.setAction(PasswordViewAction.CreatePassword);
    }

    @Override
    public void onTooManyAttempts() {
        PasswordAuthListener.super.onTooManyAttempts();
    }

    @Override
    public void onAuthError(int errMsgId, CharSequence errString) {
        PasswordAuthListener.super.onAuthError(errMsgId, errString);
    }

    @Override
    public void onPasswordVerified() {
        PasswordAuthListener.super.onPasswordVerified();
    }

    @Override
    public void onAuthHelp(int helpMsgId, CharSequence helpString) {
        PasswordAuthListener.super.onAuthHelp(helpMsgId, helpString);
    }

}
