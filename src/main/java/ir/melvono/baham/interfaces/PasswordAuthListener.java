package ir.melvono.baham.interfaces;

/**
 * Events of the password view of the lock screen; a screen overrides the ones it handles.
 */
public interface PasswordAuthListener {
    default void onPasswordVerified() {
    }

    default void onPasswordConfirmed(String pass) {
    }

    default void onTooManyAttempts() {
    }

    default void onAuthError(int errMsgId, CharSequence errString) {
    }

    default void onAuthHelp(int helpMsgId, CharSequence helpString) {
    }
}
