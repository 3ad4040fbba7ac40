/*
 * Defines the emojies SQLite table and brings older databases to its shape. onCreate runs the
 * create statement. onUpgrade creates the table for versions below 1067, then tries to add sort,
 * data and golden, with each addition failing quietly when the column already exists.
 */
package ir.melvono.baham.data.database.entity

import android.database.sqlite.SQLiteDatabase

class TableEmojies {
    companion object {
        const val TABLE_NAME = "emojies"
        const val COLUMN_ID = "id"
        const val COLUMN_PID = "pid"
        const val COLUMN_NAME = "name"
        const val COLUMN_EMOJI = "emoji"
        const val COLUMN_PRICE = "price"
        const val COLUMN_ACTIVE = "active"
        const val COLUMN_SORT = "sort"
        const val COLUMN_DATA = "data"
        const val COLUMN_GOLDEN = "golden"

        private const val CREATE_TABLE_QUERY = (
                "create table $TABLE_NAME( \n" +
                        "            $COLUMN_ID integer , \n" +
                        "            $COLUMN_PID integer , \n" +
                        "            $COLUMN_NAME text ,\n" +
                        "            $COLUMN_EMOJI text ,\n" +
                        "            $COLUMN_PRICE integer default 0,\n" +
                        "            $COLUMN_ACTIVE integer ,\n" +
                        "            $COLUMN_SORT integer ,\n" +
                        "            $COLUMN_DATA text ,\n" +
                        "            $COLUMN_GOLDEN integer default 0\n" +
                        "            );"
                )


        fun onCreate(database: SQLiteDatabase) {
            database.execSQL(CREATE_TABLE_QUERY)
        }

        fun onUpgrade(
            database: SQLiteDatabase,
            oldVersion: Int,
            newVersion: Int,
        ) {
            try {
                // For versions below 1067 the new table already has every column, so each ALTER
                // below fails and is swallowed.
                if (oldVersion < 1067)
                    onCreate(database)
                try {
                    database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_SORT integer")
                } catch (e: Exception) {
                }
                try {
                    database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_DATA text")
                } catch (e: Exception) {
                }
                // This statement has no inner try, so a duplicate golden column throws to the
                // outer catch. Being the last statement, it skips nothing. SQLite accepts ADD
                // without the COLUMN keyword.
                database.execSQL("ALTER TABLE $TABLE_NAME ADD $COLUMN_GOLDEN integer default 0")
            } catch (e: Exception) {
            }
        }
    }
}
