package ir.melvono.baham.data.database

import android.util.Log
import core.BuildConfig
import events.EventBus
import core.WorkerThread
import app.helpers.AnalyticsLogger
import app.helpers.Logger
import helpers.NativeLibraries
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import app.database.migration.DatabaseMigrator
import app.database.schema.QueryResultMapper
import app.database.schema.TableManager

abstract class DatabaseHelper{
    /**
     * storageQueue's name is built while this class initializes, before any subclass code runs, so
     * it reads 0 here; the value is also passed to the backup restore.
     */
    var version = 0
    /**
     * Volatile so that a connection written by the worker thread is seen by suspended callers on
     * other threads; it is null between a reset or wipe and the next open.
     */
    @Volatile
    var databaseQueue: SQLiteDatabase? = null
    /**
     * Cleared at the start of each open pass and set only when the whole pass finishes without
     * throwing; restoreFromBackup reads it after a fresh open.
     */
    var opened = false
    /**
     * Stops handleDatabaseError from starting a second restore while one is already running.
     */
    var recovering = false
    var migrating = false

    /**
     * openDatabase2 points these at cache4.db and its -wal and -shm files in the database
     * directory; resetDatabase(true) deletes them and nulls the references.
     */
    var dbFile: File? = null
    var walFile: File? = null
    var shmFile: File? = null


    var storageQueue = WorkerThread("storageQueue_$version")
    /**
     * Gate for the suspending query methods: reset and wipe set it false, and the final pass of
     * openDatabase2 sets it true.
     */
    val openState = MutableStateFlow(false)



    companion object {
        const val THREAD_PRIORITY = 8

        // Stamps user_version 3 after creating the tables; openDatabase2 later reads that stamp to
        // decide whether a file needs migration.
        fun createDatabase(database: SQLiteDatabase) {
            TableManager.createTables(database)
            database.executeFast("PRAGMA user_version = 3")?.stepThis()?.dispose()
        }

        fun getTableNames(): List<String> = TableManager.tableNames
    }

    var pendingSeq = 0
    var pendingPts = 0
    var pendingDate = 0
    var pendingQts = 0
    var date = 0
    var pendingSync = false
    var pts = 0
    var qts = 0
    var seq = 0
    var lsv = 0
    /**
     * Loaded from column 6 of the params row; a stored one-byte value is kept as null.
     */
    var pbytes: ByteArray? = null
    var sg = 0


    /**
     * The priority is set before anything is posted, so the first open already runs at that
     * priority, after the constructor has returned.
     */
    init {
        storageQueue.setPriority(THREAD_PRIORITY)
        storageQueue.postRunnable {
            reopenAsync()
        }
    }
    /**
     * Posts the cleared event first and the reloaded event second, in that order.
     */
    private fun onStartup() {
        EventBus.getInstance().postEvent(EventBus.DATABASE_CLEARED)
        EventBus.getInstance().postEvent(EventBus.DATABASE_RELOADED)
    }
    private fun beginMigration() {
        migrating = true
        EventBus.getInstance().postEvent(EventBus.DATABASE_MIGRATION, true)
    }
    private fun endMigration() {
        migrating = false
        EventBus.getInstance().postEvent(EventBus.DATABASE_MIGRATION, false)
    }
    /**
     * Starts the open as attempt 1 of the 1, 2, 3 retry chain.
     */
    private fun reopenAsync() {
        openDatabase2(1)
    }

    private fun notifyRecovered() {
        EventBus.getInstance().postEvent(EventBus.DATABASE_RELOADED)
    }

    /**
     * Posts the false event only if a migration set the flag, for example when migrateDatabase
     * threw before endMigration ran.
     */
    private fun clearMigrationFlag() {
        if (migrating) {
            migrating = false
            EventBus.getInstance().postEvent(EventBus.DATABASE_MIGRATION, false)
        }
    }

