/*
 * Defines the Story table, an integer id key with integer time and deliver columns, and creates it
 * in onCreate.
 */
package ir.melvono.baham.data.database.entity;

import android.database.sqlite.SQLiteDatabase;

public class TableStory {
    public static final String TABLE_Name = "Story";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DELIVER = "deliver";

    /**
     * Public, unlike the other create strings in these files, so other classes can read it.
     */
    public static final String TABLE_STORY_CREATE =
            String.format("create table %s( %s integer PRIMARY KEY , %s integer, %s integer);",TABLE_Name,COLUMN_ID,COLUMN_TIME,COLUMN_DELIVER);

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_STORY_CREATE);
    }
}
