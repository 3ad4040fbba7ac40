/*
 * Connects the platform fingerprint scanner to the app's Authentication listener. authenticate
 * stores the listener, makes a new CancellationSignal and starts a scan only if USE_FINGERPRINT is
 * granted. Each system callback is passed on to that listener, but the success result is dropped.
 * stopListening cancels the current scan through the shared signal. authenticate must run before
 * any callback arrives, because the callbacks call the stored listener.
 */
package ir.melvono.baham.security;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;

import ir.melvono.baham.interfaces.Authentication;

/**
 * FingerprintManager exists only from API 23, so callers need to check the SDK level before using
 * this class.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    private Authentication authentication;
    private CancellationSignal cancellationSignal;

    // Constructor
    public FingerprintHandler(Context mContext) {
        context = mContext;
    }

    public void authenticate(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject,
                             Authentication authentication) {
        this.authentication = authentication;
        // The signal is created before the permission check, so stopListening has a signal to
        // cancel even when no scan started.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the method returns quietly, and no callback ever reaches the
            // listener.
            return;
        }
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Clearing the field makes a second stopListening call do nothing.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        authentication.onAuthenticationError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        authentication.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        authentication.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        // Only the fact of success is passed on; the AuthenticationResult and its crypto object
        // are not.
        authentication.onAuthenticationSucceeded();
    }
}
