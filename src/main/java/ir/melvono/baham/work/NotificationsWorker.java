/*
 * Runs the event sync use case in the background when the session has a user name, and reports the
 * outcome through a future. startWork returns that future straight away. A new thread runs
 * syncEvents, which completes the future: success when dispatch returns, failure when it throws.
 * With an empty user name, no sync runs and the work reports success.
 */
package ir.melvono.baham.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import app.notification.seen.EventSyncUseCase;
import app.notification.seen.SyncParams;
import ir.melvono.baham.share.AppSettings;
import app.helpers.UserSession;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public class NotificationsWorker extends ListenableWorker {

    public NotificationsWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {

        // The future goes back to WorkManager before any result is known, and each path below
        // completes it once.
        androidx.work.impl.utils.futures.SettableFuture<Result> loadFuture = androidx.work.impl.utils.futures.SettableFuture.create();

        String user = UserSession.getUserName();
        AppSettings.getPassword(getApplicationContext());

        // getUserName() is dereferenced here, so it must not return null; an empty name skips the
        // sync.
        if (!user.isEmpty())
        {
            // The events are fetched, the new ones notified and stored by EventSyncUseCase, off
            // the main thread the work starts on.
            new Thread(() -> syncEvents(loadFuture)).start();
        } else {
            loadFuture.set(Result.success());
        }

        return loadFuture;
    }

    private void syncEvents(androidx.work.impl.utils.futures.SettableFuture<Result> future) {
        try {
            EventSyncUseCase useCase = new EventSyncUseCase();
            // runBlocking holds this thread until the suspending dispatch finishes, so success is
            // only set after the sync has completed. The Boolean it returns is not inspected.
            BuildersKt.<Boolean>runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> useCase.dispatch(new SyncParams(false), continuation));
            future.set(Result.success());
        } catch (Exception e) {
            // A network or server error fails the work so WorkManager can retry it.
            future.set(Result.failure());
        }
    }

}
