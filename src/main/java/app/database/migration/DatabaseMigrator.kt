/*
 * Brings the SQLite schema behind DatabaseHelper up to date, running each table's change in its
 * own transaction. migrateAll runs range, then user, then comment. Range and comment are dropped
 * and recreated empty, so their rows are lost. User keeps its rows and only drops is_golden or
 * adds color when needed. A range or comment failure rolls back and throws SQLiteException, which
 * stops migrateAll before any later step. A user failure is logged and rethrown only when
 * DebugFlags.DEBUG is set. No method here reads the version argument.
 */
package app.database.migration

import android.database.sqlite.SQLiteException

import ir.melvono.baham.data.database.DatabaseHelper
import ir.melvono.baham.data.database.SQLiteCursor

import app.helpers.DebugFlags
import app.helpers.Logger

class DatabaseMigrator {

    companion object {
        private var instance: DatabaseMigrator? = null

        /**
         * Creates the instance on the first call and returns that same one on every later call.
         */
        fun getInstance(): DatabaseMigrator {
            if (instance == null) {
                instance = DatabaseMigrator()
            }
            return instance!!
        }
    }

    /**
     * User table migration
     */
    fun migrateUserTable(appDatabaseHelper: DatabaseHelper, version: Int) {
        // When getDatabase returns null this migration is skipped without a word, while the range
        // and comment steps use !! and throw NullPointerException before their try.
        appDatabaseHelper.getDatabase()?.let { database ->
            try {
                database.beginTransaction()

                // Column 1 of table_info holds the column name
                var hasGoldenColumn = false
                val goldenCursor: SQLiteCursor = database.queryFinalized("PRAGMA table_info(user)")
                while (goldenCursor.next()) {
                    if (goldenCursor.stringValue(1) == "is_golden") {
                        hasGoldenColumn = true
                        break
                    }
                }
                // Released before any ALTER runs; the early break means this must sit after the
                // loop, not inside it.
                goldenCursor.dispose()
                if (hasGoldenColumn) {
                    database.executeFast("ALTER TABLE user DROP COLUMN is_golden;").stepThis().dispose()
                }

                var hasColorColumn = false
                // table_info is read again so this check sees the table as it stands after the
                // possible drop.
                val colorCursor: SQLiteCursor = database.queryFinalized("PRAGMA table_info(user)")
                while (colorCursor.next()) {
                    if (colorCursor.stringValue(1) == "color") {
                        hasColorColumn = true
                        break
                    }
                }
                colorCursor.dispose()
                // Adding only when absent lets the step run again on an already migrated table
                // without a duplicate-column error.
                if (!hasColorColumn) {
                    database.executeFast("ALTER TABLE user ADD COLUMN color TEXT DEFAULT NULL;").stepThis().dispose()
                }

                database.commitTransaction()
            } catch (e: Exception) {
                // Undoes both column changes together; outside debug the caller carries on with
                // the user table as it was.
                database.rollbackTransaction()
                Logger.log("User table migration failed", e)
                if (DebugFlags.DEBUG) throw SQLiteException("Migration failed", e)
            }
        }
    }

    fun migrateCommentTable(appDatabaseHelper: DatabaseHelper, version: Int) {
        // The !! sits outside the try, so a null database throws NullPointerException that the
        // catch below never sees.
        val database = appDatabaseHelper.getDatabase()!!
        try {
            database.beginTransaction()

            // Drop old table if exists
            database.executeFast("DROP TABLE IF EXISTS comment").stepThis().dispose()

            // Create new table
            database.executeFast(
                "CREATE TABLE IF NOT EXISTS comment (" +
                        "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "text TEXT, " +
                        "postId INTEGER NOT NULL, " +
                        "userId INTEGER NOT NULL, " +
                        "createAt INTEGER NOT NULL, " +
                        "updateAt INTEGER NOT NULL, " +
                        "sticker TEXT, " +
                        "replayCount INTEGER NOT NULL, " +
                        "parentID INTEGER NOT NULL, " +
                        "reaction TEXT NOT NULL)"
            ).stepThis().dispose()

            database.commitTransaction()
        } catch (e: Throwable) {
            // Drop and create are rolled back as one, so a failed create leaves the old comment
            // table in place.
            database.rollbackTransaction()
            Logger.log("Comment table migration failed", e)
            throw SQLiteException("Comment table migration failed", e)
        }
    }

    /**
     * Range table migration
     */
    fun migrateRangeTable(appDatabaseHelper: DatabaseHelper, version: Int) {
        appDatabaseHelper.getDatabase()!!.let { database ->
            try {
                database.beginTransaction()

                // Because the drop runs first, IF NOT EXISTS below always creates the table, and
                // every earlier range row is discarded.
                database.executeFast("DROP TABLE IF EXISTS range").stepThis().dispose()

                database.executeFast(
                    "CREATE TABLE IF NOT EXISTS range (" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "key TEXT NOT NULL, " +
                            "start INTEGER NOT NULL, " +
                            "end INTEGER NOT NULL, " +
                            "maxUpdateAt INTEGER NOT NULL)"
                ).stepThis().dispose()

                database.commitTransaction()
            } catch (e: Exception) {
                database.rollbackTransaction()
                Logger.log("Failed to create range table", e)
                throw SQLiteException("Range table creation failed", e)
            }
        }
    }

    /**
     * Run all migrations
     */
    fun migrateAll(appDatabaseHelper: DatabaseHelper, version: Int) {
        // Order matters: a throw from the range step skips both later steps, and a swallowed user
        // failure still lets comment run.
        migrateRangeTable(appDatabaseHelper, version)
        migrateUserTable(appDatabaseHelper, version)
        migrateCommentTable(appDatabaseHelper, version)
    }
}
