package net.melsafen.jhub.json;

/** Stand-in for the vendor billing SDK's account answer (not the SDK). */
public class SonAccount extends SonSuccess {
    private String userName;

    public String getUserName() {
        return userName;
    }
}
