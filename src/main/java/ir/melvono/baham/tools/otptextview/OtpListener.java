package ir.melvono.baham.tools.otptextview;

/**
 * Told by OtpTextView when the code field is filled in or emptied.
 */
public interface OtpListener {
    void onCodeEntered(String code);

    void onCodeCleared();
}
