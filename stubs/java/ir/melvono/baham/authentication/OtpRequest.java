package ir.melvono.baham.authentication;

import android.app.Activity;

/**
 * Stand-in for the foreign-number verification session (the outside verification service is not
 * in the build). Like ui/auth/AuthCodeVerifier, it starts no session and checks no code, so its
 * listener is never called.
 */
public class OtpRequest {

    public interface OtpRequestListener {
        void onOtpSent();

        void onPhoneNumberReceived(String phoneNumber);

        void onCodeReceived(String code);

        void onError(String description, boolean finishOnDismiss);
    }

    public OtpRequest(Activity activity, String phoneNumber, OtpRequestListener listener) {
    }

    public void start() {
    }

    public void verifyCode(String code) {
    }
}
