/*
 * Opens the XMPP connection from a WorkManager job while the app is in the background and the user
 * is logged in, and turns the foreground case into an enableXmpp call. startWork checks the shared
 * RoosterConnectionService.connectionState and, unless it is already CONNECTED or CONNECTING,
 * marks it CONNECTING and starts a thread that prepares a Looper. On that thread connectAsync
 * posts connect to UiUtils.networkQueue, the worker's future is chained to the connect future, and
 * the looper quits once the connect settles.
 */
package ir.melvono.baham.services.work;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.AbstractFuture;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import ir.melvono.baham.component.utils.UiUtils;
import ir.melvono.baham.data.remote.RoosterConnection;
import ir.melvono.baham.data.remote.XMPPConfig;
import ir.melvono.baham.services.RoosterConnectionService;
import ir.melvono.baham.util.AppUtil;

import java.io.IOException;

import app.helpers.DebugFlags;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class RoosterWorker extends ListenableWorker {
    /**
     * Set when a connection thread is started and checked in startWork, so this worker does not
     * start a second connection.
     */
    private boolean active;
    private RoosterConnection connection;
    private Thread thread;

    public RoosterWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    private void log(String msg) {
        // Writes to the app log only when DebugFlags.verbose is on; the Log.d calls elsewhere are
        // unaffected.
        if (DebugFlags.verbose)
            AppUtil.writeLog(msg);
    }

    private SettableFuture connectAsync() {
        Log.d("RoosterWorker", "initConnection()");
        SettableFuture future = SettableFuture.create();
        if (connection == null)
            connection = new RoosterConnection(getApplicationContext(), true);

        // The connect runs as a task on the network queue, so this method returns the
        // still-pending future at once.
        UiUtils.networkQueue.postRunnable(() -> connect(future));
        return future;
    }


    private void connect(SettableFuture future) {
        try {
            connection.connect2();
            // Result.success() is set on success and the exception is set on failure. In both cases the
            // future settles exactly once.
            future.set(ListenableWorker.Result.success());
        } catch (IOException | SmackException | XMPPException e) {
            Log.d("RoosterWorker", "Something went wrong while connecting ,make sure the credentials are right and try again");
            e.printStackTrace();
            // Resetting the shared state lets a later worker run try again, since startWork skips
            // connecting while the state is CONNECTING.
            RoosterConnectionService.connectionState = RoosterConnection.ConnectionState.DISCONNECTED;
            future.setException(e);
        }
    }

    private void runConnectionThread(SettableFuture future) {
        // The thread needs its own Looper because Looper.loop below keeps it alive until the
        // connect future settles.
        Looper.prepare();
        Looper looper = Looper.myLooper();
        try {
            Log.d("RoosterWorker", " Service Start() function called.");
            AbstractFuture f = connectAsync();
            log("RoosterWorker => startWork() , initConnection() isDone:" + f.isDone());
            // The connect is normally still pending at this point, so the worker result follows
            // the connect result, and the looper quits once it settles.
            future.setFuture(f);
            // Runnable::run runs the listener on whichever thread completes the future, so
            // quitting does not depend on this looper's message queue.
            f.addListener(looper::quit, Runnable::run);
        } catch (Exception e) {
            log("RoosterWorker => startWork() , initConnection() Exception:" + e.getMessage());
            e.printStackTrace();
            RoosterConnectionService.connectionState = RoosterConnection.ConnectionState.DISCONNECTED;
            // Quitting before Looper.loop makes loop return at once, so the thread ends.
            looper.quit();
        }
        Looper.loop();
    }

    private void onXmppEnabled(Boolean enable) {
        log("RoosterWorker => startWork() , Enable_XMPP() success:" + enable);

    }

    @Override
    public ListenableFuture startWork() {
        SettableFuture future = SettableFuture.create();
        try {
            boolean isBackground = AppUtil.isAppInBackground();
            boolean isLogin = AppUtil.isLoggedIn(getApplicationContext());
            log("RoosterWorker => startWork() , isBackground: " + isBackground + " ,mActive: " + active + " ,isLogin: " + isLogin);
            if (isBackground && !active && isLogin) {
                // Example: DISCONNECTED, or a null state that getConnectionState maps to
                // DISCONNECTED, passes this check; CONNECTED or CONNECTING goes straight to
                // success.
                if (RoosterConnectionService.getConnectionState() != RoosterConnection.ConnectionState.CONNECTED && RoosterConnectionService.getConnectionState() != RoosterConnection.ConnectionState.CONNECTING) {
                    RoosterConnectionService.connectionState = RoosterConnection.ConnectionState.CONNECTING;
                    active = true;
                    // A thread still alive from an earlier call is left running, and this call
                    // reports success instead of starting a second one.
                    if (thread == null || !thread.isAlive()) {
                        thread = new Thread(() -> runConnectionThread(future));
                        thread.start();
                    } else {
                        future.set(ListenableWorker.Result.success());
                    }

                } else {
                    future.set(ListenableWorker.Result.success());
                }
            } else if (!isBackground) {

                log("RoosterWorker => startWork() , Enable_XMPP()");
                // In the foreground only XMPP is re-enabled; onXmppEnabled just logs the outcome,
                // and the worker succeeds without waiting for it.
                XMPPConfig.enableXmpp(this::onXmppEnabled);
                future.set(ListenableWorker.Result.success());
            } else {
                // Reached when the app is in the background but the user is logged out or this
                // worker is already active.
                future.set(ListenableWorker.Result.success());
            }
        } catch (Throwable th) {
            // Any throwable becomes Result.failure(), so the returned future always settles.
            future.set(ListenableWorker.Result.failure());
        }
        return future;
    }


}
