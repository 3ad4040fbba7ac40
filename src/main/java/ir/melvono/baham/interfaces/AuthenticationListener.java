package ir.melvono.baham.interfaces;

/**
 * Events of the password and fingerprint lock view; a screen overrides the ones it handles.
 */
public interface AuthenticationListener {
    default void onPasswordSet(String pass) {
    }

    default void onPasswordSuccess() {
    }

    default void onFingerprintStarted() {
    }

    default void onFingerprintHelp(int helpCode, CharSequence helpString) {
    }

    default void onFingerprintError(int errorCode, CharSequence errString) {
    }
}
