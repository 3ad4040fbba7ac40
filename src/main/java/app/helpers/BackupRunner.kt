package app.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.api.RemoteCall
import app.callback3.ProgressCallback
import app.callback3.TaskCallback
import app.database.DbBackupHelper
import app.preferences.AppPreferences
import app.upload.UploadManager

import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.BackupStep
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2

import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class BackupRunner {

    companion object {
        /**
         * Set while a backup runs. A second request meanwhile is ignored and completes at once.
         */
        private val backupRunning = AtomicBoolean(false)
    }

    /** Domain status callback for the backup/restore flow. */
    interface BackupListener {
        /** The backup or restore finished successfully. */
        fun onSuccess()

        /**
         * The flow ended without success. [isSuccessOrCancellation] is true when the user cancelled
         * or the request was ignored, false when it failed.
         */
        fun onComplete(isSuccessOrCancellation: Boolean)
    }

    private val controller: RestoreDialogHelper by lazy { RestoreDialogHelper() }
    /**
     * One lazy instance per runner, so unregisterReceiver removes the same object that was
     * registered.
     */
    private val receiver: ProgressReceiver by lazy { ProgressReceiver(this) }

    /** Job of the last started backup flow. */
    private var backupJob: Job? = null
    /** Set when the restore has finished or failed; the try-again dialog then does nothing. */
    private var cancelled = false
    /** Set while the user is asked whether to try the cancelled restore again. */
    private var pendingRestore = false
    /**
     * Whether the backup archive was downloaded and is being unpacked, so a retry only shows the
     * progress again.
     */
    private var needsBackup = false
    /**
     * Kept so the try-again dialog's auto action can cancel the running download.
     */
    private var downloadTask: AsyncTask<*, *, *>? = null

    // --- START BACKUP ---

    /**
     * Builds the backup archive from the local databases and returns its path, or null when the
     * build fails.
     */
    private fun createBackupFlow(taskCallback: TaskCallback?): RemoteCall<String?> = RemoteCall {
        // Path of the built archive; stays null when the build fails.
        var backupPath: String? = null
        try {
            taskCallback?.onComplete()

            val backupHelper = AppUtils2.databaseBackup
            // jOkev3.bk is only built when a legacy jOkev3 database exists; otherwise the backup
            // holds cache4.bk alone.
            val jOkev3: File? = if (File(AppUtils2.instance.getDatabaseDir(), "jOkev3.db").exists()) {
                backupHelper.createBackupV1()
                    ?: throw IOException("could not build a valid jOkev3 backup")
            } else {
                logMessage("no legacy jOkev3 database, backing up cache4 only")
                null
            }
            val cache4 = backupHelper.createBackupV2()
                ?: throw IOException("could not build a valid cache4 backup")
            // jOkev3 comes first when present, and listOfNotNull drops it when absent. Without a
            // legacy database, files holds only cache4.
            val files = ArrayList(listOfNotNull(jOkev3, cache4))
            backupPath = AppUtils2.fileUtils.zipFilesToBzip(files, taskCallback)

            // Reached only after zipping returns. A throw earlier skips it and leaves the built
            // files on disk.
            for (f in files) DbBackupHelper.deleteDatabase(f)
            taskCallback?.onMessage(backupPath)
            backupPath
        } catch (e: Exception) {
            e.printStackTrace()
            taskCallback?.onFailure(e)
            // Null unless the zip was built and a later step threw, in which case the path is
            // returned.
            backupPath
        }
    }

    /** Builds the backup archive and uploads it. */
    fun startBackup(activity: FragmentActivity?, listener: BackupListener?) {
        // Only one caller can flip the flag, even across threads. The flag is released in the
        // finally block below.
        if (!backupRunning.compareAndSet(false, true)) {
            logMessage("a backup is already running, ignoring this request")
            // Reported like a cancellation, as BackupListener documents for ignored requests.
            listener?.onComplete(true)
            return
        }
        // Runs in the activity's lifecycle scope when there is an activity.
        backupJob = RemoteCall {
            withContext(Dispatchers.IO) {
                val result: Boolean
                try {
                    logMessage("start job...")
                    controller.showProgress(activity)
                    // Registered before the upload so its progress broadcasts reach the dialog. It
                    // is unregistered in finally.
                    attachReceiver(activity)

                    // onComplete and onMessage are not overridden, so the interface's own bodies
                    // run for them.
                    val backupFile = createBackupFlow(taskCallback = object : TaskCallback {
                        override fun onProgress(value: Int) {
                            logMessage("onCompressDbUpdate percent: $value")
                            controller.updateProgress(value, BackupStep.compress)
                        }

                        override fun onFailure(e: Exception?) {
                            logMessage("onCompressDbFailed", e)
                        }
                    }).executeSuspend()
                    /* Update the hosting title to match "Upload backup" before uploading. */
                    controller.setTitle(Application.getContext()
                        .getString(R.string.lblUploadBackUpDatabase))
                    logMessage("start upload $backupFile")
                    // A null or empty path means the archive build failed. Throwing here sends the
                    // flow to onBackupError and its retry prompt, and no upload is attempted.
                    if (backupFile.isNullOrEmpty()) throw IOException("backup archive was not produced")
                    val uploadResult = UploadManager.uploadDatabase(backupFile)
                        .executeSuspend()
                    logMessage("upload done result : $uploadResult")

                    // Any UploadResult other than Success counts as a failed backup.
                    val success = uploadResult is UploadManager.UploadResult.Success

                    // The archive is deleted only after a successful upload. A retry rebuilds it
                    // anyway.
                    if (success && AppUtils2.fileUtils.fileExists(backupFile)) {
                        logMessage("delete zip: $backupFile")
                        AppUtils2.fileUtils.deleteFileAtPath(backupFile)
                    }
                    result = success
                } catch (e: Exception) {
                    logMessage("Exception!", e)
                    // Rethrown so launchWithScope routes to onError; the finally block still runs
                    // first.
                    throw e
                } finally {
                    unregisterReceiver(activity)
                    // Released in finally, so a failed run does not block later backups. A retry
                    // from onBackupFinished needs the flag clear, and it runs after this block.
                    backupRunning.set(false)
                }
                result
            }
        }.launchWithScope(
            activity?.lifecycleScope,
            onResponse = { onBackupFinished(activity, listener, it) },
            onError = { onBackupError(activity, listener, it) }
        )
        controller.restoreJob = backupJob
    }

    /** Invoked after the backup flow finishes and reports whether the upload succeeded. */
    private fun onBackupFinished(
        activity: FragmentActivity?,
        listener: BackupListener?,
        result: Boolean
    ) {
        logMessage("done success: $result")
        controller.dismissSafely(activity)
        if (!result) {
            if (activity == null) {
                // Notify the listener when nothing can host the retry prompt.
                listener?.onComplete(false)
            } else {
                controller.showRetryAltOnUi(
                    activity,
                    onRetry = { startBackup(activity, listener) },
                    onCancel = { listener?.onComplete(true) }
                )
            }
        } else {
            try {
                activity?.let {
                    // No toast is shown for an activity that is finishing.
                    if (!it.isFinishing) {
                        mToast.ShowToast(it, ToastType.Success, it.getString(R.string.successfully))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Written only after a successful upload, as the current time in milliseconds.
            AppPreferences.getInstance()
                .coinValue = System.currentTimeMillis().toString()
            listener?.onSuccess()
        }
    }

    private fun onBackupError(activity: FragmentActivity?, listener: BackupListener?, e: Throwable) {
        logMessage("on error", e)
        controller.dismissSafely(activity)
        // Only this exact message counts as a user cancellation. Any other message, null included,
        // leads to the retry prompt or a failure report.
        if (e.message != "cancel by user") {
            if (activity == null) {
                /* Notify the listener when nothing can host the retry prompt. */
                listener?.onComplete(false)
            } else {
                controller.showRetryAltOnUi(
                    activity,
                    onRetry = { startBackup(activity, listener) },
                    onCancel = { listener?.onComplete(true) }
                )
            }
        } else {
            listener?.onComplete(true)
        }
    }

    // --- START RESTORE ---

    fun startRestore(activity: FragmentActivity?, dbUrl: String, listener: BackupListener?) {
        // An exception during setup is only printed and the listener gets no call.
        try {
            // Reset so the try-again dialog acts again for this new run, and so this run's own
            // download decides whether it is restored.
            cancelled = false
            pendingRestore = false
            needsBackup = false
            AnalyticsLogger.reportEventWithKey(AppEvents.BackUpDatabase, "restore")
            // The same path is read back in createFlow; the two must stay equal.
            val path = File(AppUtils2.instance.getDatabaseDir(), "db.bzip")
            /* Show the progress dialog; cancelling it asks whether to try again. */
            controller.showCancelDialog(activity) { showTryAgainDialog(activity, listener, dbUrl) }
            /* Start the download flow. */
            downloadBackup(dbUrl, path) { onRestoreConfirmed(activity, listener, dbUrl, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs PRAGMA quick_check on a restored database file. Returns a reason when [f] must not be
     * restored, or null when it passes.
     */
    private fun checkIntegrity(f: File): String? {
        // An empty file yields a reason without being opened.
        if (!f.exists() || f.length() == 0L) {
            return "file is missing or empty"
        }
        return try {
            SQLiteDatabase.openDatabase(
                f.path, null, SQLiteDatabase.OPEN_READONLY
            ).use { db ->
                db.rawQuery("PRAGMA quick_check;", null).use { c ->
                    val verdict = if (c.moveToFirst()) c.getString(0) else null
                    // No row counts as a pass, and "ok" passes in any letter case. Any other text
                    // is returned as the reason.
                    if (verdict == null || verdict.equals("ok", ignoreCase = true)) null else verdict
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure to open or query counts as a failed check. The message, or toString when
            // it is null, becomes the reason, so this branch never returns null.
            e.message ?: e.toString()
        }
    }

    private fun onRestoreConfirmed(
        activity: FragmentActivity?,
        listener: BackupListener?,
        dbUrl: String,
        confirmed: Boolean
    ) {
        // Cleared so the dialog's auto action no longer targets a finished download.
        downloadTask = null
        // The first branch wins. While the try-again dialog is open, the download outcome is
        // reported as a cancellation and nothing else is done with it.
        when {
            pendingRestore -> listener?.onComplete(true)
            confirmed -> {
                // The archive is downloaded; a retry from the dialog only shows the progress again.
                needsBackup = true
                val flow = createFlow(activity, listener)
                flow.execute(activity) { }
            }
            else -> controller.showRetryOnUi(
                activity,
                onRetry = { startRestore(activity, dbUrl, listener) },
                onCancel = { listener?.onComplete(true) }
            )
        }
    }

    private fun showTryAgainDialog(
        activity: FragmentActivity?,
        listener: BackupListener?,
        dbUrl: String
    ) {
        // Set before the dialog shows, so a download outcome that arrives meanwhile takes the
        // first branch in onRestoreConfirmed.
        pendingRestore = true
        controller.showTryAgainDialog(
            activity,
            onTryAgain = {
                if (!cancelled) {
                    pendingRestore = false
                    // The archive is already being unpacked, so only the progress dialog is shown
                    // again. Otherwise the whole restore, download included, starts over.
                    if (needsBackup) {
                        controller.showCancelDialog(activity) { showTryAgainDialog(activity, listener, dbUrl) }
                    } else {
                        startRestore(activity, dbUrl, listener)
                    }
                }
            },
            onCancel = { downloadTask?.cancel(false) }
        )
    }

    /** Downloads the backup archive to [path] and reports whether it succeeded. */
    private fun downloadBackup(dbUrl: String, path: File, onDone: (Boolean) -> Unit) {
        downloadTask = DownloadTask(object : ProgressCallback {
            override fun onProgress(progress: Int) {
                Log.d("restoreDb", "DownloadTask onProgress: $progress")
                controller.updateProgress(progress, BackupStep.download)
            }

            override fun onComplete() {
                Log.d("restoreDb", "DownloadTask onDownloadSuccess")
                onDone(true)
            }

            override fun onError(e: Exception?) {
                Log.e("restoreDb", "DownloadTask onDownloadError", e)
                onDone(false)
            }
        }).execute(dbUrl, path.path)
    }

    /** Unpacks the downloaded archive and swaps the restored databases into place. */
    private fun createFlow(activity: FragmentActivity?, listener: BackupListener?): RemoteCall<Unit> = RemoteCall {
        withContext(Dispatchers.IO) {
            val path = File(AppUtils2.instance.getDatabaseDir(), "db.bzip")
            // Without the archive the flow ends and the listener gets no call.
            if (path.exists()) {
                // Aborts the restore when the unpacked files cannot be used: deletes them and the
                // downloaded archive and reports the failure.
                val abortRestore = { message: String, names: List<String>? ->
                    Log.e("restoreDb", "restore aborted: $message")
                    AnalyticsLogger.logError(
                        "BackupRestore", "restoreAborted", java.lang.Exception(message)
                    )
                    names?.forEach { DbBackupHelper.deleteDatabase(File(it)) }
                    cancelled = true
                    controller.dismissSafely(activity)
                    path.delete()
                    if (activity != null) {
                        // The listener runs on the UI thread when there is an activity, otherwise
                        // directly on this IO thread.
                        activity.runOnUiThread {
                            if (!activity.isFinishing) {
                                mToast.ShowToast(activity, ToastType.Alert, activity.getString(2131953109))
                            }
                            listener?.onComplete(false)
                        }
                    } else {
                        listener?.onComplete(false)
                    }
                }
                // Blocks this coroutine until unpacking has reported back.
                val latch = CountDownLatch(1)
                // Unpacking reports back through onFailure or onList. One of them must run, or the
                // latch.await below never returns and the restore coroutine stays blocked on its
                // IO thread.
                AppUtils2.fileUtils.unzip(path.path, object : TaskCallback {
                    override fun onProgress(value: Int) {
                        controller.updateProgress(value, BackupStep.decompress)
                    }

                    override fun onFailure(e: Exception?) {
                        Log.e("restoreDb", "unpackZip onFailed", e)
                        cancelled = true
                        controller.dismissSafely(activity)
                        activity?.runOnUiThread {
                            mToast.ShowToast(activity, ToastType.Alert, e?.message ?: "")
                            listener?.onComplete(false)
                        }
                        try {
                            // Counting down a latch already at zero does nothing, so an extra
                            // callback after the first is harmless.
                            latch.countDown()
                        } catch (_: Exception) { }
                    }

                    override fun onList(items: MutableList<String>?) {
                        try {
                            onDecompressFinished(items)
                        } finally {
                            try {
                                // Runs even when onDecompressFinished throws, so the waiting
                                // coroutine is always released.
                                latch.countDown()
                            } catch (_: Exception) { }
                        }
                    }

                    private fun onDecompressFinished(databaseFiles: MutableList<String>?) {
                        Log.d("restoreDb", "unpackZip onDeCompressFinished")
                        if (!checkDatabaseSizes(databaseFiles)) {
                            // The backup has a newer schema than this app supports: discard it and
                            // offer to reconnect.
                            databaseFiles?.forEach { DbBackupHelper.deleteDatabase(File(it)) }
                            cancelled = true
                            controller.dismissSafely(activity)
                            path.delete()
                            controller.showReconnectOnUi(activity) { listener?.onComplete(true) }
                        } else {
                            // The version check only reads user_version; the row data can still be
                            // damaged, so check integrity on the restored copies and keep the
                            // current local databases untouched when checking fails.
                            val corruption = findCorruptDatabase(databaseFiles)
                            if (corruption != null) {
                                abortRestore("downloaded backup is corrupt -> $corruption", databaseFiles)
                            } else {
                                // Swap the restored files into place on this background thread.
                                // A failed swap aborts the restore like a corrupt backup does.
                                var swapped = true
                                try {
                                    /* Remove all current data from the provider before importing the backup. */
                                    val context = Application.getContext()
                                    context.contentResolver?.delete(BahamContentProvider.deleteAllUri, null, null)
                                    // The connection is closed before the files under it are
                                    // replaced.
                                    Database.getInstance().resetDatabase(false)

                                    databaseFiles?.forEach { bkPath ->
                                        val bkFile = File(bkPath)
                                        // Rename ".bk" to ".db".
                                        val newName = bkFile.path.replace(".bk", ".db")
                                        val newFile = File(newName)

                                        // A file whose name after the last dot is "wal" is
                                        // dropped, not moved.
                                        if (newFile.extension.equals("wal", ignoreCase = true)) {
                                            bkFile.delete()
                                            return@forEach
                                        }
                                        if (!AppUtils2.fileUtils.moveFile(bkFile, newFile)) {
                                            // Validate the move to preserve data integrity.
                                            throw IOException("Failed to move restored file: ${bkFile.path} → ${newFile.path}")
                                        }

                                        // Remove stale WAL, SHM and journal files.
                                        File(newFile.path + "-wal").delete()
                                        File(newFile.path + "-shm").delete()
                                        File(newFile.path + "-journal").delete()
                                    }
                                } catch (e: Exception) {
                                    Log.e("restoreDb", "restore swap failed", e)
                                    AnalyticsLogger.logError("BackupRestore", "restoreSwap", e)
                                    swapped = false
                                }
                                // Runs whether or not the swap succeeded, so the app gets a
                                // connection back in both outcomes.
                                Database.getInstance().onDatabaseChange()
                                if (!swapped) {
                                    abortRestore("could not swap the restored files into place", databaseFiles)
                                } else {
                                    controller.dismissSafely(activity)
                                    // Also set on success, so a later confirm in the try-again
                                    // dialog does nothing.
                                    cancelled = true
                                    path.delete()
                                    try {
                                        activity?.runOnUiThread {
                                            AppHelper.updateMaxMessageId(activity)
                                            AppHelper.restoreSettingsFromDb(activity)
                                            if (!activity.isFinishing) {
                                                mToast.ShowToast(
                                                    activity, ToastType.Success,
                                                    activity.getString(R.string.successfully)
                                                )
                                                // With a null or finishing activity the listener
                                                // gets no call on success.
                                                listener?.onSuccess()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                })

                try {
                    // Holds this coroutine until unpacking has reported back, so the RemoteCall
                    // does not finish while the swap is still running in the callback.
                    latch.await()
                } catch (_: Exception) { }
            }
        }
    }

    /** Returns a description of the first corrupt restored database, or null when all pass. */
    private fun findCorruptDatabase(items: List<String>?): String? {
        items?.forEach { bkPath ->
            val bkFile = File(bkPath)
            if (bkPath.contains("cache4.bk")) {
                // cache4.bk must pass the integrity check and carry a user_version.
                DbBackupHelper.checkIntegrity(bkFile)?.let { return "cache4: $it" }
                // A user_version of 0 or below rejects cache4.bk.
                val rowCount = DbBackupHelper.getUserVersion(bkFile)
                if (rowCount <= 0) return "cache4: user_version is $rowCount (empty database)"
                // Sidecar files are removed only after the file has passed its checks.
                DbBackupHelper.deleteSidecarFiles(bkFile)
            } else if (bkPath.contains("jOkev3.bk")) {
                // jOkev3.bk has no version floor; only the quick_check result decides.
                checkIntegrity(bkFile)?.let { return "jOkev3: $it" }
                DbBackupHelper.deleteSidecarFiles(bkFile)
            }
        }
        // Files matching neither name are not checked, and a null or empty list passes.
        return null
    }

    /**
     * Reads the SQLite user_version from a backup file, opened read-only. Returns -1 when the file
     * is missing or the version cannot be read.
     */
    private fun readUserVersion(filePath: String): Int {
        // Only SQLiteException is caught; any other exception from opening or querying reaches the
        // caller.
        var userVersion = -1
        return try {
            val file = File(filePath)
            if (!file.exists()) {
                println("file does not exist")
                return -1
            }
            SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery("PRAGMA user_version;", null).use { cursor ->
                    // With no row the result stays -1.
                    if (cursor.moveToFirst()) {
                        userVersion = cursor.getInt(0)
                    }
                }
            }
            userVersion
        } catch (e: SQLiteException) {
            e.printStackTrace()
            userVersion
        }
    }

    /** Rejects backups whose schema version is newer than this app supports. */
    private fun checkDatabaseSizes(list: List<String>?): Boolean {
        // A null or empty list passes. A file whose version cannot be read yields -1 and passes
        // too, which leaves it to findCorruptDatabase.
        list?.forEach {
            // A jOkev3.bk at user_version 1187 is rejected and one at 1186 passes; for cache4.bk,
            // 4 is rejected and 3 passes.
            if (it.contains("jOkev3.bk") && readUserVersion(it) > 1186) return false
            if (it.contains("cache4.bk") && readUserVersion(it) > 3) return false
        }
        return true
    }

    // --- RECEIVER ---

    private fun attachReceiver(activity: FragmentActivity?) {
        activity?.let {
            // The action string must match the one the upload progress is broadcast under.
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, IntentFilter("MESSAGE_ACTION"))
        }
    }

    private fun unregisterReceiver(activity: FragmentActivity?) {
        activity?.let {
            try {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private class ProgressReceiver(private val helper: BackupRunner) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val b: Bundle? = intent.extras
                // A missing "Action" extra makes this cast throw, and the broadcast is ignored by
                // the catch below.
                val what = intent.getSerializableExtra("Action") as BahamChatState
                if (what == BahamChatState.UploadProgress && b != null) {
                    val percent = b.getInt("Value")
                    // The id is read as a Long and truncated to Int before the comparison.
                    val guid = b.getLong("id").toInt()

                    val isUploadAction = guid == 2131954088
                    // -2, -1 and 101 never move the upload bar. A percent of 50 sets the upload
                    // step to 50.
                    if (isUploadAction &&
                        percent != -2 &&
                        percent != -1 &&
                        percent != 101
                    ) {
                        helper.controller.updateProgress(percent, BackupStep.upload)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Without a throwable the message is logged at debug level; with one it is logged as an error
     * with the stack trace.
     */
    private fun logMessage(m: String?, tr: Throwable? = null) {
        if (tr == null) {
            Log.d("BackupRestore", m ?: "null")
        } else {
            Log.e("BackupRestore", m ?: "null", tr)
        }
    }
}
