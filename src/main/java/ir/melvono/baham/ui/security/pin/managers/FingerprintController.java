/*
 * Runs FingerprintManager authentication for the lock screen. Each outcome shows on a
 * FingerPrintView icon and a status TextView, and success or errors are passed to a
 * KeyboardListener. Instances come from FingerprintControllerBuilder, which holds the manager.
 * hasKeyStore runs before a key-bound startListening because it prepares the cipher that
 * startListening checks. stopListening cancels the scan through the stored CancellationSignal.
 */
package ir.melvono.baham.ui.security.pin.managers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.TextView;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import ir.melvono.baham.ui.security.pin.views.FingerPrintView;

/**
 * Listens for a fingerprint on the lock screen and reports the outcome; while lockedOut is set a
 * recognised finger is not reported.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintController extends FingerprintManager.AuthenticationCallback {

    /** Told when a finger unlocked the screen or when listening failed. */
    public interface KeyboardListener {
        void onAuthenticated();

        void onError();
    }

    private static final String KEY_NAME = "app_lock_key";

    private final FingerprintManager fingerprintManager;
    private final FingerPrintView icon;
    private final TextView status;
    private final KeyboardListener callback;
    /**
     * Kept so stopListening can cancel the scan; null when none was started or after a stop.
     */
    private CancellationSignal cancellationSignal;
    private Cipher cipher;
    /**
     * Only onAuthenticationSucceeded reads this flag; failures, help and errors still update the
     * icon and text while it is set.
     */
    public boolean lockedOut;

    private FingerprintController(FingerprintManager fingerprintManager, FingerPrintView icon, TextView status, KeyboardListener callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.status = status;
        this.callback = callback;
    }

    public static class FingerprintControllerBuilder {
        private final FingerprintManager fingerprintManager;

        public FingerprintControllerBuilder(FingerprintManager fingerprintManager) {
            this.fingerprintManager = fingerprintManager;
        }

        public FingerprintController build(FingerPrintView icon, TextView status, KeyboardListener callback) {
            return new FingerprintController(fingerprintManager, icon, status, callback);
        }
    }

    /**
     * Makes the lock's key in the Android key store when it is missing and readies a cipher with
     * it; false when the store or the key can't be used.
     */
    public boolean hasKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store must be loaded before use; it takes a null parameter instead
            // of a stream.
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_NAME)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                // AES in CBC mode with PKCS7 padding, usable only after the user authenticates, so
                // the cipher is unlocked by the fingerprint scan it is attached to.
                generator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                generator.generateKey();
            }
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // This can throw when the key is no longer valid, for instance after the enrolled
            // fingerprints change; the catch then clears the cipher.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
            return true;
        } catch (Exception e) {
            cipher = null;
            return false;
        }
    }

    /**
     * Type 4 accepts any enrolled finger, so it listens even without the key store's cipher.
     */
    @SuppressLint("MissingPermission")
    public void startListening(int type) {
        // Without a cipher, any type but 4 starts nothing, and no callback follows.
        if (cipher == null && type != 4) return;
        cancellationSignal = new CancellationSignal();
        FingerprintManager.CryptoObject crypto = cipher != null ? new FingerprintManager.CryptoObject(cipher) : null;
        fingerprintManager.authenticate(crypto, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // stopListening's cancel arrives here as the canceled error; returning keeps a deliberate
        // stop from showing as a failure.
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) return;
        icon.showFailure();
        status.setText(errString);
        callback.onError();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages only update the text, and the scan goes on.
        status.setText(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        // An unrecognised finger dims the icon; the scan continues, so the listener is not told.
        icon.showFailure();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (lockedOut) return;
        icon.reset();
        callback.onAuthenticated();
    }
}
