/*
 * Exposes the app's SQLite tables through one content authority, with a static UriMatcher turning
 * each path into an integer code that insert, bulkInsert, delete, query and update switch on.
 * Inserting private, group and channel messages, and updating private ones, also keeps the
 * chat_list table in step by setting its last-message columns and unread counter. Several deletes
 * queue calls back through the ContentResolver to this provider's own Refresh URIs, whose update
 * branches recompute chat_list rows from the message tables. Most query branches register the
 * returned cursor on the request URI, and most delete and update branches call notifyChange on it.
 */
package ir.melvono.baham.contentprovider;

import app.helpers.Logger;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.util.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no state besides databaseHelper; each call fetches its SQLiteDatabase from the helper
 * afresh, so after the DeleteAll or RefreshDatabase branch closes the helper, the next call asks
 * it for a database again.
 */
public class BahamContentProvider extends ContentProvider {
    /**
     * Every matcher entry in the static block is registered under this URI's authority, so all
     * exposed paths must share it.
     */
    public static final Uri MESSAGES_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Messages");
    public static final Uri COMMENTS_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Comments");
    public static final Uri COMMENTS2_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Comments2");
    public static final Uri PV_MESSAGE_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/PrivateMessage");
    public static final Uri G_MESSAGE_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/GroupMSG");
    public static final Uri STICKERS_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Stickers");
    public static final Uri MYEVENT_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/mEvents");
    public static final Uri MYEVENT2_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/mEvents2");
    public static final Uri MYEVENT3_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/mEvents3");
    public static final Uri MYEVENT4_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/mEvents4");
    public static final Uri TICKET_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Ticket");
    public static final Uri TMESSAGE_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/TMessage");
    public static final Uri CHANEL_MESSAGE_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/ChanelMessage");
    public static final Uri MYLIKES_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/MyLikes");
    public static final Uri TICKETANSWER_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/TicketAnswer");
    /**
     * A delete on this URI removes the whole database file; insert, query and update do not handle
     * it and throw.
     */
    public static final Uri DELETEALL_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/DeleteAll");
    public static final Uri SEARCH_ON_GROUP_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/SearchOnGroup");
    public static final Uri SEARCH_ON_PV_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/SearchOnPV");
    public static final Uri SEARCH_ON_CHANNEL_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/SearchOnChannel");
    /**
     * Updates on the three Seen URIs decrement chat_list unread counters and, unlike most updates,
     * send no change notification.
     */
    public static final Uri SEEN_GROUP_MESSAGES_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/SeenGroupMessages");
    public static final Uri SEEN_CHANNEL_MESSAGES_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/SeenChannelMessages");
    public static final Uri SEEN_PRIVATE_MESSAGES_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/SeenPrivateMessages");
    public static final Uri REPLY_COMMENT_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/ReplyComment");
    public static final Uri STORY_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Story");
    public static final Uri CHAT_LIST_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/ChatList");
    /**
     * The three Refresh URIs are targets of the provider's own refresh helpers; an update on them
     * recomputes chat_list rows rather than applying the caller's values.
     */
    public static final Uri REFRESH_PRIVATE_MESSAGES_LIST_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/RefreshPrivateMessages");
    public static final Uri REFRESH_CHANNEL_MESSAGES_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/RefreshChannelMessages");
    public static final Uri REFRESH_GROUP_MESSAGES_LIST_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/RefreshGroupMessages");
    /**
     * Handled only by delete, where selectionArgs carry the ids to keep, the conversation type and
     * two SQL tails.
     */
    public static final Uri DELETE_CHAT_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/DeleteChat");
    /**
     * An update on this path changes New_Joke rows without notifying observers.
     */
    public static final Uri SILENT_MESSAGE_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/silentMessage");
    /**
     * Handled only by query, where the last selection argument becomes the GROUP BY clause.
     */
    public static final Uri CHAT_FOLDER_URI = Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/chatFolder");
    /**
     * Built once in the static block; match returns UriMatcher.NO_MATCH for unregistered paths,
     * and each entry point's default branch then throws IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Match codes; every switch branch is keyed by one of these, so two paths registered with the
     * same number reach the same branches.
     */
    private static final int MESSAGES = 10;
    private static final int COMMENTS = 11;
    private static final int COMMENTS2 = 12;
    private static final int LIKE = 13;
    private static final int PV_MESSAGES = 15;
    private static final int FRIENDS = 16;
    private static final int G_MESSAGES = 20;
    private static final int STICKERS = 22;
    private static final int MY_EVENTS = 23;
    private static final int MY_EVENTS2 = 24;
    private static final int MY_EVENTS3 = 25;
    private static final int MY_EVENTS4 = 26;
    private static final int TICKETS = 27;
    private static final int TMESSAGES = 28;
    private static final int CHANELMESSAGES = 30;
    private static final int CHANEL_MESSAGES2 = 31;
    private static final int MYLIKES = 32;
    private static final int TICKETANSWER = 33;
    private static final int USER = 34;
    private static final int DELETE_ALL = 36;
    private static final int SEARCH_ON_GROUP = 37;
    private static final int SEARCH_ON_PV = 38;
    private static final int GET_ALL_MESSAGES_ON_CHANNEL = 39;
    private static final int SEEN_GROUP_MESSAGES = 40;
    private static final int SEEN_CHANNEL_MESSAGES = 41;
    private static final int SEEN_PRIVATE_MESSAGES = 42;
    private static final int UNREAD_GROUP_MESSAGES = 43;
    private static final int UNREAD_CHANNEL_MESSAGES = 44;
    private static final int UNREAD_PRIVATE_MESSAGES = 45;
    private static final int REPLY_COMMENT = 46;
    private static final int REFRESH_DATABASE = 47;
    private static final int STORY = 48;
    private static final int CHAT_LIST = 49;
    private static final int REFRESH_PRIVATE_MESSAGES_LIST = 50;
    private static final int REFRESH_CHANNEL_MESSAGES_LIST = 51;
    private static final int REFRESH_GROUP_MESSAGES_LIST = 52;
    private static final int DELETE_CHAT_LIST_WITH_EXCEPT = 53;
    private static final int SILENT_MESSAGE = 54;
    private static final int CHAT_FOLDER = 55;
    /**
     * Created in onCreate; the RefreshDatabase update may recreate or close it.
     */
    private BahamDatabaseHelper databaseHelper;

