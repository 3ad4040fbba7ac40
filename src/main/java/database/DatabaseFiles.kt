package database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.helpers.Logger
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File

/** File-level work on SQLite database files: copies, deletes and table drops. */
object DatabaseFiles {

    /** Deletes a database file together with its journal, WAL and shared-memory files. */
    fun deleteFile(file: File) {
        SQLiteDatabase.deleteDatabase(file)
    }

    /** A statement that fails because its table or column is absent from an older schema. */
    fun isIgnorableError(e: Exception): Boolean {
        val message = e.message ?: return false
        return e is SQLiteException && (message.contains("no such table") || message.contains("no such column"))
    }

    /**
     * Copies [live] to [target] after moving every write-ahead-log page into the main file, so the
     * copy holds all committed data. False when there is no live file or the copy fails.
     */
    fun copyDatabase(live: File?, target: File): Boolean {
        if (live == null || !live.exists()) return false
        deleteFile(target)
        return try {
            SQLiteDatabase.openDatabase(live.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
                db.rawQuery("PRAGMA wal_checkpoint(FULL);", null).use { it.moveToFirst() }
            }
            AppUtils2.fileUtils.copyFile(live, target) && target.exists()
        } catch (e: Exception) {
            Logger.logException(e)
            false
        }
    }

    /** Runs the given DROP statements on [target]; false when one of them fails. */
    fun dropTables(target: File, vararg statements: String): Boolean = try {
        SQLiteDatabase.openDatabase(target.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            statements.forEach { db.execSQL(it) }
        }
        true
    } catch (e: Exception) {
        Logger.logException(e)
        false
    }
}
