package net.melsafen.jhub.json;

/** Stand-in for the vendor billing SDK's purchase answer (not the SDK). */
public class SonBought extends SonSuccess {
    private String token;

    public String getToken() {
        return token;
    }
}
