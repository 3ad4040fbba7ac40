package app.background

import android.content.Context
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import ir.melvono.baham.services.work.BackupWorker
import ir.melvono.baham.services.work.ChannelWorker
import ir.melvono.baham.services.work.ComeBackNotificationWorker
import ir.melvono.baham.services.work.GroupWorker
import ir.melvono.baham.services.work.NotificationsWorker
import ir.melvono.baham.services.work.PrivateWorker
import ir.melvono.baham.services.work.XmppConnectionWorker
import ir.melvono.baham.util.Application
import java.util.concurrent.TimeUnit
import m9.a0_2
import m9.c_2

abstract class WorkScheduler {
    companion object Companion {
        /**
         * Registers every periodic job under a fixed unique name, so calling this again never
         * creates duplicate jobs for the same worker.
         */
        fun scheduleAll(context: Context) {
            // WorkManager is initialized explicitly with the application's configuration before
            // getInstance is called below. That implies automatic initialization is not relied on.
            WorkManager.initialize(Application.getInstance(), Application.getInstance().workManagerConfiguration)
            val builder: c_2.a_2 = c_2.a_2()
            // These builder calls run only on API 24 and above. On older devices the constraints
            // are built without them.
            if (Build.VERSION.SDK_INT >= 24) {
                val unit: TimeUnit = TimeUnit.SECONDS
                builder.b(10L, unit).c(5L, unit)
            }
            val constraints: c_2 = builder.a()
            val manager: WorkManager = WorkManager.getInstance(Application.getInstance())
            // UPDATE keeps an already enqueued job but applies the new request to it. Changed
            // settings therefore take effect without resetting the job.
            val policy: ExistingPeriodicWorkPolicy =
                ExistingPeriodicWorkPolicy.UPDATE
            // The comeback job is the only one built without the shared constraints. Its request
            // chain differs from the others only in the missing h(constraints) call.
            manager.enqueueUniquePeriodicWork(
                "comeback",
                policy,
                a0_2.a_2(
                    ComeBackNotificationWorker::class.java,
                    1L,
                    TimeUnit.HOURS
                ).j(5L, TimeUnit.SECONDS).a()
            )
            // Each job uses a different j() value of 5 to 9 seconds. The unique names stay exactly
            // as written, because renaming one would enqueue a second job beside the old one.
            manager.enqueueUniquePeriodicWork(
                "GroupWorker",
                policy,
                a0_2.a_2(GroupWorker::class.java, 15L, TimeUnit.MINUTES)
                    .j(5L, TimeUnit.SECONDS).h(constraints).a()
            )
            manager.enqueueUniquePeriodicWork(
                "ChannelWorker",
                policy,
                a0_2.a_2(ChannelWorker::class.java, 1L, TimeUnit.HOURS)
                    .j(6L, TimeUnit.SECONDS).h(constraints).a()
            )
            manager.enqueueUniquePeriodicWork(
                "NotificationsWorker",
                policy,
                a0_2.a_2(
                    NotificationsWorker::class.java,
                    15L,
                    TimeUnit.MINUTES
                ).j(7L, TimeUnit.SECONDS).h(constraints).a()
            )
            manager.enqueueUniquePeriodicWork(
                "PrivateWorker",
                policy,
                a0_2.a_2(PrivateWorker::class.java, 15L, TimeUnit.MINUTES)
                    .j(8L, TimeUnit.SECONDS).h(constraints).a()
            )
            // The unique name differs from the worker class. Keep "RoosterWorker" so existing
            // installs map onto the same job.
            manager.enqueueUniquePeriodicWork(
                "RoosterWorker",
                policy,
                a0_2.a_2(
                    XmppConnectionWorker::class.java,
                    15L,
                    TimeUnit.MINUTES
                ).j(9L, TimeUnit.SECONDS).h(constraints).a()
            )
            // Backup is scheduled with the default KEEP policy, so scheduleAll never replaces an
            // existing backup job.
            scheduleBackup()
        }

        /**
         * KEEP leaves an already enqueued daily backup untouched. Pass UPDATE or REPLACE to change
         * it.
         */
        fun scheduleBackup(periodicWorkPolicy: ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP) {
            val builder = c_2.a_2()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.b(10L, TimeUnit.SECONDS).c(5L, TimeUnit.SECONDS)
            }
            val constraints = builder.a()
            WorkManager.getInstance(Application.getInstance()).enqueueUniquePeriodicWork(
                "BackupWorker",
                periodicWorkPolicy,
                a0_2.a_2(BackupWorker::class.java, 1L, TimeUnit.DAYS)
                    .j(10L, TimeUnit.SECONDS).h(constraints).a()
            )
        }
    }
}
