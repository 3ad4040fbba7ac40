/*
 * Defines the User table, an integer _id key and a text pin column, created by onCreate at
 * database creation and upgrade.
 */
package ir.melvono.baham.contentprovider;

import android.database.sqlite.SQLiteDatabase;

public class TableUser {
    public static final String TABLE_Name="User";
    public static final String COLUMN_ID="_id";
    public static final String COLUMN_Pin="pin";

    public static void onCreate(SQLiteDatabase db){
        db.execSQL("create table "+ TABLE_Name+"( "+ COLUMN_ID +" integer PRIMARY KEY , "+
                COLUMN_Pin +" text );");
    }
}
