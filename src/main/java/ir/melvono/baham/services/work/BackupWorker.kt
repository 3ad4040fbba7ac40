/*
 * Starts a backup when the settings call for one and gives WorkManager a future that
 * BackupRunner's callback completes, so the work stays open until the asynchronous backup ends.
 */
package ir.melvono.baham.services.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import app.helpers.BackupRunner
import app.preferences.AppPreferences
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.TimeUnit

/**
 * Daily job that builds and uploads the database backup, following the period chosen in the
 * backup settings ("daily", "weekly" or "never").
 */
class BackupWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        val prefs = AppPreferences.getInstance()
        val period = prefs.getSyncFrequency()
        val lastBackup = prefs.coinValue?.toLongOrNull() ?: 0L
        // With "weekly", a stored coinValue three days before now leaves a gap under seven days,
        // so the run ends as a success without a backup. A missing or unparsable value counts as
        // 0, so the backup starts.
        if (period == "never" ||
            (period == "weekly" && System.currentTimeMillis() - lastBackup < TimeUnit.DAYS.toMillis(7))
        ) {
            future.set(Result.success())
            return future
        }
        // Whichever callback fires first decides the result, because a future that is already set
        // ignores later values.
        BackupRunner().startBackup(null, object : BackupRunner.BackupListener {
            override fun onSuccess() {
                future.set(Result.success())
            }

            override fun onComplete(isSuccessOrCancellation: Boolean) {
                future.set(if (isSuccessOrCancellation) Result.success() else Result.failure())
            }
        })
        return future
    }
}
