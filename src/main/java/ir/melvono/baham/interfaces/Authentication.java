package ir.melvono.baham.interfaces;

/**
 * Results of a fingerprint authentication.
 */
public interface Authentication {
    void onAuthenticationError(int errMsgId, CharSequence errString);

    void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

    void onAuthenticationFailed();

    void onAuthenticationSucceeded();
}
