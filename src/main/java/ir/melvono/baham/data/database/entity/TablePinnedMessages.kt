/*
 * Holds the column names of the pinned_messages table and builds its schema as one CREATE TABLE
 * statement assembled from those constants. createTable prints and swallows any exception from
 * running that statement. Calling it on a database that already has the table therefore leaves the
 * existing table unchanged and tells the caller nothing.
 */
package ir.melvono.baham.data.database.entity

import android.database.sqlite.SQLiteDatabase

object TablePinnedMessages {
    const val TABLE_NAME = "pinned_messages"

    // Columns of table
    const val COLUMN_ID = "id"
    const val COLUMN_OWNER_ID = "owner_id"
    const val COLUMN_OWNER_NAME = "owner_name"
    const val COLUMN_TEXT = "text"
    const val COLUMN_PIC = "pic"
    const val COLUMN_VIDEO = "video"
    const val COLUMN_MEDIA_URL = "media_url"
    const val COLUMN_SCREENSHOT = "screenshot"
    const val COLUMN_CONTENT_URI = "content_uri"
    /**
     * The stored column name is porder. ORDER is a reserved SQL keyword and would need quoting in
     * the CREATE statement.
     */
    const val COLUMN_ORDER = "porder"
    const val COLUMN_CHAT_TYPE = "chat_type"
    const val COLUMN_EXTRA_DATA = "extra_data"
    /**
     * Despite the constant's name, it resolves to the media_id column, so queries built with it
     * read and write media_id.
     */
    const val COLUMN_CHAT_ID = "media_id"
    const val COLUMN_TIME = "time"

    fun createTable(database: SQLiteDatabase) {
        try {
            database.execSQL(
                ("CREATE TABLE " + TABLE_NAME + "("
                        + COLUMN_ID + " INTEGER PRIMARY KEY" + ", "
                        + COLUMN_CHAT_ID + " INTEGER" + ", "
                        + COLUMN_OWNER_ID + " INTEGER" + ", "
                        + COLUMN_OWNER_NAME + " VARCHAR" + ", "
                        + COLUMN_TEXT + " TEXT" + ", "
                        + COLUMN_PIC + " TEXT" + ", "
                        + COLUMN_VIDEO + " TEXT" + ", "
                        + COLUMN_MEDIA_URL + " TEXT" + ", "
                        + COLUMN_SCREENSHOT + " TEXT" + ", "
                        + COLUMN_CONTENT_URI + " TEXT" + ", "
                        + COLUMN_ORDER + " INTEGER" + ", "
                        + COLUMN_EXTRA_DATA + " TEXT" + ", "
                        + COLUMN_CHAT_TYPE + " INTEGER" + ", "
                        + COLUMN_TIME + " INTEGER" + ");")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
