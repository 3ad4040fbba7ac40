/*
 * Unlock screen that records the security entry time, returns RESULT_OK and finishes once the user
 * passes by fingerprint or by PIN. When the fingerprint preference is on and
 * AppSettings.CheckFingerPrint returns an empty string, it creates an AES key in AndroidKeyStore,
 * wraps a cipher built on it in a CryptoObject and starts FingerprintHandler. Fingerprint help or
 * errors switch the ViewSwitcher to the PIN pane. Otherwise both buttons are hidden and the PIN
 * pane shows at once, and PasswordView reports back through the same listener methods.
 */
package ir.melvono.baham.ui.security;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.melvono.baham.R;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.enums.PasswordViewAction;
import ir.melvono.baham.interfaces.Authentication;
import ir.melvono.baham.interfaces.AuthenticationListener;
import ir.melvono.baham.security.FingerprintHandler;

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

public class SecurityActivity extends AppCompatActivity implements AuthenticationListener {


    ViewSwitcher switcher;
    private KeyStore keyStore;

    private Cipher cipher;

    private TextView statusText;
    private PasswordView passwordView;

    private void showPasswordView() {
        // Advances only from child 0, so repeated calls from help, error or the buttons do not
        // cycle the switcher back.
        if (switcher.getDisplayedChild() == 0) {
            switcher.showNext();
        }
        passwordView.setAuthenticationListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null){
        // The Change extra selects ChangePassPassword, which checks the current PIN the same way
        // as RequestPassword but shows its own prompt.
        if (extras.getBoolean("Change")) {
            passwordView.setAction(PasswordViewAction.ChangePassPassword);
            passwordView.init();
        } }
    }

    /**
     * Marked for API 23, the level KeyGenParameterSpec and FingerprintManager need.
     */
    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security);
        switcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        switcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
        statusText = (TextView) findViewById(R.id.status);
        View passwordButton = findViewById(R.id.password_button);
        View nextButton = findViewById(R.id.next_button);
        passwordView = (PasswordView) findViewById(R.id.password);
        String Password = AppSettings.CheckFingerPrint(this);
        // A non-empty CheckFingerPrint result forces the PIN path even when the fingerprint
        // preference is on.
        if ((new AppSettings(this).getFingerFromPrefs()) && Password.isEmpty()) {
            boolean keyReady = true;
            try {
                createKey();
            } catch (KeySetupException ex) {
                ex.printStackTrace();
                // A failed key setup skips fingerprint authentication, but both buttons are still
                // wired to reach the PIN pane.
                keyReady = false;
            }
            // initCipher returns false when the key is permanently invalidated, and fingerprint is
            // then skipped the same way.
            if (keyReady && initCipher()) {
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                FingerprintHandler authHandler = new FingerprintHandler(this);
                // The handler reports to an Authentication; its results go to this screen's
                // listener methods (a finger that does not match lets it keep listening).
                authHandler.authenticate(fingerprintManager, cryptoObject, new Authentication() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        onFingerprintError(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        onFingerprintHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                    }

                    @Override
                    public void onAuthenticationSucceeded() {
                        onPasswordSuccess();
                    }
                });
            }
            passwordButton.setOnClickListener(v -> onPasswordButtonClick(v));
            nextButton.setOnClickListener(v -> onNextClick(v));
        } else{
            passwordButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            showPasswordView();
        }
    }


    /**
     * Generates an AES key under a fixed alias for encryption and decryption in CBC mode with
     * PKCS7 padding, usable only after user authentication; checked failures are rethrown as
     * KeySetupException.
     */
    private void createKey() throws KeySetupException {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // AndroidKeyStore has to be loaded, here with null, before it is used.
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("Baham-mKey",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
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
            throw new KeySetupException(exc);
        }
    }

    /**
     * Needs the keyStore set by createKey. A missing algorithm or padding throws an unchecked
     * exception instead of returning false.
     */
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (
                NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            // Uses the same alias as createKey; the cipher in encrypt mode is what the
            // CryptoObject wraps.
            SecretKey key = (SecretKey) keyStore.getKey("Baham-mKey",null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Flashes the hand icon and the status text once for one second; PasswordView also calls this
     * when it locks the keypad after repeated wrong PINs.
     */
    @Override
    public void onFingerprintStarted() {
        YoYo.with(Techniques.Flash).duration(1000).repeat(0)
                .playOn(findViewById(R.id.hand));
        YoYo.with(Techniques.Flash).duration(1000).repeat(0)
                .playOn(statusText);
    }

    @Override
    public void onFingerprintHelp(int helpCode, CharSequence helpString) {
        // Help and error both show the message in red and fall back to the PIN pane.
        statusText.setTextColor(getResources().getColor(R.color.red));
        statusText.setText(helpString);
        showPasswordView();
    }

    @Override
    public void onFingerprintError(int errorCode, CharSequence errString) {
        statusText.setTextColor(getResources().getColor(R.color.red));
        statusText.setText(errString);
        showPasswordView();
    }

    /**
     * Reached both by fingerprint success and by a correct PIN.
     */
    @Override
    public void onPasswordSuccess() {
        AppSettings.setSecurityEnterTime(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onPasswordButtonClick(View view) {
        showPasswordView();
    }

    private void onNextClick(View view) {
        showPasswordView();
    }

    /**
     * Wraps the checked keystore exceptions so that onCreate handles a failed key setup with a
     * single catch.
     */
    private class KeySetupException extends Exception {
        KeySetupException(Exception e) {
            super(e);
        }
    }
}
