/*
 * Defines the SupportTicketMessage table, an integer _id key and one text column, created by
 * onCreate from the database helper.
 */
package ir.melvono.baham.contentprovider;

import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class TableTicketAnswer {
    public static final String TABLE_Name="SupportTicketMessage";
    public static final String COLUMN_ID="_id";
    public static final String COLUMN_Text="text";

    public static void onCreate(SQLiteDatabase db){
        db.execSQL(createSupportTicketMessageTable);
    }


    /**
     * Declared after onCreate but set during class initialization, so it is ready before any call
     * to onCreate.
     */
    private static final String createSupportTicketMessageTable= String.format(Locale.US,"create table %s( %s integer PRIMARY KEY " +
                    ", %s text);",
            TABLE_Name,COLUMN_ID,COLUMN_Text);
}
