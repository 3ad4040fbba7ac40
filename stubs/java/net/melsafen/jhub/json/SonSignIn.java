package net.melsafen.jhub.json;

/** Stand-in for the vendor billing SDK's sign-in answer (not the SDK). */
public class SonSignIn extends SonSuccess {
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