    private fun notifyStorageReady() {
        pendingSync = false
        EventBus.getInstance().postEvent(EventBus.DATABASE_OPENED)
    }
    fun restoreFromBackup(): Boolean {
        var result = false
        databaseQueue?.close()
        val restored = AppDatabaseBackup.restore(dbFile, walFile, shmFile, version)
        Logger.info("Database restored = $restored")
        if (restored) {
            try {
                val flags = SQLiteDatabase.CONFLICT_VALUES
                databaseQueue = SQLiteDatabase(dbFile!!.path)
                databaseQueue!!.executeFast("PRAGMA secure_delete = ON").stepThis().dispose()
                databaseQueue!!.executeFast("PRAGMA temp_store = MEMORY").stepThis().dispose()
                databaseQueue!!.executeFast("PRAGMA journal_mode = WAL").stepThis().dispose()
                // WAL journaling, with leftover journal size capped at 10485760 bytes (10 MiB).
                databaseQueue!!.executeFast("PRAGMA journal_size_limit = 10485760").stepThis().dispose()
                result = true
            } catch (e2: SQLiteException) {
                Logger.logException(Exception(e2))
            }
        }
        if (!result) {
            resetDatabase(true)
            openDatabase2(1)
            result = opened
            Logger.info("Try create new database = $result")
        }
        if (result) {
            // On success the sync counters are cleared and the startup events are queued on the UI
            // thread.
            onDatabaseReady()
        }
        return result
    }
    fun onDatabaseReady() {
        // The counters are cleared on the calling thread; the events run later on the UI thread.
        resetState()
        AppUtils2.instance.runOnUiThread {
            onStartup()
        }
    }
    fun checkpointWal() {
        // Copies the WAL contents back into the main file; does nothing when no connection is
        // open.
        databaseQueue?.executeFast("PRAGMA wal_checkpoint(FULL);")?.stepThis()?.dispose()
    }

