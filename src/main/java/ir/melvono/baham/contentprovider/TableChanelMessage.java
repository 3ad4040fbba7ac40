/*
 * Defines the ChannelMessage table through one static onCreate that issues a single create table
 * statement: an integer _id key plus twenty columns for the channel id, text, media, owner and
 * status values. BahamDatabaseHelper calls onCreate when the database is built and again during
 * upgrades. It also uses TABLE_Name, COLUMN_MediaRealURL, COLUMN_ExtraData and COLUMN_ScreenShot
 * in its ALTER statements, so those strings must stay in step with this create.
 */
package ir.melvono.baham.contentprovider;

import android.database.sqlite.SQLiteDatabase;

public class TableChanelMessage {
    public static final String TABLE_Name = "ChannelMessage";
    public static final String COLUMN_id = "_id";
    public static final String COLUMN_ChanelID = "ChanelID";
    public static final String COLUMN_Text = "Text";
    public static final String COLUMN_Pic = "Pic";
    public static final String COLUMN_FTitle = "FTitle";
    public static final String COLUMN_FSize = "FSize";
    public static final String COLUMN_FLenght = "FLenght";
    public static final String COLUMN_Video = "Video";
    public static final String COLUMN_OwnerID = "OwnerID";
    public static final String COLUMN_OwnerName = "OwnerName";
    public static final String COLUMN_OwnerPic = "OwnerPic";
    public static final String COLUMN_Deliver = "isDelivered";
    public static final String COLUMN_Time = "Time";
    public static final String COLUMN_ScreenShot = "ScreenShot";
    /**
     * "isreaded", "GSticker" and "GmOrder" repeat GroupMessage's column names, so both tables
     * share these names.
     */
    public static final String COLUMN_Status = "isreaded";
    public static final String COLUMN_Sticker = "GSticker";
    /**
     * mactive is the only column here with a default, so rows inserted without it store 0.
     */
    public static final String COLUMN_active = "mactive";
    public static final String COLUMN_mView = "mview";
    public static final String COLUMN_MediaRealURL = "MRealURl";
    public static final String COLUMN_ExtraData = "Extra_Data";
    public static final String COLUMN_Order = "GmOrder";

    public static void onCreate(SQLiteDatabase db) {
        // Plain create table, so calling this when ChannelMessage already exists throws; the
        // helper's upgrade catches that.
        db.execSQL("create table " + TABLE_Name + "( " +
                COLUMN_id + " integer PRIMARY KEY , " +
                COLUMN_ChanelID + " integer ," +
                COLUMN_Text + " text ," +
                COLUMN_Pic + " text ," +
                COLUMN_FTitle + " text ," +
                COLUMN_FSize + " text ," +
                COLUMN_FLenght + " text ," +
                COLUMN_Video + " text ," +
                COLUMN_OwnerID + " integer ," +
                COLUMN_Deliver + " integer  ," +
                COLUMN_OwnerName + " text ," +
                COLUMN_OwnerPic + " text ," +
                COLUMN_Time + " integer ," +
                COLUMN_ScreenShot + " text ," +
                COLUMN_Status + " integer ," +
                COLUMN_Sticker + " text ," +
                COLUMN_active + " integer DEFAULT 0 ," +
                COLUMN_mView + " integer ," +
                COLUMN_ExtraData + " text ," +
                COLUMN_MediaRealURL + " text ," +
                COLUMN_Order + " integer);");
    }
}
