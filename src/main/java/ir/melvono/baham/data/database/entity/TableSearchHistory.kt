/*
 * Defines the search_history table. onCreate builds it with all seven columns. onUpgrade adds the
 * id and owner_id columns to tables created before those columns existed.
 */
package ir.melvono.baham.data.database.entity

import android.database.sqlite.SQLiteDatabase

object TableSearchHistory {
    const val TABLE_NAME = "search_history"

    // Columns of table
    const val COLUMN_TEXT = "text"
    const val COLUMN_TYPE = "type"
    const val COLUMN_TIME = "time"
    const val COLUMN_PRIORITY = "priority"
    const val COLUMN_IMAGE_URL = "imageUrl"
    const val COLUMN_ID = "id"
    const val COLUMN_OWNER_ID = "owner_id"

    /**
     * The composite key allows one row per text and type pair. For example, ("cat", 1) and ("cat",
     * 2) can coexist, but a second ("cat", 1) row conflicts with the key.
     */
    private const val TABLE_CREATE =
        ("CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_TEXT + " TEXT" + ", " +
                COLUMN_TYPE + " INTEGER" + ", " +
                COLUMN_TIME + " TIMESTAMP" + ", " +
                COLUMN_PRIORITY + " INTEGER" + ", " +
                COLUMN_IMAGE_URL + " TEXT" + ", " +
                COLUMN_ID + " VARCHAR" + ", " +
                COLUMN_OWNER_ID + " VARCHAR" + ", " +
                "PRIMARY KEY (" + COLUMN_TEXT + ", " + COLUMN_TYPE + ")" + ");")

    fun onCreate(database: SQLiteDatabase) {
        database.execSQL(TABLE_CREATE)
    }

    /**
     * oldVersion and newVersion are not consulted, so both ALTER statements run on every call.
     */
    fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        try {
            // Both statements share one try block. If this first ALTER fails, for example because
            // id already exists, owner_id is not added; the exception is only printed.
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_ID VARCHAR")
            database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_OWNER_ID VARCHAR")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
