package net.melsafen.jhub.util;

/** Stand-in for the vendor billing SDK's account store (not the SDK): the sign-in ticket, kept for this process. */
public final class AccountUtil {
    private static String ticket;

    private AccountUtil() {
    }

    public static synchronized String getTicket() {
        return ticket;
    }

    public static synchronized void setTicket(String newTicket) {
        ticket = newTicket;
    }
}
