/*
 * Holds an active flag and exposes the constructor, verifyCode and startSession that
 * ActivationActivity calls for foreign-code sessions.
 */
package ir.melvono.baham.ui.auth;

import android.app.Activity;

public class AuthCodeVerifier {
    public boolean active = false;

    public interface VerifierListener {
    }

    public AuthCodeVerifier(Activity activity, String displayName, VerifierListener listener) {

    }

    public void verifyCode(String code) {

    }

    public void startSession() {

    }
}
