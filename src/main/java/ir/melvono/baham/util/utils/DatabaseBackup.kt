/*
 * Builds SQLite backup copies in the database directory and returns none that fail. Both
 * createBackup methods run in the same order: copy to a .bk file, strip content, vacuumDatabase,
 * then checkIntegrity. Any failure deletes the .bk and returns null. The v1 path empties rows of
 * the jOkev3 copy with cleanupStatements. The v2 path drops whole tables from a copy of the first
 * file Database lists.
 */
package ir.melvono.baham.util.utils

import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import database.DatabaseFiles
import app.helpers.AnalyticsLogger
import app.helpers.Logger
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.util.Public_Data
import java.io.File
import java.io.IOException

/**
 * Prepares `.bk` copies of the local databases for backup upload.
 */
class DatabaseBackup {

    /**
     * Copies jOkev3.db to jOkev3.bk, clears the statements in
     * [cleanupStatements] from the copy, vacuums it and runs the quick_check
     * integrity preflight. Returns `null` if any step fails, so a broken
     * backup is never uploaded.
     */
    @Throws(IOException::class)
    fun createBackupV1(): File? {
        val source = File(AppUtils2.instance.getDatabaseDir(), "jOkev3.db")
        val target = File(AppUtils2.instance.getDatabaseDir(), "jOkev3.bk")

        // Deleting any leftover .bk first means target.exists() below reflects this copy and not
        // an earlier run.
        DatabaseFiles.deleteFile(target)
        if (AppUtils2.fileUtils.copyFile(source, target) && target.exists()) {
            try {
                // use closes this connection before vacuumDatabase and checkIntegrity reopen the
                // file.
                SQLiteDatabase.openDatabase(target.path, null, SQLiteDatabase.OPEN_READWRITE).use {
                    cleanupStatements.forEach { statement ->
                        try {
                            it.execSQL(statement)
                        } catch (e: Exception) {
                            // Errors that isIgnorableError accepts are logged and the next
                            // statement runs. Any other error reaches the outer catch, which
                            // deletes the copy and returns null.
                            if (!DatabaseFiles.isIgnorableError(e)) throw e
                            Logger.log("backup: skipping '$statement' -> ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.logException(e)
                AnalyticsLogger.logError("BackupRestore", "v1BackupOptimize", e)
                DatabaseFiles.deleteFile(target)
                return null
            }

            // A skipped or failed VACUUM does not stop the backup. Only the integrity result
            // decides whether the copy is returned.
            vacuumDatabase(target)
            val error = checkIntegrity(target)
            if (error != null) {
                Logger.error("backup: refusing to upload a broken jOkev3 copy: $error")
                AnalyticsLogger.logError("BackupRestore", "v1BackupIntegrity", Exception(error))
                DatabaseFiles.deleteFile(target)
                return null
            }
            return target
        }
        Logger.error("backup: could not copy ${source.path}")
        DatabaseFiles.deleteFile(target)
        return null
    }

    /**
     * Copies the live database to a `.bk` file, drops the device-local tables
     * (user, range, comment, pending_network), normalizes the copy and runs
     * the quick_check integrity preflight. Returns the `.bk` file ready for
     * upload, or `null` if any step fails. A broken backup is never uploaded.
     */
    fun createBackupV2(): File? {
        // With no listed file, live is null and the name falls back to cache4.db. replace swaps
        // every ".db" in the name, so cache4.db becomes cache4.bk.
        val live = Database.instance.getFileList().firstOrNull()
        val target = File(
            AppUtils2.instance.getDatabaseDir(),
            (live?.name ?: "cache4.db").replace(".db", ".bk")
        )

        if (!DatabaseFiles.copyDatabase(live, target)) {
            Logger.error("backup: could not make a consistent copy of ${live?.path}")
            return null
        }

        // The IF EXISTS form lets a table that is already absent pass without an error.
        if (!DatabaseFiles.dropTables(
                target,
                "DROP TABLE IF EXISTS 'user'",
                "DROP TABLE IF EXISTS 'range'",
                "DROP TABLE IF EXISTS 'comment'",
                "DROP TABLE IF EXISTS 'pending_network'"
            )
        ) {
            Logger.error("backup: could not strip device-local tables from ${target.path}")
            DatabaseFiles.deleteFile(target)
            return null
        }

        vacuumDatabase(target)
        val error = checkIntegrity(target)
        if (error != null) {
            Logger.error("backup: refusing to upload a broken database: $error")
            AnalyticsLogger.logError("BackupRestore", "v2BackupIntegrity", Exception(error))
            DatabaseFiles.deleteFile(target)
            return null
        }
        return target
    }

    /**
     * Looks under Environment.getDataDirectory() plus Public_Data.databasePath, not under the
     * getDatabaseDir() the backup methods use.
     */
    val hasDatabase: Boolean
        get() = File(
            Environment.getDataDirectory(),
            Public_Data.databasePath + "jOkev3.db"
        ).exists()

    /**
     * Returns null when the first quick_check row is "ok" in any letter case, and also when no row
     * comes back. Otherwise it returns the row text. An open or query exception returns its
     * message, so it counts as a failed check.
     */
    fun checkIntegrity(dbFile: File): String? = try {
        SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("PRAGMA quick_check;", null).use { cursor ->
                val result = if (cursor.moveToFirst()) cursor.getString(0) else null
                result?.takeIf { !it.equals("ok", ignoreCase = true) }
            }
        }
    } catch (e: Exception) {
        Logger.logException(e)
        e.message ?: e.toString()
    }

    fun vacuumDatabase(dbFile: File) {
        val length = dbFile.length()
        // The cap is 32 * 1024 * 1024 = 33,554,432 bytes. A larger file stays un-compacted and
        // still goes on to the integrity check.
        if (length > MAX_VACUUM_BYTES) {
            Logger.error("backup: skipping VACUUM, ${dbFile.path} is $length bytes")
            return
        }
        try {
            SQLiteDatabase.openDatabase(dbFile.path, null, SQLiteDatabase.OPEN_READWRITE).use {
                it.execSQL("VACUUM;")
            }
        } catch (e: Throwable) {
            Logger.error("backup: VACUUM failed on ${dbFile.path}, continuing un-compacted")
            Logger.logException(e)
        }
    }

    /**
     * The GroupMessage statement selects ids from chat_list, so it must run before the statement
     * that deletes those MUC rows from chat_list.
     */
    companion object {
        /** Content cleared from the jOkev3 backup copy before upload. */
        @JvmField
        val cleanupStatements = listOf(
            "DELETE FROM 'New_Joke'",
            "DELETE FROM 'comments'",
            "DELETE FROM 'ChannelMessage'",
            "DELETE FROM 'chat_list' WHERE c_type ='Channel'",
            """
            DELETE FROM 'GroupMessage'
                WHERE GroupId IN (
                    SELECT id
                    FROM chat_list
                    WHERE c_type = 'Group' AND type = 'MUC' AND isDeleted = '0'
                )
            """.trimIndent(),
            "DELETE FROM chat_list WHERE c_type ='Group' AND type='MUC' AND isDeleted = '0'",
        )

        /** Files larger than this are not vacuumed. */
        private const val MAX_VACUUM_BYTES = 32L * 1024 * 1024

        fun create(): DatabaseBackup = DatabaseBackup()
    }
}
