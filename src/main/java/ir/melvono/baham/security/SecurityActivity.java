/*
 * Lock screen that unlocks by fingerprint or by the app PIN. When the fingerprint preference is on
 * and CheckFingerPrint returns an empty string, onCreate creates an AndroidKeyStore AES key that
 * needs user authentication. It then initializes a cipher with that key and hands it, as a
 * CryptoObject, to a FingerprintHandler. Otherwise the switch buttons are hidden and the PIN pane
 * is shown. A fingerprint success or a correct PIN both end in onPasswordVerified, which records
 * the entry time, returns RESULT_OK and finishes. Fingerprint errors and help messages go to the
 * status text and switch to the PIN pane.
 */
package ir.melvono.baham.security;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.PasswordViewAction;
import ir.melvono.baham.interfaces.PasswordAuthListener;
import ir.melvono.baham.share.AppSettings;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class SecurityActivity extends AppCompatActivity implements PasswordAuthListener {

    /**
     * Set by createKey; initCipher reads from it, so createKey must succeed first.
     */
    private KeyStore keyStore;
    private Cipher cipher;
    private PasswordView passwordView;
    private TextView statusText;
    ViewSwitcher viewSwitcher;
    /**
     * Stays null unless fingerprint listening was started; onDestroy uses it to stop the sensor.
     */
    private FingerprintHandler fingerprintHandler;

    private void showPasswordView() {
        // showNext runs only from child 0, so repeated calls (an error and then a help message) do
        // not flip back away from the PIN pane.
        if (viewSwitcher.getDisplayedChild() == 0) {
            viewSwitcher.showNext();
        }
        passwordView.setAuthenticationListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // In change mode setAction already shows the ChangePassPassword message; init() is
            // not needed for it, but still adds a fresh keypad layout and clears firstPassword.
            if (bundle.getBoolean("Change")) {
                passwordView.setAction(PasswordViewAction.ChangePassPassword);
                passwordView.init();
            }
        }
    }

    private void createKey() throws KeyCreationException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator;
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // The AndroidKeyStore must be loaded (with a null parameter) before keys are generated
            // in it.
            keyStore.load(null);

            // setUserAuthenticationRequired(true) makes the key usable only after the user
            // authenticates, which the fingerprint CryptoObject supplies. The CBC mode and PKCS7
            // padding must match the transformation built in initCipher.
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder("Baham-mKey",
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            keyGenerator.generateKey();
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            exc.printStackTrace();
            // Every checked failure from key generation reaches onCreate as this single exception
            // type.
            throw new KeyCreationException(exc);
        }
    }


    private void onUsePasswordClick(View view) {
        showPasswordView();
    }

    /**
     * Unlike showPasswordView, this toggles between the two panes on every tap.
     */
    private void onSwitchClick(View view) {
        viewSwitcher.showNext();
    }

    @Override
    public void onTooManyAttempts() {
        // Only flashes the pattern view and status text for one second.
        YoYo.with(Techniques.Flash).duration(1000).repeat(0).playOn(findViewById(R.id.patternView));
        YoYo.with(Techniques.Flash).duration(1000).repeat(0).playOn(statusText);
    }

    /**
     * Builds the transformation "AES/CBC/PKCS7Padding" and initializes it for encryption with the
     * stored key. It returns false when the key has been permanently invalidated, as Android does
     * for authentication-bound keys after fingerprint enrollment changes. Any other failure is
     * rethrown as a RuntimeException.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // AndroidKeyStore keys have no password, hence null.
            SecretKey key = (SecretKey) keyStore.getKey("Baham-mKey", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException | NoSuchAlgorithmException
                | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    @Override
    public void onAuthError(int errMsgId, CharSequence errString) {
        // Shows the sensor's error text in the tomato color and moves to the PIN pane.
        statusText.setTextColor(getResources().getColor(R.color.tomato));
        statusText.setText(errString);
        showPasswordView();
    }

    @Override
    public void onPasswordVerified() {
        // The entry time is recorded before RESULT_OK is set and the screen closes.
        AppSettings.setSecurityEnterTime(this);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * FingerprintManager and KeyGenParameterSpec both need API level 23 (M).
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        viewSwitcher = findViewById(R.id.security_switcher);
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        viewSwitcher.setInAnimation(in);
        viewSwitcher.setOutAnimation(out);

        statusText = findViewById(R.id.statusText);
        View usePassButton = findViewById(R.id.usePassButton);
        View switchButton = findViewById(R.id.switchButton);
        passwordView = findViewById(R.id.passwordView);

        // An empty string from CheckFingerPrint allows fingerprint use. A non-empty one is a
        // reason text, which the preference screen shows in a toast.
        String password = AppSettings.CheckFingerPrint(this);
        if (new AppSettings(this).getFingerFromPrefs() && password.isEmpty()) {
            // Fingerprint unlock: create the key and start listening with a cipher bound to it
            boolean keyCreated = true;
            try {
                // A failed key creation is logged and the PIN view is shown instead.
                createKey();
            } catch (KeyCreationException exc) {
                exc.printStackTrace();
                keyCreated = false;
                // The buttons below are still wired in this case, so the user can switch panes.
                showPasswordView();
            }
            // initCipher runs only when the key was created. If it returns false, no listening
            // starts and the panes change only through the buttons.
            if (keyCreated && initCipher()) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                FingerprintHandler helper = fingerprintHandler = new FingerprintHandler(this);
                // The handler reports to an Authentication; its results go to this screen's
                // own handlers (a finger that does not match lets it keep listening).
                helper.authenticate(fingerprintManager, cryptoObject, new ir.melvono.baham.interfaces.Authentication() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        onAuthError(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        onAuthHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                    }

                    @Override
                    public void onAuthenticationSucceeded() {
                        onPasswordVerified();
                    }
                });
            }

            // These buttons are wired only on the fingerprint path.
            usePassButton.setOnClickListener(view -> onUsePasswordClick(view));
            switchButton.setOnClickListener(view -> onSwitchClick(view));
        } else {
            // INVISIBLE hides the buttons but keeps their layout space.
            usePassButton.setVisibility(View.INVISIBLE);
            switchButton.setVisibility(View.INVISIBLE);
            showPasswordView();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the fingerprint sensor listening for this screen.
        if (fingerprintHandler != null) fingerprintHandler.stopListening();
        super.onDestroy();
    }

    @Override
    public void onAuthHelp(int helpMsgId, CharSequence helpString) {
        // Handled the same way as an error: the text is shown in tomato and the PIN pane opens.
        statusText.setTextColor(getResources().getColor(R.color.tomato));
        statusText.setText(helpString);
        showPasswordView();
    }

    @Override
    public void onPasswordConfirmed(String pass) {
        // This screen only puts its PasswordView in request or change mode, where a correct PIN
        // reports onPasswordVerified instead of this callback.
        PasswordAuthListener.super.onPasswordConfirmed(pass);
    }

    /**
     * Wraps the checked exception from key generation so that onCreate can fall back to the PIN.
     */
    private class KeyCreationException extends Exception {
        KeyCreationException(Exception exc) {
            super(exc);
        }
    }

}
