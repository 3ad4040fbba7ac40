/*
 * Starts the app's XMPP chat connection on demand and picks the server domain from saved
 * preferences. enableXmpp checks that the device is online, that the chat method is XMPP and that
 * the stored "xmpp_V2" flag is set. With the flag set, it starts the connection through
 * WorkManager or the connection service. Without it, it asks the server to activate XMPP; on
 * success it stores the flag and calls enableXmpp again. The callback only ever receives false, on
 * the failure paths. The static domain fields are shared mutable state.
 */
package ir.melvono.baham.data.remote;

import ir.melvono.baham.share.Public_Function;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.helpers.Logger;
import app.preferences.AppPreferences;
import app.preferences.BadgeUtils;
import app.preferences.SecureSharedData;
import ir.melvono.baham.network.MainNetwork;
import ir.melvono.baham.enums.ChatMethod;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.services.RoosterConnectionService;
import ir.melvono.baham.services.work.RoosterWorker;
import ir.melvono.baham.util.AppUtil;
import ir.melvono.baham.util.Application;


import callback.ResultCallback;

public abstract class XMPPConfig {
    public static long connectTimeoutMs = 6500L;
    public static String serverDomain="@s4.chat.example";
    public static String conferenceDomain=serverDomain.replaceFirst("@","@conference.");
    public static String defaultDomain="@s4.chat.example";
    public static String currentServerDomain = defaultDomain;
    /**
     * 3 * 60 * 1000 gives 180000 ms, which is three minutes.
     */
    static long retryIntervalMs = 3 * 60 * 1000L;
    public static void onEnableFailure(ResultCallback callback, Throwable error) {
        XMPPConfig.onEnableError(callback,error);
    }
    public static void enableXmpp(final ResultCallback callback) {
        Log.d("RoosterService","Enable_XMPP()");


        Context context = Application.getContext();
        // Reassigned on every call before the online check, so the domain is refreshed even when
        // the device is offline.
        currentServerDomain = resolveServerDomain();

        if (AppUtils2.getInstance().isOnline(context)) {
            try {
                if (BadgeUtils.getChatMethod() == ChatMethod.XMPP) {
                    if(SecureSharedData.getIntData(context, "xmpp_V2", 0)==1) {
                        Log.d("RoosterConnection","state of connection: "+RoosterConnectionService.getConnectionState().toString()+" | "+ Thread.currentThread().getName());
                        // Returning while the connection is connected or connecting keeps a second
                        // connection from being started.
                        if (
                                RoosterConnectionService.getConnectionState() == RoosterConnection.ConnectionState.CONNECTED ||
                                        RoosterConnectionService.getConnectionState() == RoosterConnection.ConnectionState.CONNECTING)
                            return;
                        Intent intent = new Intent(context, RoosterConnectionService.class);
                        Logger.log("Call Enable_XMPP()");
                        // A unique work name with KEEP leaves an already queued or running
                        // "XMPPWorker" in place instead of adding another.
                        if (AppUtil.shouldUseWorkManager())
                            WorkManager
                                    .getInstance(Application.getContext())
                                    .enqueueUniqueWork("XMPPWorker", ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(RoosterWorker.class).build());
                        else {
                            // Reuses the live service instance when one exists and starts the
                            // service by Intent only when it does not.
                            RoosterConnectionService service = RoosterConnectionService.instance;
                            if (service != null) {
                                service.active = false;
                                service.startService();
                            } else {
                                context.startService(intent);
                            }
                        }
                    }
                    else
                    {
                        // Ask the server to activate XMPP for this account, then retry
                        MainNetwork.Enable_XMPP(context,
                                response -> {
                                    handleServerResponse(response);
                                    // If the flag is still not 1 here, the server refused or the
                                    // response did not parse, so the caller gets false. If the
                                    // flag was set, the nested enableXmpp(null) already ran and
                                    // this callback is not called.
                                    if (SecureSharedData.getIntData(context, "xmpp_V2", 0) != 1)
                                        notifyCallback(callback, false);
                                },
                                error -> onEnableFailure(callback, error));
                    }
                }
            } catch (Exception e) {
                // A failure while starting the connection is only printed; the callback is not
                // notified.
                e.printStackTrace();
            }
        }
    }


    private static String resolveServerDomain() {
        String savedDomain = AppPreferences.getInstance().getDomainName();
        // The saved domain is used only when AppUtil.matchesPattern accepts it against
        // "s[0-9].chat.example"; otherwise defaultDomain is used.
        return AppUtil.matchesPattern("s[0-9].chat.example", savedDomain)
                ? savedDomain
                : defaultDomain;
    }


    /**
     * Returns true when the system's list of running services includes RoosterConnectionService's
     * class name.
     */
    public static boolean isRoosterServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RoosterConnectionService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static void handleServerResponse(String response) {
        try {
            ServerJson result = Public_Function.CreateObjectFromJson(ServerJson.class, response);
            // An error value of 0 counts as success. The flag is saved before the recursive call,
            // so that call takes the connect branch instead of contacting the server again.
            if (result != null && result.getError() == 0) {
                SecureSharedData.saveIntData(Application.getContext(), "xmpp_V2", 1);
                enableXmpp(null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports false to the callback before logging.
     */
    private static void onEnableError(final ResultCallback callback,Throwable throwable) {
        notifyCallback(callback, false);
        Logger.log("Enable_XMPP Error");
    }

    private static void notifyCallback(ResultCallback callback, boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }

    public enum RealTimeConnectionType {
        XMPP,
        HTTP
    }
}