    /**
     * The migrator runs on the calling thread, between begin and end events posted to the UI
     * thread. Exceptions from migrateAll propagate to openDatabase2, which turns them into
     * "malformed".
     */
    fun migrateDatabase(fromVersion: Int) {
        AppUtils2.instance.runOnUiThread {
            beginMigration()
        }
        Logger.log("AppDatabaseHelper start db migration from $fromVersion to 3")
        DatabaseMigrator.getInstance().migrateAll(this, fromVersion)
        try {
            // A failure to write the stamp is only printed, so the next open would see the old
            // version again.
            databaseQueue?.executeFast("PRAGMA user_version = 3")?.stepThis()?.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.log("AppDatabaseHelper db migration finished to version $fromVersion")
        AppUtils2.instance.runOnUiThread {
            endMigration()
        }
    }
    /**
     * Only an SQLiteException whose message contains "is malformed" triggers a restore, and only
     * when none is running. Any other error is just logged.
     */
    fun handleDatabaseError(t: Throwable, async: Boolean) {
        if (t is SQLiteException) {
            val message = t.message
            if (message != null && message.contains("is malformed") && !recovering) {
                recovering = true
                Logger.info("disk image malformed detected, try recover")
                val restored = restoreFromBackup()
                recovering = false
                // After a successful restore the reloaded event is posted and the original error
                // is not logged.
                if (restored) {
                    AppUtils2.instance.runOnUiThread {
                        notifyRecovered()
                    }
                    Logger.logException(Exception("database restored!!"))
                    return
                }
                Logger.logException(Exception(t))
            } else {
                Logger.logException(t)
            }
        } else {
            Logger.logException(t)
        }
    }
    /**
     * With delete set, this goes through onDatabaseReady, which posts the startup events;
     * otherwise it only clears the counters. Close errors are ignored, and the files are deleted
     * only when delete is set.
     */
    fun resetDatabase(delete: Boolean) {
        openState.value = false

        if (delete) {
            onDatabaseReady()
        } else {

            resetState()
        }

        try {
            databaseQueue?.close()
        } catch (ignore: Exception) {

        }
        databaseQueue = null
        if (delete) {
            if (dbFile != null) {
                dbFile!!.delete()
                dbFile = null
            }
            if (walFile != null) {
                walFile!!.delete()
                walFile = null
            }
            if (shmFile != null) {
                shmFile!!.delete()
                shmFile = null
            }
        }
    }
    /**
     * Drops each known table, logging per-table failures so one error does not stop the rest, then
     * recreates all tables with version 3. Does nothing when no connection is open.
     */
    fun clearDatabase() {
        val queue = databaseQueue
        if (queue != null) {
            val tables = getTableNames()
            for (table in tables) {
                try {
                    queue.executeFast("DROP TABLE $table")?.stepThis()?.dispose()
                } catch (e: Exception) {
                    Log.e("TAGabs", "clearDatabase: ", e)
                }
            }
            createDatabase(queue)
        }
    }
    /**
     * Zeroes every sync counter, both loaded and pending; callers reload them from params on the
     * next open.
     */
    fun  resetState() {
        date = 0
        seq = 0
        pts = 0
        qts = 0
        lsv = 0

        pendingSeq = 0
        pendingPts = 0
        pendingDate = 0
        pendingQts = 0

        pbytes = null


        sg = 0
    }

    /**
     * Unlike resetDatabase(true), this deletes only the WAL and shared-memory files, keeps the
     * main file and its reference, and posts no events.
     */
    fun wipeDatabase() {
        openState.value = false
        resetState()
        try {
            databaseQueue?.close()
        } catch (e: Exception) {
            Logger.logException(e)
        }
        databaseQueue = null
        walFile?.delete()
        shmFile?.delete()

    }

    /**
     * Returns at once if openState is already true; otherwise suspends with no timeout until an
     * open pass sets it.
     */
    suspend fun awaitReady() {
        openState.first { it }
    }

    private fun prepareSchema(database: SQLiteDatabase) {
        TableManager.createMissingTables(database)
    }

    /**
     * Generic raw query executor.
     * Returns row count for SELECT, changed rows for UPDATE,
     * or true for any other statement.
     */
    suspend fun executeQuery(query: String): Any {
        awaitReady()
        val trimmed = query.trim()
        // Blank input returns a Failure instead of reaching the database.
        if (trimmed.isEmpty()) return QueryResult.Failure("Query is empty")
        // Case is ignored: "  update t set a = 1" trims to a first word that uppercases to
        // "UPDATE".
        val firstWord = trimmed.substringBefore(' ').uppercase()
        return try {
            when (firstWord) {
                "SELECT" -> {
                    // Rows are only counted by stepping the cursor, and no column is read; the
                    // finally block disposes the cursor even if stepping throws.
                    val cursor = databaseQueue!!.queryFinalized(trimmed)
                    var count = 0
                    try {
                        while (cursor.next()) count++
                    } finally {
                        cursor.dispose()
                    }
                    QueryResult.SelectResult(count)
                }
                "UPDATE" -> {
                    databaseQueue!!.executeFast(trimmed).stepThis().dispose()
                    // changes() reports rows changed by the last statement on this connection, so
                    // it must run straight after the update; a null result counts as 0.
                    val changes = databaseQueue!!.executeInt("SELECT changes()")?.toInt() ?: 0
                    QueryResult.UpdateResult(changes)
                }
                else -> {
                    databaseQueue!!.executeFast(trimmed).stepThis().dispose()
                    QueryResult.ExecuteResult(true)
                }
            }
        } catch (e: Exception) {
            // The error may trigger a restore through handleDatabaseError, and the caller gets its
            // message as a Failure.
            handleDatabaseError(e, false)
           QueryResult.Failure(e.message ?: e.toString())
        }
    }

    suspend fun executeStatement(query: String) {
        awaitReady()
        // Unlike executeQuery, errors here propagate to the caller.
        databaseQueue!!.executeFast(query).stepThis().dispose()
    }

    suspend fun queryTyped(kClass: KClass<*>, query: String): Any? {
        awaitReady()
        // Row-to-object mapping for kClass is done entirely by QueryResultMapper on the shared
        // connection.
        return QueryResultMapper.queryEntities(kClass, databaseQueue!!, query)
    }

    // ---- File list ----
     fun getFileList(): ArrayList<File?> {
        // Holds only the main file, which is null after resetDatabase(true) until the next open.
        val files = ArrayList<File?>()
        files.add(this.dbFile)
        return files
    }
    fun getDatabase(): SQLiteDatabase? {
        return databaseQueue
    }

    fun getEventBus(): EventBus {
        return EventBus.getInstance()
    }

    fun onDatabaseChange() {
        // Closes without deleting, reopens from attempt 1 on the calling thread, then queues the
        // startup events.
        resetDatabase(false)
        openDatabase2(1)
        Logger.info("onDataBaseChange")
        AppUtils2.instance.runOnUiThread {
            onStartup()
        }
    }

    fun openDatabase2(i: Int) {
        // Waits for the native libraries for at most six one-second sleeps (loop 0..5), then goes
        // on whether they loaded or not.
        if (!NativeLibraries.isLoaded) {
            for (attempt in 0..5) {
                if (NativeLibraries.isLoaded) {
                    break
                }

                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        val path = AppUtils2.instance.getDatabaseDir()
        dbFile = File(path, "cache4.db")
        walFile = File(path, "cache4.db-wal")
        shmFile = File(path, "cache4.db-shm")
        opened = false
        // Existence is checked before the connection opens, so a missing file means a brand-new
        // database.
        val createTable = !dbFile!!.exists()
        try {
            databaseQueue?.close()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        var error: Throwable? = null
        try {
            val flags = SQLiteDatabase.CONFLICT_VALUES
            databaseQueue = SQLiteDatabase(dbFile!!.path)
            databaseQueue?.executeFast("PRAGMA secure_delete = ON")?.stepThis()?.dispose()
            databaseQueue?.executeFast("PRAGMA temp_store = MEMORY")?.stepThis()?.dispose()
            databaseQueue?.executeFast("PRAGMA journal_mode = WAL")?.stepThis()?.dispose()
            databaseQueue?.executeFast("PRAGMA journal_size_limit = 10485760")?.stepThis()?.dispose()
            if (createTable) {
                if (BuildConfig.LOGS_ENABLED) {
                    Logger.log("create new database")
                }

                createDatabase(databaseQueue!!)
            } else {
                val version = databaseQueue!!.executeInt("PRAGMA user_version")
                if (BuildConfig.LOGS_ENABLED) {
                    Logger.log("current db version = $version")
                }
                // A file that exists but has user_version 0 was never stamped by createDatabase,
                // so it takes the malformed retry path.
                if (version == 0) {
                    throw Exception("malformed")
                }

                var sqLiteCursor: SQLiteCursor? = null
                try {
                    // Row id 1 holds the sync counters; if the row is absent, the fields keep
                    // their current values.
                    sqLiteCursor = databaseQueue!!.queryFinalized("SELECT seq, pts, date, qts, lsv, sg, pbytes FROM params WHERE id = 1")
                    if (sqLiteCursor.next()) {
                        seq = sqLiteCursor.intValue(0)
                        pts = sqLiteCursor.intValue(1)
                        date = sqLiteCursor.intValue(2)
                        qts = sqLiteCursor.intValue(3)
                        lsv = sqLiteCursor.intValue(4)
                        sg = sqLiteCursor.intValue(5)
                        if (sqLiteCursor.isNull(6)) {
                            pbytes = null
                        } else {
                            pbytes = sqLiteCursor.byteArrayValue(6)
                            if (pbytes != null && pbytes!!.size == 1) {
                                pbytes = null
                            }
                        }
                    }
                    sqLiteCursor.dispose()
                } catch (e2: Exception) {
                    // A "malformed" read error goes to the retry path; any other error, such as a
                    // missing table, recreates params with a zeroed row.
                    Logger.logException(e2)
                    val message = e2.message
                    if (message != null && message.contains("malformed")) {
                        throw RuntimeException("malformed")
                    }
                    try {
                        databaseQueue!!.executeFast("CREATE TABLE IF NOT EXISTS params(id INTEGER PRIMARY KEY, seq INTEGER, pts INTEGER, date INTEGER, qts INTEGER, lsv INTEGER, sg INTEGER, pbytes BLOB)").stepThis().dispose()
                        databaseQueue!!.executeFast("INSERT INTO params VALUES(1, 0, 0, 0, 0, 0, 0, NULL)").stepThis().dispose()
                    } catch (e3: Exception) {
                        Logger.logException(e3)
                    }
                } finally {
                    sqLiteCursor?.dispose()
                }
                // Versions 1 and 2 are migrated. Debug builds rethrow the failure, and other
                // builds report it as malformed so the file gets dropped.
                if (version < 3) {
                    try {
                        migrateDatabase(version)
                    } catch (e: Exception) {
                        if (BuildConfig.DEBUG_VERSION) {
                            throw e
                        }
                        Logger.logException(e)
                        throw RuntimeException("malformed")
                    }
                }
                try {
                    // Adds tables that the file lacks; a failure here is logged and the open still
                    // succeeds.
                    prepareSchema(databaseQueue!!)
                } catch (e: Throwable) {
                    Logger.error(e)
                }

            }
            opened = true
        } catch (t: Throwable) {
            error = t
        }
        error?.let {
            Logger.error(it)
            // Reloads the native libraries so that later attempts can use them.
            if (it is UnsatisfiedLinkError) {
                NativeLibraries.load(Application.getContext())
            }

            val msg = it.message
            // A malformed file is dropped and opened again, at most up to the third attempt.
            if (i < 3 && msg != null && msg.contains("malformed", true)) {
                // Trace: attempt 1 closes but keeps the file and retries as 2; attempt 2 deletes
                // the files and retries as 3; attempt 3 reports to analytics instead.
                resetDatabase(i == 2)
                openDatabase2(if (i == 1) 2 else 3)
                return
            }else{
                AnalyticsLogger.logError("DatabaseHelper", "openDatabase($i)", it)
            }

        }
        // A non-malformed failure that leaves no connection deletes the files and tries attempt 3
        // once. Otherwise this final pass, after success or after attempt 3, releases every waiter
        // in awaitReady.
        if(databaseQueue == null && i < 3){
            resetDatabase(true)
            openDatabase2(3)
        }else {
            AppUtils2.instance.runOnUiThread { clearMigrationFlag() }

            openState.value = true
            AppUtils2.instance.runOnUiThread {
                notifyStorageReady()
            }
        }
    }

}
