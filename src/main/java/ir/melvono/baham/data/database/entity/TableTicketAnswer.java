/*
 * Defines the SupportTicketMessage table, an integer _id key plus one text column, and creates it
 * in onCreate.
 */
package ir.melvono.baham.data.database.entity;

import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class TableTicketAnswer {
    public static final String TABLE_Name = "SupportTicketMessage";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_Text = "text";

    /**
     * Formatted with Locale.US so the built statement does not change with the device's default
     * locale.
     */
    private static final String TABLE_SupportTicketMessages =
            String.format(Locale.US
                    ,"create table %s( %s integer PRIMARY KEY , %s text);"
                    ,TABLE_Name,COLUMN_ID,COLUMN_Text);

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_SupportTicketMessages);
    }
}