    static {
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Baham");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Like");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/Friend");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/ChanelMessage2");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/User");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/UnReadGroupMessages");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/UnReadPrivateMessages");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/UnReadChannelMessages");
        Uri.parse("content://ir.melvono.ba_ham.contentprovider.BahamContentProvider/RefreshDatabase");
        // NO_MATCH is the code returned for the bare authority and for any path not added below.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Messages", MESSAGES);
        // MESSAGES * 2 evaluates to 20, the same value as G_MESSAGES, so a URI such as Messages/5
        // is dispatched to the GroupMessage branches.
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Messages/#",
                MESSAGES * 2);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Comments", COMMENTS);
        // COMMENTS * 2 - 1 evaluates to 21, which no switch handles, so a Comments/<n> URI reaches
        // the default branch and throws.
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Comments/#",
                COMMENTS * 2 - 1);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Comments2", COMMENTS2);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "ReplyComment", REPLY_COMMENT);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Like", LIKE);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "PrivateMessage", PV_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Friend", FRIENDS);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "GroupMSG", G_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Stickers", STICKERS);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "mEvents", MY_EVENTS);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "mEvents2", MY_EVENTS2);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "mEvents3", MY_EVENTS3);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "mEvents4", MY_EVENTS4);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Ticket", TICKETS);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "TMessage", TMESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "MyLikes", MYLIKES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "ChanelMessage", CHANELMESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "ChanelMessage2", CHANEL_MESSAGES2);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "TicketAnswer", TICKETANSWER);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "User", USER);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "DeleteAll", DELETE_ALL);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "SearchOnGroup", SEARCH_ON_GROUP);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "SearchOnPV", SEARCH_ON_PV);
        // The SearchOnChannel path maps to GET_ALL_MESSAGES_ON_CHANNEL, whose query branch returns
        // a channel message position count.
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "SearchOnChannel", GET_ALL_MESSAGES_ON_CHANNEL);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "SeenGroupMessages", SEEN_GROUP_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "SeenChannelMessages", SEEN_CHANNEL_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "SeenPrivateMessages", SEEN_PRIVATE_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "UnReadGroupMessages", UNREAD_GROUP_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "UnReadChannelMessages", UNREAD_CHANNEL_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "UnReadPrivateMessages", UNREAD_PRIVATE_MESSAGES);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "RefreshDatabase", REFRESH_DATABASE);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "Story", STORY);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "ChatList", CHAT_LIST);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "RefreshPrivateMessages", REFRESH_PRIVATE_MESSAGES_LIST);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "RefreshChannelMessages", REFRESH_CHANNEL_MESSAGES_LIST);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "RefreshGroupMessages", REFRESH_GROUP_MESSAGES_LIST);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "DeleteChat", DELETE_CHAT_LIST_WITH_EXCEPT);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "silentMessage", SILENT_MESSAGE);
        uriMatcher.addURI(MESSAGES_URI.getAuthority(), "chatFolder", CHAT_FOLDER);
    }

    /**
     * Shared by insert and bulkInsert; taking the database as a parameter lets bulkInsert run
     * every row inside its own transaction. Returns the new rowid, -1 when SQLiteDatabase.insert
     * or replace fails, and for User the update count when the insert failed. It sends no change
     * notification itself.
     */
    private long insertRow(Uri uri, ContentValues values, SQLiteDatabase database) {
        int uriType = uriMatcher.match(uri);
        Logger.log("BahamContentProviderLogger", "insert", uriType);
        long ID = 0;

        switch (uriType) {
            case MESSAGES:
                // The nullColumnHack "mylike" lets an empty ContentValues still insert a row, with
                // mylike set to NULL.
                ID = database.insert("New_Joke", "mylike", values);
                break;
            case COMMENTS:
                // replace deletes any row that conflicts on a unique key before inserting, so
                // resending a comment overwrites it instead of failing.
                ID = database.replace("comments", null, values);
                break;
            case LIKE:
                ID = database.replace("offlinelikes", null, values);
                break;
            case PV_MESSAGES:
                // Status 1 marks an unread message, the same rule the UnReadPrivateMessages query
                // and the private refresh use; only then is unread set to 1 or incremented.
                boolean notifiable = false;
                ID = database.insert("Private_Messages", null, values);
                try {
                    // A Status key present with a null value unboxes to a NullPointerException,
                    // which the catch below swallows, leaving chat_list untouched while the
                    // message row stays inserted.
                    notifiable = values.containsKey("Status") && values.getAsInteger("Status") == 1;
                    // A full chat_list row for the sender, keyed by id plus c_type PV, with the
                    // lm_ columns copied from this message and lm_time taken from JokeOrder.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", values.getAsString("MessageOwnerID"));
                    contentValues.put("c_type", ConversationType.PV.toString());
                    contentValues.put("unread", notifiable ? 1 : 0);
                    contentValues.put("name", values.getAsString("MessageOwnerName"));
                    contentValues.put("image", values.getAsString("MessageOwnerPic"));
                    contentValues.put("owner_id", values.getAsString("MessageOwnerID"));
                    contentValues.put("owner_name", values.getAsString("MessageOwnerName"));
                    contentValues.put("lm_id", values.getAsString("_id"));
                    contentValues.put("lm_text", values.getAsString("MessageText"));
                    contentValues.put("lm_time", values.getAsString("JokeOrder"));
                    contentValues.put("lm_media", values.getAsString("MessagePic"));
                    contentValues.put("lm_owner_name", values.getAsString("MessageOwnerName"));
                    contentValues.put("lm_owner_id", values.getAsString("MessageOwnerID"));
                    // SQLiteDatabase.insert returns -1 when the row cannot be written; the code
                    // then takes it that the chat already exists and patches it instead.
                    long chatID = database.insert("chat_list", null, contentValues);
                    // Patching requires that the message itself was inserted, so a rejected
                    // duplicate neither overwrites the last message nor bumps unread. Example: an
                    // unread message (Status 1) from a sender with an existing chat gives chatID
                    // -1 and ID 42, so the UPDATE runs with unread = unread + 1.
                    if (chatID == -1 && ID != -1) {
                        // text values are bound so quotes inside them do not break the statement
                        String q = "UPDATE chat_list SET " +
                                (notifiable ? "unread = unread + 1 , " : "") +
                                "image = ? , " +
                                "lm_id = ? , " +
                                "lm_text = ? , " +
                                "lm_time = ? , " +
                                "lm_media = ? , " +
                                "lm_owner_name = ? , " +
                                "lm_owner_id = ?" +
                                " WHERE " +
                                "id = ? AND " +
                                "c_type = ?";
                        // Bind order follows the placeholders: image, lm_id, lm_text, lm_time,
                        // lm_media, lm_owner_name, lm_owner_id, then id and c_type. String.valueOf
                        // turns a missing text value into the four-character string "null" rather
                        // than SQL NULL.
                        database.execSQL(q, new Object[]{
                                String.valueOf(values.getAsString("MessageOwnerPic")),
                                values.get("_id"),
                                String.valueOf(values.getAsString("MessageText")),
                                values.get("JokeOrder"),
                                String.valueOf(values.getAsString("MessagePic")),
                                String.valueOf(values.getAsString("MessageOwnerName")),
                                values.get("MessageOwnerID"),
                                values.get("MessageOwnerID"),
                                ConversationType.PV.toString()});
                    }
                } catch (Exception ex) {
                    // Failures in the chat_list bookkeeping are printed and swallowed, so the
                    // message's ID is still returned.
                    ex.printStackTrace();
                }
                break;
            case FRIENDS:
                ID = database.replace("Friends", null, values);
                break;
            // Unlike the private case, no chat_list row is created here: the UPDATE only touches
            // an existing row whose id is GroupID, so a message for a group without a chat_list
            // row changes nothing there.
            case G_MESSAGES:
                ID = database.insert("GroupMessage", null, values);
                if (ID != -1) {
                    try {
                        // isreaded 1 counts as unread, matching the UnReadGroupMessages query and
                        // the group refresh, so such a message adds one to unread.
                        String q = "UPDATE chat_list SET " +
                                (values.containsKey("isreaded") && values.getAsInteger("isreaded") == 1 ? "unread = unread + 1 , " : "") +
                                "lm_id = ? , " +
                                "lm_text = ? , " +
                                "lm_time = ? , " +
                                "lm_media = ? , " +
                                "lm_owner_name = ? , " +
                                "lm_owner_id = ?" +
                                " WHERE " +
                                "id = ? AND " +
                                "c_type = ?";
                        // Arguments follow the placeholder order; GmOrder fills lm_time and
                        // GroupID selects the row.
                        database.execSQL(q, new Object[]{
                                values.get("_id"),
                                String.valueOf(values.getAsString("Text")),
                                values.get("GmOrder"),
                                String.valueOf(values.getAsString("Pic")),
                                String.valueOf(values.getAsString("OwnerName")),
                                values.get("OwnerID"),
                                values.get("GroupID"),
                                ConversationType.Group.toString()});
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case STICKERS:
                ID = database.insert("Stickers", null, values);
                // An insert result below 1 is treated as an existing sticker: SID is taken out of
                // the values so the key column is not rewritten, and the row with that SID is
                // updated. SID must be present, since get("SID").toString() throws otherwise, and
                // ID keeps the insert's result, so bulkInsert does not count this row.
                if (ID < 1) {
                    String UID = values.get("SID").toString();
                    values.remove("SID");
                    database.update("Stickers", values, "SID=?", new String[]{UID});
                }
                break;
            case MY_EVENTS:
                ID = database.insert("mEvents", null, values);
                break;
            case TICKETS:
                ID = database.replace("mTickets", null, values);
                break;
            case TMESSAGES:
                ID = database.replace("mTicket_Messages", null, values);
                break;
            case CHANELMESSAGES:
                // isOldMessage is only a flag: it is removed before the insert so it is not
                // written as a column, and when present it stops every chat_list update in this
                // branch.
                boolean isOldId = false;
                if (values.containsKey("isOldMessage")) {
                    isOldId = true;
                    values.remove("isOldMessage");
                }
                ID = database.insert("ChannelMessage", null, values);
                // A failed insert means the message exists, so the branch updates it; the removals
                // below decide which stored columns that update leaves alone.
                if (ID < 1) {
                    try {
                        // An incoming mactive of 1 is dropped so the update keeps the stored
                        // value; any other value, such as -1, is written. A missing mactive
                        // unboxes null, throws, and is ignored.
                        if (values.getAsInteger("mactive") == 1) {
                            values.remove("mactive");
                        }
                    } catch (Exception Ignore) {
                    }
                    try {
                        // File size, title, picture and length are left out so the update keeps
                        // the stored media fields.
                        values.remove("FSize");
                        values.remove("FTitle");
                        values.remove("Pic");
                        values.remove("FLenght");
                    } catch (Exception Ignore) {
                    }

                    // _id must be in the values; it selects the row to update.
                    database.update("ChannelMessage", values, "_id=?", new String[]{values.get("_id").toString()});
                    // For a message that is not old, a chat_list row whose lm_id is this message
                    // gets the new text and time, so an edited last message shows up there.
                    if (!isOldId) {

                        try {
                            ContentValues c_value = new ContentValues();
                            c_value.put("lm_text", values.getAsString("Text"));
                            c_value.put("lm_time", values.getAsString("Time"));
                            database.update("chat_list", c_value, "lm_id = ? AND c_type = ?", new String[]{values.getAsString("_id"), ConversationType.Channel.toString()});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    try {
                        // A newly inserted message moves the channel's chat_list row unless it is
                        // old or has mactive -1, the same rows the channel count queries and the
                        // channel refresh skip. Example: mactive -1 leaves chat_list unchanged; a
                        // missing mactive updates it.
                        if (!isOldId && (!values.containsKey("mactive") || values.getAsInteger("mactive") != -1)) {
                            String q = "UPDATE chat_list SET " +
                                    (values.containsKey("isreaded") && values.getAsInteger("isreaded") == 1 ? "unread = unread + 1 , " : "") +
                                    "lm_id = ? , " +
                                    "lm_text = ? , " +
                                    "lm_time = ? , " +
                                    "lm_media = ? , " +
                                    "lm_owner_name = ? , " +
                                    "lm_owner_id = ?" +

                                    " WHERE " +
                                    "id = ? AND " +
                                    "c_type = ?";
                            // Time fills lm_time and ChanelID selects the row.
                            database.execSQL(q, new Object[]{
                                    values.get("_id"),
                                    String.valueOf(values.getAsString("Text")),
                                    values.get("Time"),
                                    String.valueOf(values.getAsString("Pic")),
                                    String.valueOf(values.getAsString("OwnerName")),
                                    values.get("OwnerID"),
                                    values.get("ChanelID"),
                                    ConversationType.Channel.toString()});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MYLIKES:
                ID = database.replace("MyLikes", null, values);
                break;
            case TICKETANSWER:
                ID = database.replace("SupportTicketMessage", null, values);
                break;
            case USER:
                ID = database.insert("User", null, values);
                // A failed User insert falls back to an update by _id and returns its row count,
                // so bulkInsert counts an updated user as inserted when a row matched.
                if (ID < 1) {
                    ID = database.update("User", values, "_id=?", new String[]{values.get("_id").toString()});
                }
                break;
            case STORY:
                ID = database.replace("Story", null, values);
                break;
            case CHAT_LIST:
                // On insert failure the row is treated as existing: id and c_type are taken out to
                // form the WHERE clause, and unread is removed so the update keeps the stored
                // unread count. ID stays -1.
                ID = database.insert("chat_list", null, values);
                if (ID == -1) {
                    String id = values.getAsString("id");
                    String c_type = values.getAsString("c_type");
                    values.remove("id");
                    values.remove("c_type");
                    values.remove("unread");
                    database.update("chat_list", values, "id =? AND c_type =?", new String[]{id, c_type});
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return ID;
    }

    /**
     * Goes through the ContentResolver to this provider's own update; the non-null empty selection
     * makes that branch notify CHAT_LIST_URI at the end, and null selectionArgs rebuild every
     * private chat.
     */
    private void refreshPrivateMessages() {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.update(REFRESH_PRIVATE_MESSAGES_LIST_URI, null, "", null);
    }

    /**
     * Only the first argument, the group id, is forwarded, so just that group's chat_list row is
     * recomputed; the delete branch passes its [groupId, limit] pair here.
     */
    private void refreshGroupMessagesFor(final String[] selectionArgs) {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.update(REFRESH_GROUP_MESSAGES_LIST_URI, null, null, new String[]{selectionArgs[0]});
    }

    /**
     * Null selectionArgs make the group refresh reset and recompute every group row in chat_list.
     */
    private void refreshGroupMessages() {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.update(REFRESH_GROUP_MESSAGES_LIST_URI, null, null, null);
    }

    /**
     * Recomputes every channel row in chat_list.
     */
    private void refreshChannelMessages() {
        ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.update(REFRESH_CHANNEL_MESSAGES_URI, null, null, null);
    }

    /**
     * Same call as refreshPrivateMessages, used after a private message update that gave no _id.
     */
    private void refreshPrivateChatList() {
        getContext().getContentResolver().update(REFRESH_PRIVATE_MESSAGES_LIST_URI, null, "", null);
    }


    /**
     * Inserts all rows through insertRow in one transaction and counts those whose returned id is
     * positive; upserts that fall back to an update in the Stickers and chat list branches return
     * a non-positive id and are not counted. A null or empty array returns 0 without opening the
     * database. No change notification is sent.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;
        if (values != null && values.length > 0) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (ContentValues cv : values) {
                    long newID = insertRow(uri, cv, db);

                    if (newID > 0) {
                        numInserted++;
                    }
                }

                // Reached only when every row went through without an exception; any throw from
                // insertRow, such as for an unknown URI, skips this, and endTransaction then rolls
                // back the whole batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return numInserted;
    }

    /**
     * Only the COMMENTS2, MY_EVENTS and CHAT_LIST branches set rowsDeleted, so every other branch
     * returns 0 whatever it removed. needNotify decides whether observers of the URI are told; the
     * DeleteAll and Story branches leave it false.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean needNotify = false;
        int uriType = uriMatcher.match(uri);
        Logger.log("BahamContentProviderLogger", "delete", uriType, selection);
        int rowsDeleted = 0;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // Table and key column of a conversation's messages, chosen from a ConversationType string
        // by the two chat deletion branches.
        String on = null;
        String idColumn = null;
        switch (uriType) {
            case MESSAGES:
                // Trims New_Joke and ignores the selection: it keeps the 2500 rows with the
                // highest _id plus every row whose mylike is set. Example: with 3000 rows, of
                // which 100 liked ones sit among the 500 oldest, 400 rows are deleted.
                database.execSQL("Delete From New_Joke WHERE mylike is null AND _id NOT IN ( SELECT _id FROM New_Joke ORDER BY _id DESC LIMIT 0,2500)");
                needNotify = true;
                break;
            case COMMENTS:

                final int i = database.delete("comments", selection,
                        selectionArgs);
                // No comment matched, so the method returns 0 at once and skips the notification.
                if (i < 1) return rowsDeleted;
                needNotify = true;
                break;
            case COMMENTS2:
                rowsDeleted = database.delete("New_Joke", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case LIKE:
                database.delete("offlinelikes", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case PV_MESSAGES:
                // With null selectionArgs, the selection is the text of an IN list, for example
                // 'a','b' gives StanzaID IN ('a','b'); otherwise it is a normal WHERE clause.
                if (selectionArgs == null) {
                    database.execSQL("DELETE FROM Private_Messages WHERE StanzaID IN " + "(" + selection + ") ");
                } else {
                    database.delete("Private_Messages", selection, selectionArgs);
                }
                // The deleted messages may have been a chat's last message, so the private chat
                // list is recomputed on the shared executor.
                Application.getExecutor().execute(() -> refreshPrivateMessages());
                needNotify = true;
                break;
            case FRIENDS:
                database.delete("Friends", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case G_MESSAGES:
                // A null selection with exactly two arguments [groupId, limit] deletes up to limit
                // messages of that group. Example: ["15", "100"] removes at most 100 rows whose
                // GroupID is 15.
                if (selection == null && selectionArgs != null && selectionArgs.length == 2) {
                    String q = "DELETE FROM GroupMessage WHERE _id in (SELECT _id FROM GroupMessage WHERE GroupID = " + selectionArgs[0] + " Limit " + selectionArgs[1] + ")";

                    try {
                        database.execSQL(q);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Only this group's chat_list row is refreshed, and the break skips the
                    // all-groups refresh below.
                    Application.getExecutor().execute(() -> refreshGroupMessagesFor(selectionArgs));
                    needNotify = true;
                    break;
                } else {
                    database.delete("GroupMessage", selection,
                            selectionArgs);
                }
                // After a general delete every group row in chat_list is recomputed, since any
                // group may have lost messages.
                Application.getExecutor().execute(() -> refreshGroupMessages());
                needNotify = true;
                break;
            case STICKERS:
                database.delete("Stickers", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case MY_EVENTS:
                rowsDeleted = database.delete("mEvents", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case MY_EVENTS4:
                // Here selection is a column name, not a WHERE clause, and selectionArgs is
                // [value, limit]. Example: selection PID with ["7", "10"] deletes up to 10 mEvents
                // rows whose PID is 7.
                final String q = "DELETE FROM mEvents WHERE _id IN (SELECT _id FROM mEvents WHERE " + selection + " = " + selectionArgs[0] + " Limit " + selectionArgs[1] + ")";
                database.execSQL(q);

                needNotify = true;
                break;
            case TICKETS:
                database.delete("mTickets", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case TMESSAGES:
                database.delete("mTicket_Messages", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case CHANELMESSAGES:
                database.delete("ChannelMessage", selection,
                        selectionArgs);
                Application.getExecutor().execute(() -> refreshChannelMessages());
                needNotify = true;
                break;
            case CHANEL_MESSAGES2:
                // selectionArgs[0] is a comma-separated list of channel ids to keep; messages of
                // every other channel are deleted. Example: "3,8" keeps channels 3 and 8.
                database.execSQL("DELETE FROM ChannelMessage WHERE ChanelID NOT IN (" + selectionArgs[0] + ")");
                needNotify = true;
                break;
            case MYLIKES:
                database.delete("MyLikes", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case TICKETANSWER:
                database.delete("SupportTicketMessage", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case USER:
                database.delete("User", selection,
                        selectionArgs);
                needNotify = true;
                break;
            case DELETE_ALL:
                try {
                    // The helper is closed before the file is deleted, and the check after the
                    // switch skips the notification for this case.
                    databaseHelper.close();
                    getContext().deleteDatabase("jOkev3.db");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case STORY:
                // Story rows are deleted without setting needNotify, so observers are not told.
                database.delete("Story", selection, selectionArgs);
                break;
            case CHAT_LIST:
                // When selectionArgs is [id, type], the same arguments also delete that
                // conversation's messages from its message table. Example: [id,
                // ConversationType.Group.toString()] removes GroupMessage rows whose GroupID
                // equals id.
                rowsDeleted = database.delete("chat_list", selection,
                        selectionArgs);
                if (selectionArgs != null && selectionArgs.length == 2) {
                    if (selectionArgs[1].equals(ConversationType.PV.toString())) {
                        on = "Private_Messages";
                        idColumn = "MessageOwnerID";
                    } else if (selectionArgs[1].equals(ConversationType.Group.toString())) {
                        on = "GroupMessage";
                        idColumn = "GroupID";
                    } else if (selectionArgs[1].equals(ConversationType.Channel.toString())) {
                        on = "ChannelMessage";
                        idColumn = "ChanelID";
                    }
                    // A type matching none of the three leaves on null, so only the chat_list rows
                    // go.
                    if (on != null) {
                        database.delete(on, idColumn + " =?", new String[]{selectionArgs[0]});
                    }
                }
                needNotify = true;
                break;
            case DELETE_CHAT_LIST_WITH_EXCEPT:
                // selectionArgs is [comma-separated ids to keep, type string, extra SQL appended
                // to the chat_list delete, extra SQL appended to the message delete]; the type is
                // quoted as a string literal. Every chat of that type whose id is not listed is
                // removed, then the messages of those chats.
                database.execSQL("DELETE FROM chat_list WHERE id NOT IN (" + selectionArgs[0] + ") AND c_type = '" + selectionArgs[1] + "' " + selectionArgs[2]);

                if (selectionArgs[1].equals(ConversationType.PV.toString())) {
                    on = "Private_Messages";
                    idColumn = "MessageOwnerID";
                } else if (selectionArgs[1].equals(ConversationType.Group.toString())) {
                    on = "GroupMessage";
                    idColumn = "GroupID";
                } else if (selectionArgs[1].equals(ConversationType.Channel.toString())) {
                    on = "ChannelMessage";
                    idColumn = "ChanelID";
                }
                database.execSQL("DELETE FROM " + on + " WHERE " + idColumn + " NOT IN (" + selectionArgs[0] + ") " + selectionArgs[3]);
                needNotify = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (uriType != DELETE_ALL && needNotify) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Returns a relative URI made of a fixed prefix and the result of insertRow, for example
        // prefix/42, or prefix/-1 when the insert failed; no change notification is sent.
        return Uri.parse("Baham/" + insertRow(uri, values, databaseHelper.getWritableDatabase()));
    }


    @Override
    public boolean onCreate() {

        // Only builds the helper; the database is opened on the first getReadableDatabase or
        // getWritableDatabase call.
        databaseHelper = new BahamDatabaseHelper(getContext());
        return false;
    }

    /**
     * Most branches only name the tables on queryBuilder and break to the shared query after the
     * switch; the raw SQL branches and CHAT_FOLDER build their own cursor and return early. An
     * exception in the shared query or the CHAT_FOLDER query is printed and null is returned.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = uriMatcher.match(uri);
        Cursor cursor = null;
        Logger.log("BahamContentProviderLogger", "query", uriType, selection);
        switch (uriType) {
            case MESSAGES:
                // Joins likes and stories so each post row also carries its MyLikes and Story
                // columns, with NULLs where none exist.
                queryBuilder.setTables("New_Joke LEFT JOIN MyLikes ON New_Joke._id=MyLikes.PID LEFT JOIN Story ON New_Joke.story=Story.id");
                break;
            // Uses the arguments unconventionally: projection lists the post's columns,
            // selectionArgs lists the comment columns, and selection holds the post id. Both lists
            // need the same count for UNION ALL. Example: projection {x, y}, args {p, q} and
            // selection 9 give post 9 with x, y, then each comment on it with p, q whose ReplyMID
            // is NULL.
            case COMMENTS:
                final SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
                String s = "";
                for (int i = 0; i < projection.length; i++) {
                    s += "," + projection[i];
                }
                // substring(1) drops the leading comma; an empty projection leaves s empty and
                // substring(1) throws.
                s = s.substring(1);
                String s2 = "";
                for (int i = 0; i < selectionArgs.length; i++) {
                    s2 += "," + selectionArgs[i];
                }
                s2 = s2.substring(1);
                // The inner LIMIT 0,1 lets the post contribute at most one row; comments whose
                // ReplyMID is set are left to the ReplyComment query.
                String sql = "SELECT  * FROM (SELECT " + s + " FROM New_Joke LEFT JOIN MyLikes ON New_Joke._id=MyLikes.PID LEFT JOIN Story ON New_Joke.story=Story.id WHERE _id=" + selection + " LIMIT 0,1) UNION ALL  SELECT " + s2 + " FROM comments WHERE _id=" + selection + " AND ReplyMID IS NULL";
                cursor = readableDatabase.rawQuery(sql, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case COMMENTS2:
                queryBuilder.setTables("comments");
                break;
            case PV_MESSAGES:
                queryBuilder.setTables("Private_Messages");
                break;
            case FRIENDS:
                queryBuilder.setTables("Friends");
                break;
            case G_MESSAGES:

                queryBuilder.setTables("GroupMessage");
                break;
            case STICKERS:
                queryBuilder.setTables("Stickers");
                break;
            case MY_EVENTS:
                // The table text carries the filter and grouping, so this returns one row per PID
                // among events with EStatus 1.
                queryBuilder.setTables("mEvents WHERE EStatus=1 GROUP BY PID");
                break;
            case MY_EVENTS2:
                queryBuilder.setTables("mEvents");
                break;
            case MY_EVENTS3:
                // One row per EType among events with EStatus 1.
                queryBuilder.setTables("mEvents WHERE EStatus=1 GROUP BY EType");
                break;
            case MY_EVENTS4:
                // One row per PID among events with EStatus 2.
                queryBuilder.setTables("mEvents WHERE EStatus=2 GROUP BY PID");
                break;
            case TICKETS:
                queryBuilder.setTables("mTickets");
                break;
            case TMESSAGES:
                queryBuilder.setTables("mTicket_Messages");
                break;
            case CHANELMESSAGES:
                queryBuilder.setTables("ChannelMessage");
                break;
            case MYLIKES:
                queryBuilder.setTables("MyLikes");
                break;
            case TICKETANSWER:
                queryBuilder.setTables("SupportTicketMessage");
                break;
            case USER:
                queryBuilder.setTables("User");
                break;
            case SEARCH_ON_GROUP:
                final SQLiteDatabase readableDatabase3 = databaseHelper.getReadableDatabase();

                // selectionArgs is [groupId, order]; the single position value counts that group's
                // messages with GmOrder at or above the given one, its rank from the newest.
                // Example: orders 10 to 50 in steps of 10 with ["7", "30"] give 3. The outer
                // SELECT reads GroupMessage LIMIT 1, so an empty table yields no row.
                final String query = "select (select count(*) from GroupMessage  where GroupID=" + selectionArgs[0] + " and GmOrder >=" + selectionArgs[1] + ") as position from GroupMessage limit 1";
                cursor = readableDatabase3.rawQuery(query, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case SEARCH_ON_PV:
                final SQLiteDatabase readableDatabase2 = databaseHelper.getReadableDatabase();

                // Same rank count for private messages, keyed by sender and JokeOrder.
                final String query2 = "select (select count(*) from Private_Messages  where MessageOwnerID=" + selectionArgs[0] + " and JokeOrder >=" + selectionArgs[1] + ") as position from Private_Messages limit 1";
                cursor = readableDatabase2.rawQuery(query2, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case GET_ALL_MESSAGES_ON_CHANNEL:
                final SQLiteDatabase readableDatabase4 = databaseHelper.getReadableDatabase();

                // Same rank count for channel messages by Time, skipping mactive -1 rows, the same
                // rows the channel refresh skips.
                final String query3 = "select (select count(*) from ChannelMessage  where ChanelID=" + selectionArgs[0] + " and mactive !=-1  and Time >=" + selectionArgs[1] + ") as position from ChannelMessage limit 1";
                cursor = readableDatabase4.rawQuery(query3, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case UNREAD_GROUP_MESSAGES:
                final SQLiteDatabase readableDatabase5 = databaseHelper.getReadableDatabase();
                // Counts unread group messages, isreaded 1 meaning unread; only the group id is
                // read from selectionArgs, and the selection is ignored.
                final String query4 = "select count(isreaded) from GroupMessage where GroupID= ? AND isreaded=1";
                cursor = readableDatabase5.rawQuery(query4, new String[]{selectionArgs[0]});
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case UNREAD_CHANNEL_MESSAGES:
                final SQLiteDatabase readableDatabase6 = databaseHelper.getReadableDatabase();
                // Same count for channel messages, leaving out mactive -1 rows.
                final String query5 = "select count(isreaded) from ChannelMessage where ChanelID= ? AND mactive !=-1 AND isreaded=1";
                cursor = readableDatabase6.rawQuery(query5, new String[]{selectionArgs[0]});
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case UNREAD_PRIVATE_MESSAGES:
                final SQLiteDatabase readableDatabase7 = databaseHelper.getReadableDatabase();
                // For private messages the unread marker is Status 1.
                final String query6 = "select count(Status) from Private_Messages where MessageOwnerID= ? AND Status=1";
                cursor = readableDatabase7.rawQuery(query6, new String[]{selectionArgs[0]});
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case REPLY_COMMENT:
                final SQLiteDatabase readableDatabase8 = databaseHelper.getReadableDatabase();
                // Returns every reply whose ReplyMID equals the first argument; projection,
                // selection and order are ignored.
                final String query7 = "SELECT * FROM comments WHERE ReplyMID=" + selectionArgs[0];
                cursor = readableDatabase8.rawQuery(query7, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            case STORY:
                queryBuilder.setTables("Story");
                break;
            case CHAT_LIST:
                queryBuilder.setTables("chat_list");
                break;
            case CHAT_FOLDER:
                queryBuilder.setTables("chat_list");
                // the last selection argument carries the GROUP BY clause
                String groupBy = "";
                try {
                    SQLiteDatabase readableDatabase1 = databaseHelper.getReadableDatabase();
                    List<String> selectionArgsList;
                    if (selectionArgs != null && selectionArgs.length > 0) {
                        groupBy = selectionArgs[selectionArgs.length - 1];
                        selectionArgsList = new ArrayList<>(Arrays.asList(selectionArgs));
                        // List.remove(Object) drops the first equal element, so an earlier
                        // argument with the same text as the GROUP BY is removed in its place.
                        // This cursor gets no notification URI, unlike those of the other
                        // branches.
                        selectionArgsList.remove(groupBy);
                        selectionArgs = selectionArgsList.toArray(new String[0]);
                    }
                    cursor = queryBuilder.query(readableDatabase1, projection, selection,
                            selectionArgs, groupBy, null, sortOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        try {
            final SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            // The shared path for the plain table branches, with no grouping or having; the cursor
            // is registered on the request URI so a notifyChange on it reloads observers.
            cursor = queryBuilder.query(readableDatabase, projection, selection,
                    selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * withNotify starts true; the Seen, RefreshDatabase and SilentMessage branches clear it, while
     * the Refresh list branches keep it and so notify their own URI. rowsUpdated is set only by
     * plain table updates, the Seen branches and SilentMessage; the Refresh branches return 0.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        Logger.log("BahamContentProviderLogger", "update", uriType, selection);
        int rowsUpdated = 0;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        boolean withNotify = true;
        switch (uriType) {
            case MESSAGES:
                rowsUpdated = database.update("New_Joke", values,
                        selection, selectionArgs);
                break;
            case COMMENTS:
                rowsUpdated = database.update("comments", values,
                        selection, selectionArgs);
                break;
            case PV_MESSAGES:
                rowsUpdated = database.update("Private_Messages", values,
                        selection, selectionArgs);
                // The chat list is touched only when a message row changed. Given _id, each
                // chat_list row whose lm_id is that message receives just the fields present.
                // Example: {_id: m9, MessageText: hi} sets lm_text to hi. Without _id a full
                // private refresh is queued instead.
                if (rowsUpdated > 0) {
                    try {
                        if (values.containsKey("_id")) {
                            String id = values.getAsString("_id");
                            ContentValues cValues = new ContentValues();
                            if (values.containsKey("MessageText"))
                                cValues.put("lm_text", values.getAsString("MessageText"));
                            if (values.containsKey("MessagePic"))
                                cValues.put("lm_media", values.getAsString("MessagePic"));
                            if (values.containsKey("MessageOwnerID"))
                                cValues.put("lm_owner_id", values.getAsString("MessageOwnerID"));
                            if (values.containsKey("MessageOwnerName"))
                                cValues.put("lm_owner_name", values.getAsString("MessageOwnerName"));
                            if (values.containsKey("JokeOrder"))
                                cValues.put("lm_time", values.getAsString("JokeOrder"));


                            // If values held _id alone, cValues is empty, SQLiteDatabase.update
                            // throws for empty values, and the catch skips the notification.
                            database.update("chat_list", cValues, "lm_id =? AND c_type =?", new String[]{id, ConversationType.PV.toString()});
                            // Needed because the final notifyChange only covers the private
                            // message URI.
                            getContext().getContentResolver().notifyChange(CHAT_LIST_URI, null);
                        } else {
                            Application.getExecutor().execute(() -> refreshPrivateChatList());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case G_MESSAGES:
                rowsUpdated = database.update("GroupMessage", values,
                        selection, selectionArgs);
                break;
            case STICKERS:
                rowsUpdated = database.update("Stickers", values,
                        selection, selectionArgs);
                break;
            case MY_EVENTS:
                rowsUpdated = database.update("mEvents", values,
                        selection, selectionArgs);
                break;
            case TICKETS:
                rowsUpdated = database.update("mTickets", values,
                        selection, selectionArgs);
                break;
            case TMESSAGES:
                rowsUpdated = database.update("mTicket_Messages", values,
                        selection, selectionArgs);
                break;
            case CHANELMESSAGES:
                rowsUpdated = database.update("ChannelMessage", values, selection,
                        selectionArgs);
                break;
            case TICKETANSWER:
                rowsUpdated = database.update("SupportTicketMessage", values,
                        selection, selectionArgs);
                break;
            case USER:
                rowsUpdated = database.update("User", values, selection,
                        selectionArgs);
                break;
            case SEEN_GROUP_MESSAGES:
                // selectionArgs[0] must be the group id, since it also picks the chat_list row.
                // unread drops by the number of rows changed: marking 3 messages seen gives unread
                // - 3.
                rowsUpdated = database.update("GroupMessage", values, selection, selectionArgs);
                if (rowsUpdated > 0) {
                    database.execSQL("UPDATE chat_list SET unread = unread - " + rowsUpdated + " WHERE id = ? AND c_type = ?",
                            new Object[]{selectionArgs[0], ConversationType.Group.toString()});
                }
                withNotify = false;
                break;
            case SEEN_CHANNEL_MESSAGES:
                // Same bookkeeping for a channel, keyed by selectionArgs[0].
                rowsUpdated = database.update("ChannelMessage", values, selection, selectionArgs);
                if (rowsUpdated > 0) {
                    database.execSQL("UPDATE chat_list SET unread = unread - " + rowsUpdated + " WHERE id = ? AND c_type = ?",
                            new Object[]{selectionArgs[0], ConversationType.Channel.toString()});
                }
                withNotify = false;
                break;
            case SEEN_PRIVATE_MESSAGES:
                // Same for a private chat; selectionArgs[0] is the sender id.
                rowsUpdated = database.update("Private_Messages", values, selection, selectionArgs);
                if (rowsUpdated > 0) {
                    database.execSQL("UPDATE chat_list SET unread = unread - " + rowsUpdated + " WHERE id = ? AND c_type = ?",
                            new Object[]{selectionArgs[0], ConversationType.PV.toString()});
                }
                withNotify = false;
                break;
            case REFRESH_DATABASE:
                // Acts only when a selection is passed: a null helper is rebuilt, otherwise it is
                // closed so later calls open the database again.
                if (selection != null) {
                    try {
                        if (databaseHelper == null)
                            databaseHelper = new BahamDatabaseHelper(getContext());
                        else databaseHelper.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                withNotify = false;
                break;
            case STORY:
                rowsUpdated = database.update("Story", values, selection, selectionArgs);
                break;
            case CHAT_LIST:
                rowsUpdated = database.update("chat_list", values, selection,
                        selectionArgs);
                break;
            // Rebuilds private chat rows in three steps: collect every PV id in chat_list,
            // aggregate Private_Messages per sender to refresh each row, then delete the chat_list
            // rows left in that list, whose senders have no messages.
            case REFRESH_PRIVATE_MESSAGES_LIST:
                Cursor cursor = null;
                try {
                    String id = null;
                    if (selectionArgs != null && selectionArgs.length > 0) {
                        id = selectionArgs[0];
                    }
                    List<String> chatList = new ArrayList<>();
                    try {
                        // Calls this provider's own query, which takes the shared table path for
                        // chat_list.
                        cursor = query(CHAT_LIST_URI, new String[]{"id"},
                                "c_type =? ", new String[]{ConversationType.PV.toString()}, null);

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                chatList.add(cursor.getString(cursor.getColumnIndex("id")));
                                cursor.moveToNext();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null)
                            cursor.close();
                    }

                    // GROUP BY sits in the table text. Alongside a lone max(JokeOrder), SQLite
                    // takes the bare columns _id, MessageText, JokeOrder and MessagePic from the
                    // row holding that maximum, so they describe the latest message. unread counts
                    // rows with status '1': three messages, two with Status 1, give unread 2.
                    cursor = database.query("Private_Messages GROUP BY MessageOwnerID",
                            new String[]{
                                    "MessageOwnerID",
                                    "_id",
                                    "MessageText",
                                    "JokeOrder",
                                    "MessagePic",
                                    "SUM(CASE WHEN status = '1' THEN 1 ELSE 0 END) as unread",
                                    "max(JokeOrder)"},
                            id == null ? null : "MessageOwnerID =?", id == null ? null : new String[]{id}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            ContentValues c_value = new ContentValues();
                            // Each sender found is removed from chatList, so only chats without
                            // messages remain afterwards.
                            for (int i = 0; i < chatList.size(); i++) {
                                if (chatList.get(i).equals(cursor.getString(cursor.getColumnIndex("MessageOwnerID")))) {
                                    chatList.remove(i);
                                    break;
                                }
                            }
                            c_value.put("unread", cursor.getString(cursor.getColumnIndex("unread")));
                            c_value.put("lm_id", cursor.getString(cursor.getColumnIndex("_id")));
                            c_value.put("lm_text", cursor.getString(cursor.getColumnIndex("MessageText")));
                            c_value.put("lm_time", cursor.getString(cursor.getColumnIndex("JokeOrder")));
                            c_value.put("lm_media", cursor.getString(cursor.getColumnIndex("MessagePic")));
                            database.update("chat_list", c_value, "id =? AND c_type =?",
                                    new String[]{cursor.getString(cursor.getColumnIndex("MessageOwnerID")), ConversationType.PV.toString()});
                            cursor.moveToNext();
                        }
                    }
                    if (!chatList.isEmpty()) {
                        ContentValues c_value = new ContentValues();
                        c_value.put("unread", 0);
                        c_value.put("lm_id", "");
                        c_value.put("lm_text", "");
                        c_value.put("lm_media", "");
                        // Each remaining id's chat_list row is deleted.
                        for (String id1 : chatList) {
                            String q = "DELETE FROM chat_list WHERE c_type =? AND id =?";
                            database.execSQL(q, new Object[]{ConversationType.PV.toString(), id1});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                    // A non-null selection, such as the empty string the refresh helpers pass, is
                    // what triggers the CHAT_LIST_URI notification.
                    if (selection != null)
                        getContext().getContentResolver().notifyChange(CHAT_LIST_URI, null);
                }
                break;
            // Channels are reset before being refilled: unread and the lm_ fields except lm_time
            // are blanked for every channel row or the one id, so a channel with no active
            // messages keeps empty values instead of being deleted.
            case REFRESH_CHANNEL_MESSAGES_LIST:
                cursor = null;
                try {
                    String id = null;
                    if (selectionArgs != null && selectionArgs.length > 0) {
                        id = selectionArgs[0];
                    }
                    String[] idsArgs = id == null ? new String[]{ConversationType.Channel.toString()} : new String[]{ConversationType.Channel.toString(), id};
                    try {
                        ContentValues c_value = new ContentValues();
                        c_value.put("unread", 0);
                        c_value.put("lm_id", "");
                        c_value.put("lm_text", "");
                        c_value.put("lm_media", "");
                        database.update("chat_list", c_value, "c_type =?" + (id != null ? " AND id =?" : ""), idsArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same bare-column rule: _id, Text, Time and Pic come from the row with
                    // max(Time) among messages whose mactive is not -1; unread counts isreaded
                    // '1'.
                    cursor = database.query("ChannelMessage where mactive != -1  GROUP BY ChanelID",
                            new String[]{
                                    "ChanelID",
                                    "_id",
                                    "Text",
                                    "Time",
                                    "Pic",
                                    "max(Time)",
                                    "SUM(CASE WHEN isreaded = '1' THEN 1 ELSE 0 END) as unread"},
                            id == null ? null : "ChanelID =?", id == null ? null : new String[]{id}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            ContentValues c_value = new ContentValues();
                            c_value.put("unread", cursor.getString(cursor.getColumnIndex("unread")));
                            c_value.put("lm_id", cursor.getString(cursor.getColumnIndex("_id")));
                            c_value.put("lm_text", cursor.getString(cursor.getColumnIndex("Text")));
                            c_value.put("lm_time", cursor.getString(cursor.getColumnIndex("Time")));
                            c_value.put("lm_media", cursor.getString(cursor.getColumnIndex("Pic")));
                            database.update("chat_list", c_value, "id =? AND c_type =?",
                                    new String[]{cursor.getString(cursor.getColumnIndex("ChanelID")), ConversationType.Channel.toString()});
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                break;
            case REFRESH_GROUP_MESSAGES_LIST:
                try {
                    String id = null;

                    if (selectionArgs != null && selectionArgs.length > 0) {
                        id = selectionArgs[0];
                    }
                    // The group refresh follows the channel one: blank the rows, then refill them
                    // from the aggregate.
                    String[] idsArgs = id == null ? new String[]{ConversationType.Group.toString()} : new String[]{ConversationType.Group.toString(), id};
                    try {
                        ContentValues c_value = new ContentValues();
                        c_value.put("unread", 0);
                        c_value.put("lm_id", "");
                        c_value.put("lm_text", "");
                        c_value.put("lm_media", "");
                        database.update("chat_list", c_value, "c_type =?" + (id == null ? "" : " AND id =?"), idsArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With an id the WHERE already limits the rows to one group, so no GROUP BY is
                    // added. If that group has no messages, the aggregate still returns one row of
                    // NULLs whose GroupID is NULL, so no chat_list row is refilled and the blanked
                    // values stay.
                    Cursor cursor1 = database.query("GroupMessage" + (id == null ? " GROUP BY GroupID" : ""),
                            new String[]{"GroupID", "_id", "Text", "GmOrder", "Pic", "max(GmOrder)", "SUM(CASE WHEN isreaded = '1' THEN 1 ELSE 0 END) as unread"},
                            id == null ? null : "GroupID =?", id == null ? null : new String[]{id}, null, null, null);
                    if (cursor1 != null && cursor1.getCount() > 0) {
                        cursor1.moveToFirst();
                        while (!cursor1.isAfterLast()) {
                            ContentValues c_value = new ContentValues();
                            c_value.put("unread", cursor1.getString(cursor1.getColumnIndex("unread")));
                            c_value.put("lm_id", cursor1.getString(cursor1.getColumnIndex("_id")));
                            c_value.put("lm_text", cursor1.getString(cursor1.getColumnIndex("Text")));
                            c_value.put("lm_time", cursor1.getString(cursor1.getColumnIndex("GmOrder")));
                            c_value.put("lm_media", cursor1.getString(cursor1.getColumnIndex("Pic")));
                            database.update("chat_list", c_value, "id =? AND c_type =?",
                                    new String[]{cursor1.getString(cursor1.getColumnIndex("GroupID")), ConversationType.Group.toString()});
                            cursor1.moveToNext();
                        }
                    }
                    if (cursor1 != null)
                        cursor1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case SILENT_MESSAGE:
                // Changes New_Joke like the Messages update but sends no notification, so
                // observers of the post list do not reload.
                rowsUpdated = database.update("New_Joke", values, selection, selectionArgs);
                withNotify = false;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (withNotify)
            getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
