/*
 * A content provider used as a startup hook: it serves no data, and its query, insert, update,
 * delete and getType calls return null or 0. onCreate sets up WorkManager with a default
 * configuration and then, on Android O and later, calls schedulePeriodicWork. That method builds
 * one constraint set and enqueues five periodic workers, each under a fixed unique name.
 * WorkManager must be initialized before any getInstance call, so scheduling has to come after
 * onCreate's initialize step.
 */
package ir.melvono.baham.services.work

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build

import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import ir.melvono.baham.util.Application
import ir.melvono.baham.work.ChannelWorker
import ir.melvono.baham.work.GroupWorker
import ir.melvono.baham.work.NotificationsWorker
import ir.melvono.baham.work.PrivateWorker

import java.util.concurrent.TimeUnit

class AppWorkManagerInitializer : ContentProvider() {
    /**
     * A named companion, so callers can reach schedulePeriodicWork through WorkScheduler or
     * through the class.
     */
    companion object WorkScheduler {

        /**
         * KEEP means calling this again leaves each already scheduled worker in place, keeping its
         * period and initial delay.
         */
        fun schedulePeriodicWork() {
            val constraint = Constraints.Builder()
            constraint.setRequiredNetworkType(NetworkType.CONNECTED)
            // These delays apply to content-change triggers: work waits at least 5 s after a
            // change and at most 10 s after the first change.
            constraint.setTriggerContentMaxDelay(
                10,
                TimeUnit.SECONDS
            )
            constraint.setTriggerContentUpdateDelay(
                5,
                TimeUnit.SECONDS
            )

            // All five requests below share this one Constraints object, so each waits for a
            // connected network.
            val constr = constraint.build()

            // Fifteen minutes is WorkManager's minimum periodic interval. The initial delays step
            // by one second, from 5 s here to 9 s for RoosterWorker, which spreads out the
            // workers' first runs.
            WorkManager.getInstance(Application.getContext()).enqueueUniquePeriodicWork("GroupWorker", ExistingPeriodicWorkPolicy.KEEP,
                (PeriodicWorkRequest.Builder(
                    GroupWorker::class.java,
                    15,
                    TimeUnit.MINUTES
                ).setInitialDelay(
                    5,
                    TimeUnit.SECONDS
                ).setConstraints(constr)).build())
            // ChannelWorker repeats hourly, while the other four workers repeat every 15 minutes.
            WorkManager.getInstance(Application.getContext()).enqueueUniquePeriodicWork("ChannelWorker", ExistingPeriodicWorkPolicy.KEEP,
                (PeriodicWorkRequest.Builder(
                    ChannelWorker::class.java,
                    1,
                    TimeUnit.HOURS
                ).setInitialDelay(
                    6,
                    TimeUnit.SECONDS
                ).setConstraints(constr)).build())
            WorkManager.getInstance(Application.getContext()).enqueueUniquePeriodicWork("NotificationsWorker", ExistingPeriodicWorkPolicy.KEEP,
                (PeriodicWorkRequest.Builder(
                    NotificationsWorker::class.java,
                    15,
                    TimeUnit.MINUTES
                ).setInitialDelay(7, TimeUnit.SECONDS).setConstraints(constr)).build())
            WorkManager.getInstance(Application.getContext()).enqueueUniquePeriodicWork("PrivateWorker", ExistingPeriodicWorkPolicy.KEEP,
                (PeriodicWorkRequest.Builder(
                    PrivateWorker::class.java,
                    15,
                    TimeUnit.MINUTES
                ).setInitialDelay(8, TimeUnit.SECONDS).setConstraints(constr)).build())
            WorkManager.getInstance(Application.getContext()).enqueueUniquePeriodicWork("RoosterWorker", ExistingPeriodicWorkPolicy.KEEP,
                (PeriodicWorkRequest.Builder(
                    RoosterWorker::class.java,
                    15,
                    TimeUnit.MINUTES
                ).setInitialDelay(9, TimeUnit.SECONDS).setConstraints(constr)).build())

        }

    }

    /**
     * WorkManager.initialize may run only once per process; a second call throws
     * IllegalStateException.
     */
    override fun onCreate(): Boolean {
        // The provider context is set once the provider is attached; the !! operator throws if it
        // is missing.
        val context = context!!
        WorkManager.initialize(
            context,
            Configuration.Builder()
                .build()
        )
        // Below API 26 WorkManager is still initialized, but nothing is scheduled from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            schedulePeriodicWork()

        // Returning true reports that the provider loaded.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

}
