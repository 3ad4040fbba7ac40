/*
 * Defines the User table schema, an integer _id key plus pin and mood text columns, which onCreate
 * creates.
 */
package ir.melvono.baham.data.database.entity;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TableUser {
    public static final String TABLE_Name = "User";

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_Pin = "pin";
    public static final String COLUMN_Mood = "mood";

    /**
     * There are no defaults or constraints beyond the key, so pin and mood stay NULL until
     * written.
     */
    private static final String TABLE_User_Create =
            String.format("create table %s( %s integer PRIMARY KEY , %s text , %s text);",TABLE_Name,COLUMN_ID,COLUMN_Pin,COLUMN_Mood);

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_User_Create);
    }
}
