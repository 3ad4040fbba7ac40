/*
 * Holds the Chanels table schema: column names, with the id taken from BaseColumns._ID, and a
 * CREATE statement that onCreate runs. onUpgrade changes nothing.
 */
package ir.melvono.baham.data.database.entity;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TableChanel {
    public static final String TABLE_Name = "Chanels";

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_Name = "Name";
    public static final String COLUMN_PicURL = "PicURL";
    public static final String COLUMN_OwnerID = "OwnerID";
    public static final String COLUMN_FIRST_MID = "FirstMID";
    public static final String COLUMN_Type = "Type";

    /**
     * OwnerID and Type are integer columns while FirstMID is text. No column has a default or a
     * NOT NULL constraint.
     */
    private static final String TABLE_Chanel_Create =
        "create table " + TABLE_Name +
             "(" + COLUMN_ID + " integer PRIMARY KEY ," +
            COLUMN_Name + " text ," + COLUMN_PicURL + " text ,"
             + COLUMN_OwnerID + " integer ," + COLUMN_FIRST_MID+ " text ," + COLUMN_Type + " integer );";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_Chanel_Create);
    }
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

}
