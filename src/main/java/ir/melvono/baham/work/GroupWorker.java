/*
 * Runs group syncing as WorkManager work. When AppUtil.shouldSync allows it, GroupSyncHelper.sync
 * is started, and its callback sets the returned future to success or failure. The future is
 * returned at once and completes whenever the callback fires.
 */
package ir.melvono.baham.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import ir.melvono.baham.work.GroupSyncHelper.ResultCallback;
import ir.melvono.baham.util.AppUtil;

public class GroupWorker extends ListenableWorker {

    public GroupWorker(
            @NonNull Context appContext,
            @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        SettableFuture future = SettableFuture.create();
        // When no sync is due, the work finishes at once as Result.success(), the same result used for
        // success.
        if (AppUtil.shouldSync(getApplicationContext())) {
            // SettableFuture keeps only the first value set, so a later callback call would not
            // change the result.
            new GroupSyncHelper().sync(getApplicationContext(), new ResultCallback() {
                @Override
                public void onFailure() {
                    future.set(ListenableWorker.Result.failure());

                }

                @Override
                public void onSuccess() {
                    future.set(ListenableWorker.Result.success());
                }
            });
        } else
            future.set(ListenableWorker.Result.success());

        return future;
    }
}
