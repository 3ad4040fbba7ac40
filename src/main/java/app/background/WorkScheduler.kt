/*
 * Registers the app's recurring background jobs with WorkManager under fixed unique names.
 * scheduleAll first makes sure WorkManager is initialized, then builds one shared Constraints
 * object. It enqueues six periodic jobs with the UPDATE policy and ends by calling scheduleBackup.
 * scheduleBackup builds its own copy of the same constraints and enqueues the daily backup job.
 * Its policy defaults to KEEP, so an already scheduled backup is left alone unless a caller passes
 * another policy.
 */
package app.background

import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import ir.melvono.baham.services.work.BackupWorker
import ir.melvono.baham.services.work.ComeBackNotificationWorker
import ir.melvono.baham.services.work.XmppConnectionWorker
import ir.melvono.baham.work.ChannelWorker
import ir.melvono.baham.work.GroupWorker
import ir.melvono.baham.work.NotificationsWorker
import ir.melvono.baham.work.PrivateWorker
import ir.melvono.baham.util.Application
import java.util.concurrent.TimeUnit

/**
 * All behavior lives in the companion object, so callers use WorkScheduler.scheduleAll or
 * scheduleBackup without an instance.
 */
abstract class WorkScheduler {
    companion object Companion {
        fun scheduleAll(context: Context) {
            // WorkManager is initialized explicitly with the application's configuration before
            // getInstance is called below, unless it has already been initialized.
            if (!WorkManager.isInitialized()) {
                WorkManager.initialize(Application.getInstance(), Application.getInstance().workManagerConfiguration)
            }
            val builder: Constraints.Builder = Constraints.Builder()
            // The content-trigger delays are set only on Android N and later; on older devices the
            // builder produces default constraints.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val unit: TimeUnit = TimeUnit.SECONDS
                builder.setTriggerContentMaxDelay(10L, unit).setTriggerContentUpdateDelay(5L, unit)
            }
            val constraints: Constraints = builder.build()
            val manager: WorkManager = WorkManager.getInstance(Application.getInstance())
            // With UPDATE, rerunning scheduleAll applies the current request to an already
            // enqueued job of the same name instead of adding a second copy.
            val policy: ExistingPeriodicWorkPolicy =
                ExistingPeriodicWorkPolicy.UPDATE
            // The comeback job is the only one built without the shared constraints. Its request
            // chain differs from the others only in the missing setConstraints(constraints) call.
            manager.enqueueUniquePeriodicWork(
                "comeback",
                policy,
                PeriodicWorkRequest.Builder(
                    ComeBackNotificationWorker::class.java,
                    1L,
                    TimeUnit.HOURS
                ).setInitialDelay(5L, TimeUnit.SECONDS).build()
            )
            // Each job uses a different setInitialDelay() value of 5 to 9 seconds. The unique names stay exactly
            // as written, because renaming one would enqueue a second job beside the old one.
            manager.enqueueUniquePeriodicWork(
                "GroupWorker",
                policy,
                PeriodicWorkRequest.Builder(GroupWorker::class.java, 15L, TimeUnit.MINUTES)
                    .setInitialDelay(5L, TimeUnit.SECONDS).setConstraints(constraints).build()
            )
            manager.enqueueUniquePeriodicWork(
                "ChannelWorker",
                policy,
                PeriodicWorkRequest.Builder(ChannelWorker::class.java, 1L, TimeUnit.HOURS)
                    .setInitialDelay(6L, TimeUnit.SECONDS).setConstraints(constraints).build()
            )
            manager.enqueueUniquePeriodicWork(
                "NotificationsWorker",
                policy,
                PeriodicWorkRequest.Builder(
                    NotificationsWorker::class.java,
                    15L,
                    TimeUnit.MINUTES
                ).setInitialDelay(7L, TimeUnit.SECONDS).setConstraints(constraints).build()
            )
            manager.enqueueUniquePeriodicWork(
                "PrivateWorker",
                policy,
                PeriodicWorkRequest.Builder(PrivateWorker::class.java, 15L, TimeUnit.MINUTES)
                    .setInitialDelay(8L, TimeUnit.SECONDS).setConstraints(constraints).build()
            )
            // This unique name differs from the worker class it runs; the name, not the class,
            // identifies the enqueued job.
            manager.enqueueUniquePeriodicWork(
                "RoosterWorker",
                policy,
                PeriodicWorkRequest.Builder(
                    XmppConnectionWorker::class.java,
                    15L,
                    TimeUnit.MINUTES
                ).setInitialDelay(9L, TimeUnit.SECONDS).setConstraints(constraints).build()
            )
            // Called with its default KEEP policy, so scheduling everything again does not restart
            // the backup's daily period.
            scheduleBackup()
        }

        /**
         * Builds its constraints itself rather than taking them from scheduleAll, so it can be
         * called on its own, for example with a different policy to replace the existing backup
         * job.
         */
        fun scheduleBackup(periodicWorkPolicy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            val builder = Constraints.Builder()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setTriggerContentMaxDelay(10L, TimeUnit.SECONDS).setTriggerContentUpdateDelay(5L, TimeUnit.SECONDS)
            }
            val constraints = builder.build()
            // The 10-second initial delay follows the 5 to 9 seconds used by the other jobs in
            // scheduleAll.
            WorkManager.getInstance(Application.getInstance()).enqueueUniquePeriodicWork(
                "BackupWorker",
                periodicWorkPolicy,
                PeriodicWorkRequest.Builder(BackupWorker::class.java, 1L, TimeUnit.DAYS)
                    .setInitialDelay(10L, TimeUnit.SECONDS).setConstraints(constraints).build()
            )
        }
    }
}
