/*
 * Starts the XMPP chat connection service on demand. Enable_XMPP acts only for a logged-in user
 * whose chat method setting is XMPP. Once the "xmpp_V2" flag is stored as 1, it starts
 * RoosterConnectionService unless its state is already CONNECTED or CONNECTING. Before that, it
 * asks the server through MainNetwork to enable XMPP, and on a reply with error 0 it stores the
 * flag and calls itself again. An optional delayed check stops the service 10 seconds after start
 * if neither the conversation screen nor the main activity is running.
 */
package ir.melvono.baham.network;

import app.helpers.Logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.VolleyError;

import ir.melvono.baham.classes.ServerJson;
import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.share.Public_Function;
import app.preferences.SecureSharedData;
import ir.melvono.baham.data.remote.RoosterConnection.ConnectionState;
import ir.melvono.baham.services.RoosterConnectionService;

public class XMPPConfig {
    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes.
     */
    public static long CALL_USER_WITH_GCM_DELAY = 3 * 60 * 1000;
    /**
     * 6.5 * 1000 = 6500.0, cast to 6500 ms.
     */
    public static long ChangeIsTypingDelayReceiver = (long) (6.5 * 1000);
    /**
     * Both addresses begin with "@", so appending one to a name gives a full address.
     */
    public static String MUCAddress = "@conference.s4.messenger.example";
    public static String XMPPServerAddress = "@s4.messenger.example";

    public static void Enable_XMPP(final Context c, final boolean closeserviceafter) {
        // The login check runs before the null check, so IsLogin is called with c even when c is
        // null.
        if (!Public_Function.IsLogin(c)) return;
        if (c == null) return;
        try {
            if (AppSettings.GetChatMethod(c) == ChatMethod.XMPP) {
                // A stored 0, also the default, means the server has not yet confirmed XMPP for
                // this install.
                int x = SecureSharedData.getIntData(c, "xmpp_V2", 0);
                if (x == 1) {
                    Intent intentService = new Intent(c, RoosterConnectionService.class);
                    ConnectionState connectionState = RoosterConnectionService.getConnectionState();
                    // A service that is already connected or connecting is left alone, so repeated
                    // calls do not restart a live connection.
                    if (connectionState != ConnectionState.CONNECTED &&
                            connectionState != ConnectionState.CONNECTING) {
                        boolean isServiceRunning = isServiceRunning(RoosterConnectionService.class, c);
                        // A running service is stopped first, so the startService below starts it
                        // afresh.
                        if (isServiceRunning)
                            c.stopService(intentService);
                        Logger.log("Call Enable_XMPP()");
                        c.startService(intentService);
                        if (closeserviceafter) {
                            // new Handler() binds to the calling thread's Looper, so this branch
                            // needs a caller on a Looper thread such as the main thread. The check
                            // runs 10000 ms later.
                            new Handler().postDelayed(() -> stopServiceAfterDelay(c, intentService), 10000);
                        }
                    }

                } else
                    MainNetwork.Enable_XMPP(c,
                            response -> {
                                // Parsing failures are dropped, which leaves the flag at 0; the
                                // next call asks the server again.
                                try {
                                    ServerJson s = Public_Function.CreateObjectFromJson(ServerJson.class, response);
                                    // The flag is saved before the recursive call, so the
                                    // recursion takes the x == 1 branch and starts the service
                                    // instead of asking the server again.
                                    if (s.getError() == 0) {
                                        SecureSharedData.saveIntData(c, "xmpp_V2", 1);
                                        Enable_XMPP(c, closeserviceafter);
                                    }
                                } catch (Exception ignored) {
                                }
                            },
                            (VolleyError e) -> Logger.log("Enable_XMPP Error")
                    );

            }
        } catch (Exception ignored) {
        }
    }

    private static void stopServiceAfterDelay(Context c, Intent intentService) {
        stopServiceIfNoActivity(c, intentService);
    }

    private static void stopServiceIfNoActivity(Context c, Intent intentService) {
        // The service is kept if either screen is running, matched by its full component string.
        boolean activityRunning = Public_Function.isActivityRunning(c, "ComponentInfo{ir.melvono.baham/ir.melvono.baham.ui.conversation.PrivateMessage_Activity}") ||
                Public_Function.isActivityRunning(c, "ComponentInfo{ir.melvono.baham/ir.melvono.baham.MainActivity}");
        if (!activityRunning)
            c.stopService(intentService);
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list, and the match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
