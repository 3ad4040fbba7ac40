/*
 * SQLiteOpenHelper for the local cache file cache4.db. Android calls onCreate for a new file and
 * onUpgrade when the stored version is below DATABASE_VERSION.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Local cache database; creating its tables is not implemented yet.
 */
class CacheDbHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "cache4.db"
        /**
         * Raising this runs onUpgrade on existing files, whose body is empty.
         */
        const val DATABASE_VERSION = 3
    }

    override fun onCreate(db: SQLiteDatabase) {
        TODO("Not yet implemented")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
