/*
 * Defines the Chanels table, with an integer _id key, Name and PicURL text and an integer OwnerID;
 * the database helper calls onCreate at creation and during upgrades, and onUpgrade does nothing.
 */
package ir.melvono.baham.contentprovider;

import android.database.sqlite.SQLiteDatabase;

public class TableChanel {
    public static final String TABLE_Name = "Chanels";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_Name = "Name";
    public static final String COLUMN_PicURL = "PicURL";
    public static final String COLUMN_OwnerID = "OwnerID";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("create table "+TABLE_Name+"( "+ COLUMN_ID +" integer PRIMARY KEY , "+COLUMN_Name+" text ," +
                COLUMN_PicURL+" text ,"+ COLUMN_OwnerID +" integer );");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
