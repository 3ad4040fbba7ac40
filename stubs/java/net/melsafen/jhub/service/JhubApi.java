package net.melsafen.jhub.service;

import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonBought;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;

/**
 * Stand-in for the vendor billing SDK's server API (not the SDK). The vendor's server can't be
 * reached from here, so every call answers "billing unavailable": nothing is paid, no one is
 * registered or signed in.
 */
public final class JhubApi {
    /** The vendor's error codes are offset by 250; 3 is "billing unavailable". */
    private static final int BILLING_UNAVAILABLE = 253;
    private static final JhubApi INSTANCE = new JhubApi();

    public static JhubApi getInstance() {
        return INSTANCE;
    }

    private static <T extends SonSuccess> T unavailable(T answer) {
        answer.setError(BILLING_UNAVAILABLE, "Billing service unavailable");
        return answer;
    }

    public SonContent getContent(String ticket, String sku, String type, String packageName, Integer delayPayment) {
        return unavailable(new SonContent());
    }

    public SonPaymentMethods getPaymentMethods(Long articleId) {
        return unavailable(new SonPaymentMethods());
    }

    public SonSuccess checkSuccess() {
        return unavailable(new SonSuccess());
    }

    public SonSignUp signUp(String ticket) {
        return unavailable(new SonSignUp());
    }

    public SonAccount getAccount(String mobile) {
        return unavailable(new SonAccount());
    }

    public SonSignIn signIn(String mobile, String userName, String verifyCode) {
        return unavailable(new SonSignIn());
    }

    public SonFactor getFactor(String ticket, Long articleId, String kind, String method, String developerPayload, Integer delayPayment) {
        return unavailable(new SonFactor());
    }

    public SonBought purchase(String ticket, Long factorId, String kind, String payload) {
        return unavailable(new SonBought());
    }
}
