/*
 * Keeps one XMPP connection open as an Android started service, and publishes its state through
 * static fields that other classes read and write. onStartCommand leads to startService, which
 * builds the RoosterConnection once and posts connect to UiUtils.networkQueue. Connect failures
 * and lifecycle callbacks end in stopService, which broadcasts a Connecting state, disconnects and
 * stops the service. connectionState, instance and lastStackTrace are static, so they outlive each
 * service object and are shared with RoosterWorker.
 */
package ir.melvono.baham.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ir.melvono.baham.component.utils.UiUtils;
import app.preferences.AppPreferences;
import ir.melvono.baham.data.remote.RoosterConnection;
import ir.melvono.baham.data.remote.XMPPConfig;
import ir.melvono.baham.enums.BahamChatState;

import java.io.IOException;
import java.net.UnknownHostException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class RoosterConnectionService extends Service {
    /**
     * RoosterWorker also sets this to CONNECTING or DISCONNECTED; read it through
     * getConnectionState, which treats null as DISCONNECTED.
     */
    public static RoosterConnection.ConnectionState connectionState;
    /**
     * Holds the stack trace captured by the last stopService call, so the caller that stopped the
     * service can be found later.
     */
    public static String lastStackTrace = "";
    public static RoosterConnectionService instance = null;
    /**
     * Makes repeated onStartCommand calls no-ops while a connection is in progress; cleared by
     * stopService.
     */
    public boolean active;
    private RoosterConnection connection;
    private void initConnection2() {
        Log.d("RoosterService", "initConnection()");
        if (connection == null)
            connection = new RoosterConnection(this, false);
        UiUtils.networkQueue.postRunnable(this::connect);
    }

    private void connect() {
        try {

            connection.connect2();
        } catch (SASLErrorException e) {
            // SASLErrorException must be caught before the broader XMPPException it extends; a
            // not_authorized failure also marks the user as logged out.
            if (e.getSASLFailure().getSASLError().name().equals("not_authorized")) {
                AppPreferences.getInstance().setLoggedIn(false);
            }
            stopService("initConnection ex 1");
        } catch (NullPointerException | IOException | SmackException | XMPPException e) {
            Log.e("RoosterService", "ex 2", e);
            e.printStackTrace();
            // An UnknownHostException keeps the service running while
            // RoosterConnection.proxyDisabled is false; any other error, or any error with the
            // flag set, stops it.
            if (!(e instanceof UnknownHostException) || RoosterConnection.proxyDisabled)
                stopService("initConnection ex 2");
            if (RoosterConnection.proxyDisabled) {
                RoosterConnection.proxyFallback = true;
                XMPPConfig.enableXmpp(null);
            }
        }
    }


    public void startService() {
        Log.d("RoosterService", " Service Start() function called.");
        if (active) {
            return;
        }
        active = true;
        initConnection2();
    }

    public void stopService(String from) {
        Log.d("RoosterService", "stop() call from: " + from);
        instance = null;
        // Throws on purpose to record the stack trace of this call
        try {
            Integer.parseInt("sdfv");
        } catch (Throwable th) {
            lastStackTrace = Log.getStackTraceString(th);
        }
        try {
            // Tells local listeners, with UID -1, that the chat state is back to Connecting;
            // active is cleared only if this broadcast does not throw.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(new Intent("MESSAGE_ACTION").putExtra("Action", BahamChatState.Connecting).putExtra("UID", "-1"));
            active = false;
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception ignore) {
        }
        // Set even when the broadcast or disconnect failed, so getConnectionState reports
        // DISCONNECTED after any stop.
        connectionState = RoosterConnection.ConnectionState.DISCONNECTED;
        try {
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        Log.d("RoosterService", "onCreate()");
        connectionState = RoosterConnection.ConnectionState.CONNECTING;
    }

    @Override
    public void onDestroy() {
        instance = null;
        stopService("onDestroy()");
        Log.d("RoosterService", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent i, int j, int k) {
        Log.d("RoosterService", "onStartCommand()");
        startService();
        // START_STICKY has the system recreate the service after it is killed, which calls
        // onStartCommand again and reconnects.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("RoosterService", "onTaskRemoved()");
        stopService("onTaskRemoved");
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static RoosterConnection.ConnectionState getConnectionState() {
        return connectionState == null ? RoosterConnection.ConnectionState.DISCONNECTED : connectionState;
    }

}
