/*
 * Starts an XMPP chat connection through Smack when chat is enabled; otherwise it reports the
 * result of ChatConstants.checkConnection. Connecting needs three things: the device is online,
 * this instance has not started an attempt yet, and the static RoosterConnectionService state is
 * neither CONNECTED nor CONNECTING. Then startWork marks the state CONNECTING and starts a thread
 * running runService. runService prepares a Looper, connects through initConnection2 and puts the
 * outcome into the future returned to WorkManager. The connection, the thread and the started flag
 * belong to each worker instance, while the connection state is a static field on
 * RoosterConnectionService.
 */
package ir.melvono.baham.work;

import ir.melvono.baham.util.utils.AppUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import ir.melvono.baham.network.RoosterConnection;
import ir.melvono.baham.network.RoosterConnectionService;
import ir.melvono.baham.network.ChatConstants;
import ir.melvono.baham.share.AppUtils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class RoosterWorker extends ListenableWorker {

    /**
     * Set when an attempt starts and never cleared, so later startWork calls on the same instance
     * return success without connecting.
     */
    private boolean connectionStarted = false;
    private Thread workerThread;
    private RoosterConnection connection;

    public RoosterWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);

    }

    @SuppressLint("RestrictedApi")
    private androidx.work.impl.utils.futures.SettableFuture<Result> initConnection2() {
        Log.d("RoosterWorker", "initConnection()");

        final androidx.work.impl.utils.futures.SettableFuture<Result> loadFuture = androidx.work.impl.utils.futures.SettableFuture.create();

        // Created on the first call only, then reused for later attempts by this instance.
        if (connection == null) {
            connection = new RoosterConnection(getApplicationContext(), true);
        }

        try {
            connection.connect2();
            loadFuture.set(Result.success());
        } catch (IOException | SmackException | XMPPException e) {

            Log.d("RoosterWorker", "Something went wrong while connecting ,make sure the credentials are right and try again");
            e.printStackTrace();
            RoosterConnectionService.connectionState = RoosterConnection.ConnectionState.DISCONNECTED;
            loadFuture.setException(e);
        }
        return loadFuture;
    }

    private void runService(androidx.work.impl.utils.futures.SettableFuture<Result> loadFuture) {
        // The thread gets a Looper before connecting and runs Looper.loop() afterwards, so it
        // keeps handling messages posted to it rather than ending once the connect returns.
        Looper.prepare();

        try {
            Log.d("RoosterWorker", " Service Start() function called.");
            // The future from initConnection2 is already complete; get() throws if it holds an
            // exception, and that is reported as a failure.
            try {
                loadFuture.set(initConnection2().get());
            } catch (ExecutionException e) {
                loadFuture.set(Result.failure());
            }
        } catch (Exception e) {
            // Here only the shared state is reset to DISCONNECTED.
            e.printStackTrace();
            RoosterConnectionService.connectionState = RoosterConnection.ConnectionState.DISCONNECTED;
        }
        Looper.loop();
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {

        final androidx.work.impl.utils.futures.SettableFuture<Result> loadFuture = androidx.work.impl.utils.futures.SettableFuture.create();

        if (AppUtils.isChatEnabled()) {
            if (!connectionStarted && AppUtils2.getInstance().isOnline(getApplicationContext())) {
                // Reading the state before connecting prevents a second connection while one is up
                // or in progress. The state is set to CONNECTING before the thread starts, so
                // calls made after this point see it.
                if (RoosterConnectionService.getState() != RoosterConnection.ConnectionState.CONNECTED
                        && RoosterConnectionService.getState() != RoosterConnection.ConnectionState.CONNECTING) {
                    RoosterConnectionService.connectionState = RoosterConnection.ConnectionState.CONNECTING;
                    connectionStarted = true;

                    // If this instance's earlier thread is still running, no new thread starts and
                    // the work reports success.
                    if (workerThread != null && workerThread.isAlive()) {
                        loadFuture.set(Result.success());
                    } else {
                        workerThread = new Thread(() -> runService(loadFuture));
                        workerThread.start();
                    }
                } else {
                    loadFuture.set(Result.success());
                }
            } else {
                loadFuture.set(Result.success());
            }
        } else {
            // With chat disabled, no connection is made here. The future follows the callback:
            // connected=false gives failure, connected=true gives success.
            ChatConstants.checkConnection(connected -> loadFuture.set(connected ? Result.success() : Result.failure()));
        }

        return loadFuture;
    }
}
