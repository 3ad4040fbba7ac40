/*
 * Builds and migrates the app's local SQLite database: the static strings name its tables and
 * columns for the rest of the program, and the format strings turn them into create statements.
 * SQLiteOpenHelper calls onCreate when the database file has no version yet, which creates
 * fourteen tables here and four more through TableChanel, TableChanelMessage, TableTicketAnswer
 * and TableUser. When the stored version is below DATABASE_VERSION it calls onUpgrade instead.
 * That method re-runs table creates and column additions and swallows the errors raised by tables
 * or columns that already exist, so tables and columns missing from an older database are added.
 */
package ir.melvono.baham.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class BahamDatabaseHelper extends SQLiteOpenHelper {


    public static final String COLUMN_Event_Type = "EType";

    public static final String COLUMN_Event_UserProfilePic = "ProfilePic";

    public static final String COLUMN_Status = "Status";
    /**
     * File name handed to SQLiteOpenHelper; a different name opens a separate file, which starts
     * empty and goes through onCreate.
     */
    public static final String DATABASE_NAME = "jOkev3.db";
    public static final String COLUMN_Post_Text = "PText";


    public static final String TABLE_Ticket_Messages = "mTicket_Messages";

    public static final String COLUMN_Type = "mType";
    /**
     * Same "_id" string as COLUMN_TM_ID, COLUMN_GM_id, COLUMN_JokeID, COLUMN_Event_ID,
     * COLUMN_FriendID and COLUMN_GroupID; each create statement decides whether that column is its
     * table's key.
     */
    public static final String COLUMN_Ticket_ID = "_id";
    public static final String COLUMN_Ticket_Subject = "msubject";
    public static final String COLUMN_Ticket_Type = "Type";

    public static final String COLUMN_TM_ID = "_id";
    public static final String COLUMN_TM_Text = "mText";
    public static final String COLUMN_TM_Images = "Mimages";
    public static final String COLUMN_TM_Time = "MTime";
    /**
     * Shares the string "Time" with COLUMN_GM_Time; mTickets stores it as text while GroupMessage
     * stores it as integer.
     */
    public static final String COLUMN_Ticket_Time = "Time";

    public static final String COLUMN_TM_UserID = "UserID";
    public static final String COLUMN_TM_Username = "Username";
    public static final String COLUMN_TM_ProfilePic = "ProfilePic";
    public static final String COLUMN_Ticket_Status = "mStatus";
    public static final String COLUMN_TM_TicketID = "TicketID";


    //Support Tickets
    public static final String TABLE_Tickets = "mTickets";
    public static final String COLUMN_JokeMServerID = "MServerID";
    public static final String TABLE_My_Likes = "MyLikes";
    /**
     * Same "PID" string as COLUMN_Post_ID; in MyLikes it is the integer primary key, in mEvents a
     * plain integer column.
     */
    public static final String COLUMN_MyLikes_ID = "PID";
    public static final String COLUMN_MyLikes_time = "TL";
    //Sticker
    public static final String TABLE_Stickers = "Stickers";
    public static final String COLUMN_Sticker_ID = "SID";
    public static final String COLUMN_Sticker_Count = "SCount";
    public static final String COLUMN_Sticker_Active = "SActive";
    public static final String COLUMN_Sticker_sort = "SSort";
    public static final String COLUMN_Sticker_Special = "SSpecial";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the stored one is lower; onUpgrade compares the old version only against 68, so raising this
     * number re-runs the whole upgrade sequence on existing databases.
     */
    public static final int DATABASE_VERSION = 1004;
    public static final String COLUMN_Event_Status = "EStatus";
    public static final String COLUMN_GM_Time = "Time";
    //GroupMessage
    public static final String TABLE_GroupMessage = "GroupMessage";
    public static final String COLUMN_GM_id = "_id";
    public static final String COLUMN_GM_OwnerID = "OwnerID";
    public static final String COLUMN_GM_Text = "Text";
    public static final String COLUMN_GM_Pic = "Pic";
    public static final String COLUMN_GM_Video = "Video";
    public static final String COLUMN_GM_OwnerName = "OwnerName";
    public static final String COLUMN_GM_OwnerPic = "OwnerPic";
    public static final String COLUMN_GM_Status = "isreaded";
    public static final String COLUMN_GM_Deliver = "isDelivered";
    public static final String COLUMN_GM_Sticker = "GSticker";
    public static final String COLUMN_GM_GroupID = "GroupID";
    public static final String COLUMN_GM_Order = "GmOrder";
    public static final String COLUMN_MediaList = "medialist";
    public static final String COLUMN_Post_ID = "PID";
    public static final String COLUMN_Spnsers = "Spnsers";
    //TABLES

    public static final String TABLE_Joke = "New_Joke";
    public static final String TABLE_OfflineComments = "offlinecomments";
    public static final String TABLE_OfflineLikes = "offlinelikes";
    public static final String TABLE_Comments = "comments";
    public static final String TABLE_Likes = "likes";
    public static final String TABLE_PrivateMessage = "Private_Messages";
    public static final String TABLE_Friend = "Friends";
    public static final String TABLE_Groups = "Groups";
    //TABLE JOkes COLUMNS
    public static final String COLUMN_JokeID = "_id";
    public static final String COLUMN_JokeText = "MessageText";
    public static final String COLUMN_JokeTime = "MessageTime";
    public static final String COLUMN_JokerID = "MessageOwnerID";
    public static final String COLUMN_JokerName = "MessageOwnerName";
    public static final String COLUMN_JokerPic = "MessageOwnerPic";
    public static final String COLUMN_LikeCount = "MessageLikeCount";
    public static final String COLUMN_CommentCount = "MessageCommentCount";
    public static final String COLUMN_JokePic = "MessagePic";
    public static final String COLUMN_JokeStatus = "MessageStatus";
    public static final String COLUMN_JokeType = "MessageType";
    public static final String COLUMN_MyLike = "mylike";
    public static final String COLUMN_JokeVideo = "MessageVideo";
    public static final String COLUMN_localtime = "mlocaltime";
    public static final String COLUMN_feature = "mfeature";
    public static final String COLUMN_PostType = "PostType";
    public static final String COLUMN_ViewRepport = "ViewRepport";
    //Comments and likes
    public static final String COLUMN_CommentID = "commentid";
    public static final String COLUMN_CommentText = "commenttext";
    public static final String COLUMN_CommentTime = "CommentTime";
    public static final String COLUMN_CommentColor = "CMColor";
    public static final String COLUMN_CommentSticker = "CSticker";
    public static final String COLUMN_LikeStatus = "LikeStatus";
    public static final String COLUMN_Reported = "Reported";

    public static final String TABLE_Events = "mEvents";
    /**
     * Used as a plain integer column in offlinecomments, comments and likes, where it is not the
     * primary key; mEvents makes it the key.
     */
    public static final String COLUMN_Event_ID = "_id";
    public static final String COLUMN_GroupOwnerID = "OwnerID";
    public static final String COLUMN_GroupName = "GroupName";
    public static final String COLUMN_GroupPicURL = "PicURL";
    public static final String COLUMN_GroupPublic = "Public";
    public static final String COLUMN_GroupTYPE = "Type";
    public static final String COLUMN_FriendID = "_id";
    public static final String COLUMN_FriendName = "FriendName";
    public static final String COLUMN_FriendPic = "FriendPic";
    public static final String COLUMN_FriendStatus = "FriendStatus";



    /**
     * Groups keys on this column as text, unlike the integer keys elsewhere, and GroupMessage
     * stores GroupID as text to match.
     */
    public static final String COLUMN_GroupID = "_id";

    public static final String COLUMN_URL = "URL";
    public static final String COLUMN_FTitle = "FTitle";
    public static final String COLUMN_FLenght = "FLenght";


    public static final String COLUMN_FSize = "FSize";
    /**
     * These "MRealURl" and "Extra_Data" strings match TableChanelMessage's, so the three message
     * tables use identical names for these columns.
     */
    public static final String COLUMN_MediaRealURL = "MRealURl";
    public static final String COLUMN_ExtraData = "Extra_Data";
    public static final String COLUMN_ScreenShot = "ScreenShot";
    //Table private message Column names
    public static final String COLUMN_JokeDeliver = "MessageDeliver";
    public static final String COLUMN_JokeOrder = "JokeOrder";
    public static final String COLUMN_Sticker = "JokeSticker";
    public static final String COLUMN_Content = "Content";
    public static final String COLUMN_StanzaID = "StanzaID";
    //Table Events users
    public static final String COLUMN_User_Name = "UName";
    public static final String COLUMN_User_ID = "UID";

    //TABLE Jokes
    private static final String NEW_JOKE_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer , %s text ,%s integer ,%s integer ," +
                    "%s text ,%s text ,%s integer ,%s integer ,%s text ,%s integer ," +
                    "%s integer ,%s integer ,%s text ,%s text ," +
                    "%s integer ,%s integer ,%s integer ,%s text ,%s text " +
                    ", PRIMARY KEY (%s,%s) );",
            TABLE_Joke, COLUMN_JokeID, COLUMN_JokeText, COLUMN_JokeTime, COLUMN_JokerID,
            COLUMN_JokerName, COLUMN_JokerPic, COLUMN_LikeCount, COLUMN_CommentCount, COLUMN_JokePic,
            COLUMN_JokeStatus, COLUMN_JokeType, COLUMN_MyLike, COLUMN_JokeVideo, COLUMN_MediaList,
            COLUMN_localtime, COLUMN_feature, COLUMN_PostType, COLUMN_Spnsers, COLUMN_ViewRepport,
            COLUMN_JokeID, COLUMN_PostType);


    /**
     * Only two columns and no primary key, so several pending comments can share one _id.
     */
    private static final String OFFLINECOMENT_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer , %s text );",
            TABLE_OfflineComments, COLUMN_Event_ID, COLUMN_CommentText);

    /**
     * Keyed by _id, so offlinelikes holds at most one row per _id, carrying its LikeStatus and
     * Reported values.
     */
    private static final String OFFLINELIKE_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY ," +
                    "%s integer ,%s integer );",
            TABLE_OfflineLikes, COLUMN_JokeID, COLUMN_LikeStatus, COLUMN_Reported);
    //TABLE JOkes Comments

    private static final String COMMENT_OF_JOKE_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer , %s integer PRIMARY KEY , %s text ," +
                    "%s integer ,%s text ,%s text ,%s integer , %s text , %s text );",
            TABLE_Comments, COLUMN_Event_ID, COLUMN_CommentID, COLUMN_CommentText, COLUMN_JokerID,
            COLUMN_JokerName, COLUMN_JokerPic, COLUMN_CommentTime,COLUMN_CommentColor,COLUMN_CommentSticker);
    //TABLE JOkes Likes
    private static final String LIKE_OF_JOKE_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer ," +
                    "%s integer ,%s text ,%s text );",
            TABLE_Likes, COLUMN_Event_ID, COLUMN_JokerID,
            COLUMN_JokerName, COLUMN_JokerPic);
    //table PrivateMessage
    private static final String PRIVATE_MESSAGE_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ", %s text ,%s text ,%s integer ,%s integer ," +
                    "%s text ,%s text ,%s text ,%s integer ,%s text ,%s text ," +
                    "%s integer ,%s integer ,%s integer ,%s integer ," +
                    "%s text ,%s text ,%s text ,%s text ,%s text ," +
                    "%s integer DEFAULT 0 ,%s text );",
            TABLE_PrivateMessage, COLUMN_JokeID, COLUMN_JokeText, COLUMN_JokePic, COLUMN_JokeTime, COLUMN_JokerID,
            COLUMN_JokerName, COLUMN_FSize, COLUMN_FTitle, COLUMN_FLenght, COLUMN_URL, COLUMN_JokerPic,
            COLUMN_Status, COLUMN_JokeDeliver, COLUMN_JokeType, COLUMN_JokeOrder, COLUMN_Sticker, COLUMN_ScreenShot,
            COLUMN_ExtraData, COLUMN_MediaRealURL, COLUMN_Content, COLUMN_Type, COLUMN_StanzaID);
    //Table Friends
    private static final String FRIEND_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ", %s text ,%s text ,%s integer );",
            TABLE_Friend, COLUMN_FriendID, COLUMN_FriendName, COLUMN_FriendPic, COLUMN_FriendStatus);
    //Table Groups
    private static final String createGroupsTable = String.format("create table %s( %s text PRIMARY KEY , %s text " +
                    ",%s text ,%s integer ,%s integer ,%s text);",
            TABLE_Groups, COLUMN_GroupID, COLUMN_GroupName, COLUMN_GroupPicURL, COLUMN_GroupOwnerID, COLUMN_GroupPublic, COLUMN_GroupTYPE);
    //GroupMessage
    private static final String GROUP_MESSAGE_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ", %s text ,%s text ,%s text ,%s text ,%s text " +
                    ",%s text ,%s text ,%s integer ,%s integer  ,%s text ,%s text , %s text ,%s integer ," +
                    "%s text ,%s text ,%s text ,%s integer ,%s text ,%s integer);",
            TABLE_GroupMessage, COLUMN_GM_id, COLUMN_GM_GroupID, COLUMN_GM_Text, COLUMN_GM_Pic, COLUMN_FTitle, COLUMN_FSize, COLUMN_FLenght,
            COLUMN_GM_Video, COLUMN_GM_OwnerID, COLUMN_GM_Deliver, COLUMN_GM_OwnerName, COLUMN_StanzaID,
            COLUMN_GM_OwnerPic, COLUMN_GM_Time, COLUMN_ScreenShot, COLUMN_ExtraData, COLUMN_MediaRealURL, COLUMN_GM_Status, COLUMN_GM_Sticker, COLUMN_GM_Order);
    //Table Stickers
    private static final String STICKERS_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ", %s text , %s integer , %s text , %s integer );",
            TABLE_Stickers, COLUMN_Sticker_ID, COLUMN_Sticker_Count, COLUMN_Sticker_Active
            , COLUMN_Sticker_Special, COLUMN_Sticker_sort);
    //TABLE EVENTS
    private static final String EVENTS_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ", %s integer , %s integer ,%s text ,%s text ,%s integer " +
                    ", %s text , %s integer );",
            TABLE_Events, COLUMN_Event_ID, COLUMN_Post_ID, COLUMN_User_ID, COLUMN_User_Name, COLUMN_Event_UserProfilePic, COLUMN_Event_Type, COLUMN_Post_Text, COLUMN_Event_Status);
    //TABLE Support Tickets
    private static final String SUPPORT_TICKET_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ", %s text , %s integer ,%s text ,%s integer );",
            TABLE_Tickets, COLUMN_Ticket_ID, COLUMN_Ticket_Subject, COLUMN_Ticket_Type, COLUMN_Ticket_Time, COLUMN_Ticket_Status);
    //TABLE Support Tickets Message
    private static final String SUPPORT_TICKET_MESSAGE_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ", %s integer , %s integer , %s text , %s text , %s text , %s text ,%s text );",
            TABLE_Ticket_Messages, COLUMN_Ticket_ID, COLUMN_TM_TicketID, COLUMN_TM_UserID, COLUMN_TM_Username, COLUMN_TM_ProfilePic, COLUMN_TM_Text, COLUMN_TM_Images, COLUMN_TM_Time);
    //TABLE My Likes
    private static final String MYLIKES_TABLE_CREATE = String.format(Locale.US, "create table %s( %s integer PRIMARY KEY " +
                    ",%s integer);",
            TABLE_My_Likes, COLUMN_MyLikes_ID, COLUMN_MyLikes_time);

    public BahamDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }



    /**
     * Called by SQLiteOpenHelper inside a transaction; if any statement throws, the whole creation
     * is rolled back and no version is stored, so the next open runs onCreate again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // New_Joke's key is the pair (_id, PostType), so one _id can appear once per post type;
        // its 19 columns are filled positionally from the argument list, so an added column needs
        // a matching %s in the same position.
        db.execSQL(NEW_JOKE_TABLE_CREATE);
        db.execSQL(OFFLINECOMENT_TABLE_CREATE);
        db.execSQL(OFFLINELIKE_TABLE_CREATE);
        // In comments the key is commentid; _id is an ordinary integer column, so many comments
        // can carry the same _id.
        db.execSQL(COMMENT_OF_JOKE_TABLE_CREATE);
        // likes has no primary key, so duplicate rows for the same _id and owner are accepted.
        db.execSQL(LIKE_OF_JOKE_TABLE_CREATE);
        // Private_Messages has 22 columns; mType gets DEFAULT 0, the same default the upgrade uses
        // when adding it, so fresh and upgraded databases both read 0 where a row leaves it unset.
        db.execSQL(PRIVATE_MESSAGE_TABLE_CREATE);
        db.execSQL(FRIEND_TABLE_CREATE);
        // Groups is the only table here keyed by text; its format call omits Locale.US, which
        // changes nothing because the pattern has only %s placeholders.
        db.execSQL(createGroupsTable);
        db.execSQL(GROUP_MESSAGE_TABLE_CREATE);
        // The argument order makes SID the integer key, SCount text, SActive integer, SSpecial
        // text and SSort integer; SActive has no default here, while the upgrade adds it with
        // DEFAULT 1.
        db.execSQL(STICKERS_TABLE_CREATE);
        db.execSQL(EVENTS_TABLE_CREATE);
        // mTickets stores Time as text and Type and mStatus as integers; mTicket_Messages names
        // its key with COLUMN_Ticket_ID and links to a ticket through the integer TicketID.
        db.execSQL(SUPPORT_TICKET_TABLE_CREATE);
        db.execSQL(SUPPORT_TICKET_MESSAGE_TABLE_CREATE);
        db.execSQL(MYLIKES_TABLE_CREATE);

        // The helper classes issue plain create table statements, so calling them on a database
        // that already has their tables throws; onUpgrade wraps each such call in its own try for
        // that reason.
        TableChanel.onCreate(db);
        TableChanelMessage.onCreate(db);

        TableTicketAnswer.onCreate(db);
        TableUser.onCreate(db);
    }

    /**
     * Runs, in one transaction, on each open whose stored version is below DATABASE_VERSION. Apart
     * from the check against 68 it ignores both versions and attempts every step each time; a step
     * whose table or column already exists throws and its catch drops the error, which lets one
     * sequence serve databases of different older versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_Groups, COLUMN_GroupTYPE));
        } catch (Exception ex) {

        }
        try {
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_GroupMessage, COLUMN_StanzaID));
        } catch (Exception ex) {

        }
        try {
            // Creates User only when it is absent; when it exists the create throws and the table
            // keeps its rows.
            TableUser.onCreate(db);
        } catch (Exception ex) {

        }

        try {
            // Both ALTERs share one try, so if MRealURl already exists Extra_Data is not added
            // here; if ChannelMessage is missing both fail and TableChanelMessage.onCreate further
            // down creates it with both columns.
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TableChanelMessage.TABLE_Name, TableChanelMessage.COLUMN_MediaRealURL));
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TableChanelMessage.TABLE_Name, TableChanelMessage.COLUMN_ExtraData));
        } catch (Exception ex) {

        }
        try {
            TableTicketAnswer.onCreate(db);
        } catch (Exception ex) {

        }
        try {
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_PrivateMessage, COLUMN_StanzaID));
        } catch (Exception ex) {

        }

        // These statements share one try; the drops tolerate an already missing Hashtags or Tags
        // table, but if one ALTER fails the ALTERs after it are skipped. Their columns are then
        // only present if an earlier upgrade or the create statement added them.
        try {
            db.execSQL("DROP TABLE IF EXISTS Hashtags");
            db.execSQL("DROP TABLE IF EXISTS Tags");

            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_PrivateMessage, COLUMN_MediaRealURL));
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_GroupMessage, COLUMN_MediaRealURL));
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_PrivateMessage, COLUMN_ExtraData));
            db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_GroupMessage, COLUMN_ExtraData));
        } catch (Exception ex) {
            // Logs the failure and carries on; the inner catch, which returns and skips all
            // remaining steps, is reached only if printing the stack trace itself throws.
            try {
                ex.printStackTrace();
            } catch (Exception ex1) {
                ex1.printStackTrace();
                return;
            }
        }
        // The inner catch handles a Spnsers column that already exists; the outer catch, which
        // returns early, is reached only if that handler throws.
        try {
            try {
                db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", TABLE_Joke, COLUMN_Spnsers));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // If GroupMessage already has ScreenShot, the first ALTER throws and the Private_Messages
        // and ChannelMessage ScreenShot columns are not added in this step.
        try {
            db.execSQL("ALTER TABLE " + TABLE_GroupMessage + " ADD COLUMN " + COLUMN_ScreenShot + " text");
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_ScreenShot + " text");
            db.execSQL("ALTER TABLE " + TableChanelMessage.TABLE_Name + " ADD COLUMN " + TableChanelMessage.COLUMN_ScreenShot + " text");
        } catch (Exception ex) {

        }

        // Only databases older than version 68 lose New_Joke: it is dropped with its rows and
        // rebuilt from NEW_JOKE_TABLE_CREATE, which already includes Spnsers and the composite
        // key. When New_Joke is absent the DROP throws and the create in the same try does not
        // run.
        if (oldVersion < 68) {
            try {
                db.execSQL("DROP TABLE " + TABLE_Joke);
                db.execSQL(NEW_JOKE_TABLE_CREATE);
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception exc) {
                    exc.printStackTrace();
                    return;
                }

            }
        }
        // Each create below uses plain create table, so it succeeds only when the table is
        // missing, and existing tables keep their rows.
        try {
            db.execSQL(MYLIKES_TABLE_CREATE);

        } catch (Exception ex) {

        }
        try {
            TableChanel.onCreate(db);

        } catch (Exception ex) {

        }
        try {
            TableChanelMessage.onCreate(db);

        } catch (Exception ex) {

        }
        try {
            // Shared try: if Content already exists, mType is not added here. mType gets DEFAULT 0
            // so rows already stored read 0.
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_Content + " text");
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_Type + " INTEGER DEFAULT 0");
        } catch (Exception ex) {

        }
        try {
            // Existing sticker rows get SActive 1 from the DEFAULT; if Stickers does not exist
            // yet, these ALTERs fail and the create further down supplies all its columns.
            db.execSQL("ALTER TABLE " + TABLE_Stickers + " ADD COLUMN " + COLUMN_Sticker_Active + " INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE " + TABLE_Stickers + " ADD COLUMN " + COLUMN_Sticker_sort + " integer");
        } catch (Exception ex) {

        }
        // One try for both creates: if mTickets already exists, the create of mTicket_Messages is
        // skipped as well.
        try {
            db.execSQL(SUPPORT_TICKET_TABLE_CREATE);
            db.execSQL(SUPPORT_TICKET_MESSAGE_TABLE_CREATE);
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_Stickers + " ADD COLUMN " + COLUMN_Sticker_Special + " text ");
        } catch (Exception ex) {

        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_Comments + " ADD COLUMN " + COLUMN_CommentSticker + " text ");
        } catch (Exception ex) {

        }
        try {
            db.execSQL(EVENTS_TABLE_CREATE);
        } catch (Exception ex) {

        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_GroupMessage + " ADD COLUMN " + COLUMN_GM_Sticker + " text ");
        } catch (Exception ex) {

        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_Sticker + " text ");
        } catch (Exception ex) {

        }
        try {
            db.execSQL(STICKERS_TABLE_CREATE);
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_GroupMessage + " ADD COLUMN " + COLUMN_FTitle + " text ");
            db.execSQL("ALTER TABLE " + TABLE_GroupMessage + " ADD COLUMN " + COLUMN_FSize + " text ");
            db.execSQL("ALTER TABLE " + TABLE_GroupMessage + " ADD COLUMN " + COLUMN_FLenght + " text ");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_FLenght + " integer ");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_FTitle + " text ");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_FSize + " text ");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_JokePic + " text ");
        } catch (Exception ex) {
        }
        try {
            // Groups and GroupMessage are created here, after the ALTERs that target them, so a
            // database lacking them gets every current column from the create itself.
            db.execSQL(createGroupsTable);
        } catch (Exception ex) {
        }
        try {
            db.execSQL(GROUP_MESSAGE_TABLE_CREATE);
        } catch (Exception ex) {
        }
        // The UPDATE runs only when the ALTER succeeds, so GmOrder is set to 0 for existing rows
        // once, in the run that adds the column, and later upgrades leave stored orders alone.
        try {
            db.execSQL("ALTER TABLE " + TABLE_GroupMessage + " ADD COLUMN " + COLUMN_GM_Order + " integer ");
            db.execSQL("UPDATE " + TABLE_GroupMessage + " SET " + COLUMN_GM_Order + "=0");
        } catch (Exception ex) {
        }
        // Same pattern for JokeOrder in Private_Messages: rows are zeroed only in the run that
        // adds the column.
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_JokeOrder + " integer ");
            db.execSQL("UPDATE " + TABLE_PrivateMessage + " SET " + COLUMN_JokeOrder + "=0");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_Comments + " ADD COLUMN " + COLUMN_CommentColor + " text");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_JokeDeliver + " integer");
        } catch (Exception ex) {
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_PrivateMessage + " ADD COLUMN " + COLUMN_JokeType + " integer");
        } catch (Exception ex) {
        }
        // Runs on every upgrade with no version check, so all cached comment rows are deleted each
        // time DATABASE_VERSION is raised.
        try {
            db.execSQL("DELETE FROM " + TABLE_Comments);
        } catch (Exception ex) {
        }
        try {
            // When mEvents was just created above it already has ProfilePic, so this ALTER throws
            // and the error is ignored.
            db.execSQL("ALTER TABLE " + TABLE_Events + " ADD COLUMN " + COLUMN_Event_UserProfilePic + " text");
        } catch (Exception ex) {
        }
    }



}
