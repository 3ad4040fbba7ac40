package net.melsafen.jhub.json;

/** Stand-in for the vendor billing SDK's sign-up answer (not the SDK): the user's operator number. */
public class SonSignUp extends SonSuccess {
    private String mtnNum;
    private boolean mtnVerify;

    public String getMtnNum() {
        return mtnNum;
    }

    public boolean getMtnVerify() {
        return mtnVerify;
    }
}
