/*
 * Holds the ChannelMessage table schema, whose rows carry channel id, content, media, owner, time
 * and state fields. onCreate builds the table and two indexes, one on the channel id and one on
 * Pic. onUpgrade tries to add those indexes and the pinned column to an existing table, printing
 * any failure.
 */
package ir.melvono.baham.data.database.entity;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TableChanelMessage {
    public static final String TABLE_Name = "ChannelMessage";


    /* database columns. */
    public static final String  COLUMN_id 					=  BaseColumns._ID;
    public static final String  COLUMN_ChanelID 			= "ChanelID";
    public static final String  COLUMN_Text 				= "Text";
    public static final String  COLUMN_Pic 					= "Pic";
    public static final String  COLUMN_FTitle 				= "FTitle";
    public static final String  COLUMN_FSize				= "FSize";
    public static final String  COLUMN_FLenght				= "FLenght";
    public static final String  COLUMN_Video 				= "Video";
    public static final String  COLUMN_OwnerID 				= "OwnerID";
    public static final String  COLUMN_Deliver 				= "isDelivered";
    public static final String  COLUMN_OwnerName 			= "OwnerName";
    public static final String  COLUMN_OwnerPic 			= "OwnerPic";
    public static final String  COLUMN_Time 				= "Time";
    public static final String  COLUMN_ScreenShot 			= "ScreenShot";
    public static final String  COLUMN_Status 				= "isreaded";
    public static final String  COLUMN_Sticker 				= "GSticker";
    public static final String  COLUMN_active 				= "mactive";
    public static final String  COLUMN_mView 				= "mview";
    public static final String  COLUMN_ExtraData 			= "Extra_Data";
    public static final String  COLUMN_MediaRealURL 		= "MRealURl";
    /**
     * Shares the column name content_uri with the deprecated COLUMN_CONTENT_URI below, so both
     * constants address one column. Changing either string alone would make them point at
     * different columns.
     */
    public static final String  COLUMN_Download_Path 			= "content_uri";
    @Deprecated
    public static final String  COLUMN_CONTENT_URI = "content_uri";
    public static final String  COLUMN_Order 				= "GmOrder";
    public static final String  COLUMN_Reacation 			= "reaction";
    public static final String  COLUMN_ATTRS = "attrs";
    public static final String  COLUMN_PINNED = "pinned";



    /**
     * mactive defaults to 0 when an insert omits it, and the other columns default to NULL. pinned
     * is declared boolean, which SQLite maps to numeric affinity rather than a separate boolean
     * type.
     */
    private static final String TABLE_ChanelMSG_Create =
        "create table " + TABLE_Name +
            "( "+ COLUMN_id + " integer PRIMARY KEY ," +
                COLUMN_ChanelID +	" integer ," +
                COLUMN_Text +	" text ," +
                COLUMN_Pic +	" text ," +
                COLUMN_FTitle +	" text ," +
                COLUMN_FSize +	" text ," +
                COLUMN_FLenght +	" text ," +
                COLUMN_Video +	" text ," +
                COLUMN_OwnerID +" integer ," +
                COLUMN_Deliver +	" integer  ," +
                COLUMN_OwnerName +" text ,"+
                COLUMN_OwnerPic +" text ,"+
                COLUMN_Time +	" integer ," +
                COLUMN_ScreenShot +" text ,"+
                COLUMN_Status +	" integer ," +
                COLUMN_Sticker +	" text ," +
                COLUMN_active +	" integer DEFAULT 0 ," +
                COLUMN_mView +	" integer ," +
                COLUMN_ExtraData +	" text ," +
                COLUMN_MediaRealURL + " text ," +
                COLUMN_Download_Path + " text ," +
                COLUMN_Order + " integer ," +
                COLUMN_Reacation + " text," +
                COLUMN_ATTRS + " text," +
                COLUMN_PINNED + " boolean" +
            " );" ;

    /**
     * CREATE INDEX without IF NOT EXISTS fails when the index already exists, which onUpgrade
     * catches and prints.
     */
    private static final String Create_ChannelID_Index = String.format("CREATE INDEX index_ChannelID ON %s (%s);",TABLE_Name,COLUMN_ChanelID);
    private static final String Create_ChannelPic_Index = String.format("CREATE INDEX index_ChannelPic ON %s (%s);",TABLE_Name,COLUMN_Pic);
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_ChanelMSG_Create);
        database.execSQL(Create_ChannelID_Index);
        database.execSQL(Create_ChannelPic_Index);
    }
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Both index statements share one try block. If the first fails because index_ChannelID
        // exists, the second is skipped too, so index_ChannelPic is created here only when the
        // first statement succeeds.
        try {
            database.execSQL(Create_ChannelID_Index);
            database.execSQL(Create_ChannelPic_Index);
        }catch (Exception e){e.printStackTrace();}
        // Adds pinned to a table that lacks it. On a table built by the current create statement
        // the column already exists, so this fails and is only printed.
        try {
            database.execSQL("alter table "+ TABLE_Name + " add column " +
                    COLUMN_PINNED + " boolean");
        }catch (Exception e){e.printStackTrace();}
    }

}
