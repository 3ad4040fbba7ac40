/*
 * Tracks broadcast receivers registered through it in a static list. register records a receiver
 * once and forwards registration to AppUtils2 with the stored context. unregister acts only on
 * listed receivers, removing them from the list before calling context.unregisterReceiver.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the receivers registered through it
 */
public class ReceiverRegistry {

    /**
     * Static, so the list is shared by every instance, including ones built with the public
     * constructor instead of getInstance.
     */
    public static List receivers = new ArrayList();
    public static ReceiverRegistry instance;

    public Context context;

    public ReceiverRegistry(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized ReceiverRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiverRegistry(context);
        }
        return instance;
    }

    public static boolean hasReceivers() {
        return !receivers.isEmpty();
    }

    public boolean isRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    /**
     * The receiver is recorded only once, even if it is registered more than once.
     */
    public Intent register(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        return AppUtils2.getAppUtils().registerReceiverCompat(context, receiver, intentFilter);
    }

    public void unregister(BroadcastReceiver receiver) {
        // Receivers never passed to register are ignored, and a second unregister of the same
        // receiver does nothing.
        if (isRegistered(receiver)) {
            receivers.remove(receiver);
            context.unregisterReceiver(receiver);
        }
    }
}
