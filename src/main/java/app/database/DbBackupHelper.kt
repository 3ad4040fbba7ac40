package app.database

import app.helpers.Logger
import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.SQLitePreparedStatement
import java.io.File

/**
 * Maintenance helpers for backing up, compacting and checking SQLite database files.
 */
object DbBackupHelper {

    /**
     * Writes a consistent snapshot of [source] to [dest] using SQLite's `VACUUM INTO`.
     *
     * Returns true when [dest] was written and is not empty; on failure [dest] and its
     * sidecar files are removed.
     */
    fun backupDatabase(source: File?, dest: File): Boolean {
        if (source == null || !source.exists()) {
            Logger.log("backup: source database is missing")
            return false
        }
        // VACUUM INTO fails when the target file already exists and is not empty, so any earlier
        // copy and its sidecar files are removed first.
        deleteDatabase(db = dest)

        var ok = false
        var database: SQLiteDatabase? = null
        try {
            database = SQLiteDatabase(source.path)
            // Single quotes are doubled so the path stays a valid SQL string literal
            val path = dest.path.replace("'", "''")
            database.executeFast("VACUUM INTO '$path'")
                .stepThis()
                .dispose()
            // A zero-length destination counts as a failure, so an empty file is never reported as
            // a backup.
            ok = dest.exists() && dest.length() > 0L
        } catch (e: Throwable) {
            Logger.logException(e)
            // Partial output is removed so a failed run leaves nothing that looks like a backup.
            deleteDatabase(db = dest)
        }finally {
            // Close errors are swallowed so they cannot replace the result or the already logged
            // error.
            try{database?.close()}catch (ignored: Exception){}
        }
        return ok
    }
    /**
     * Removes the WAL, shared-memory and rollback-journal files SQLite keeps next to the database
     * path; files that are absent are simply not deleted.
     */
    fun deleteSidecarFiles(db: File) {
        File(db.path + "-wal").delete()
        File(db.path + "-shm").delete()
        File(db.path + "-journal").delete()
    }

    fun deleteDatabase(db: File) {
        db.delete()
        deleteSidecarFiles(db = db)
    }

    /**
     * Open [file] as a database and execute every statement in order.
     *
     * Statements failing with a missing table or column are skipped; any other error
     * makes this return `false`.
     */
    fun executeStatements(file: File, vararg statements: String): Boolean {
        var ok = false
        var database: SQLiteDatabase? = null
        try {
            database = SQLiteDatabase(file.path)
            // Statements share one connection and run in order; a non-ignorable error ends the
            // loop, so later statements never run.
            for (statement in statements) {
                try {
                    database.executeFast(statement)
                        .stepThis()
                        .dispose()
                } catch (e: SQLiteException) {

                    if (isIgnorableSchemaError(e = e)) {
                        Logger.info("backup: skipping '$statement' -> ${e.message}")
                    } else {
                        throw e
                    }
                }
            }
            // Reached only when every statement either ran or was skipped.
            ok = true
        } catch (e: Throwable) {
            Logger.logException(e)
        }finally {
            try{database?.close()}catch (ignored: Exception){}
        }
        return ok

    }

    /**
     * Run `PRAGMA quick_check` on [file].
     * Returns null when the database is structurally sound, otherwise a short
     * human-readable error description.
     */
    fun checkIntegrity(file: File): String? {
        if (!file.exists() || file.length() == 0L) return "file is missing or empty"
        var error: String? = null
        var statement: SQLitePreparedStatement? = null
        var database: SQLiteDatabase? = null
        try {
            database = SQLiteDatabase(file.path)
            statement = SQLitePreparedStatement(database, "PRAGMA quick_check")
            val cursor = statement.query(emptyArray())

            // quick_check returns a single "ok" row when sound; otherwise only the first reported
            // problem is kept. No row at all is treated as sound.
            val result = if (cursor.next()) cursor.stringValue(0) else null
            if (result != null && !result.equals("ok", ignoreCase = true)) {
                error = result
            }
        } catch (e: Throwable) {
            Logger.logException(e)
            // Falls back to toString so a failure never returns null, which would mean sound.
            error = e.message ?: e.toString()
        }finally {
            try{statement?.dispose()}catch (ignored: Exception){}
            try{database?.close()}catch (ignored: Exception){}
        }
        return error

    }

    fun isIgnorableSchemaError(e: Throwable): Boolean {
        // Matching depends on SQLite's message wording; an exception without a message is never
        // ignorable.
        val message = e.message ?: return false
        return message.contains("no such table", ignoreCase = true) ||
                message.contains("no such column", ignoreCase = true)
    }

    fun vacuumDatabase(file: File) {
        // The failure is only logged; the caller keeps working with the uncompacted file.
        if (!executeStatements(file, "VACUUM")) {
            Logger.log("backup: VACUUM failed on ${file.path}, continuing with the un-compacted copy")
        }
    }

    fun getUserVersion(file: File): Int {
        var version = 0
        var statement: SQLitePreparedStatement? = null
        var database: SQLiteDatabase? = null
        try {
            database = SQLiteDatabase(file.path)
            statement = SQLitePreparedStatement(database, "PRAGMA user_version")
            val cursor = statement.query(emptyArray())
            // Stays 0 when no row comes back or opening fails, the same value a new database
            // reports.
            if (cursor.next()) version = cursor.intValue(0)
        } catch (e: Throwable) {
            Logger.logException(e)

        }finally {
            try{statement?.dispose()}catch (ignored: Exception){}
            try{database?.close()}catch (ignored: Exception){}
        }
        return version
    }

}
