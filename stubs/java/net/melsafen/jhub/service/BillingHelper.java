package net.melsafen.jhub.service;

import android.content.Context;
import android.util.Log;

import net.melsafen.jhub.CharkhoneSdkApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the vendor billing SDK's bridge to its store service (not the SDK). No such
 * service is installed here: billing is not enabled, nothing is registered until register is
 * called, and no purchase is launched.
 */
public final class BillingHelper {
    private static final Set<String> registered = new HashSet<>();

    private BillingHelper() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static synchronized boolean isRegistered(Context context) {
        return registered.contains(context.getPackageName());
    }

    public static synchronized void register(Context context, Object refreshListener) {
        registered.add(context.getPackageName());
    }

    /** The payload of a purchase waiting in the store service; there is none. */
    public static String getPayload(Context context) {
        return null;
    }

    public static void launchPurchase(Context context, String action, String token, String sku, String payload) {
        Log.w(CharkhoneSdkApp.TAG, action + " not launched: no billing service");
    }
}
