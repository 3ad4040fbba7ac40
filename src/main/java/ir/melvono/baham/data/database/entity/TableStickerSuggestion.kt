/*
 * Defines the sticker_suggestion table, which links a sticker id and child sticker id to an emoji.
 * onCreate does not catch errors, so SQLiteDatabase.execSQL throws if the table already exists.
 */
package ir.melvono.baham.data.database.entity

import android.database.sqlite.SQLiteDatabase

object TableStickerSuggestion {
    const val TABLE_NAME = "sticker_suggestion"

    // Columns of table
    const val COLUMN_STICKER_ID = "sticker_id"
    const val COLUMN_STICKER_CHILD_ID = "sticker_child_id"
    const val COLUMN_EMOJI = "emoji"

    /**
     * The key on sticker_id and sticker_child_id allows (5, 1) and (5, 2) to coexist, but a second
     * (5, 1) row violates it.
     */
    private const val TABLE_CREATE =
        ("CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_STICKER_ID + " INTEGER" + ", " +
                COLUMN_STICKER_CHILD_ID + " INTEGER" + ", " +
                COLUMN_EMOJI + " VARCHAR" + ", " +
                "PRIMARY KEY (" + COLUMN_STICKER_ID + ", " + COLUMN_STICKER_CHILD_ID + ")" + ");")

    fun onCreate(database: SQLiteDatabase) {
        database.execSQL(TABLE_CREATE)
    }
}
