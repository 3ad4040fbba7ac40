/*
 * Exposes the app's SQLite database through a ContentProvider: each path under one authority is
 * mapped to an integer code by a static UriMatcher, and each code selects a table or a custom SQL
 * statement. The public query, insert, update and delete methods log the thread and the elapsed
 * time, then pass the work to queryRows, insertRow, updateRows and deleteRows, which switch on
 * that code. bulkInsert runs insertRow in a loop inside one transaction. Every path uses the
 * static dbHelper that onCreate creates. Updates and deletes usually call notifyChange on the
 * request URI so cursors registered with setNotificationUri reload, and changes to the chat list
 * also schedule an unread-badge sync.
 */
package ir.melvono.baham.data.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Looper;

import app.database.DatabaseHelper;

import ir.melvono.baham.data.database.entity.TableSearchEmoji;
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper;
import ir.melvono.baham.enums.ConversationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.helpers.Logger;

public class BahamContentProvider extends ContentProvider {
    /**
     * Static, so every provider instance and any other code reading this field share one helper;
     * onCreate assigns it, and the RefreshDatabase update closes it, or creates it if it is null.
     */
    public static DatabaseHelper dbHelper;
    /**
     * The path of every Uri below must have a code in uriMatcher to be usable; paths with no code,
     * such as Baham or ReplyComment, match NO_MATCH and make query, insert, update and delete
     * throw IllegalArgumentException.
     */
    public static final Uri bahamUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Baham");
    public static final Uri messagesUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Messages");
    public static final Uri feedUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Feed");
    public static final Uri likeUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Like");
    public static final Uri privateMessageUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/PrivateMessage");
    public static final Uri friendUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Friend");
    public static final Uri groupMsgUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/GroupMSG");
    public static final Uri stickersUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Stickers");
    public static final Uri ticketUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Ticket");
    public static final Uri tMessageUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/TMessage");
    public static final Uri channelMessageUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/ChanelMessage");
    public static final Uri channelMessage2Uri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/ChanelMessage2");
    public static final Uri myLikesUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/MyLikes");
    public static final Uri ticketAnswerUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/TicketAnswer");
    public static final Uri userUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/User");
    /**
     * Delete on this URI (code 36) closes the helper and removes the database file itself, and it
     * sends no change notification.
     */
    public static final Uri deleteAllUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/DeleteAll");
    public static final Uri searchOnGroupUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/SearchOnGroup");
    public static final Uri searchOnPvUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/SearchOnPV");
    public static final Uri searchOnChannelUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/SearchOnChannel");
    public static final Uri replyCommentUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/ReplyComment");
    /** The legacy comment screens' local comments table; this database keeps none, so the provider answers it as an unknown URI. */
    public static final Uri commentsUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Comments");
    /**
     * Only updateRows handles this path (code 47); query, insert and delete throw for it.
     */
    public static final Uri refreshDatabaseUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/RefreshDatabase");
    public static final Uri storyUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Story");
    /**
     * Besides its own notifications, this URI is also notified after DeleteChat or DeleteChatList
     * deletions that remove at least one row, because observers of ChatList do not hear changes
     * posted to those other paths.
     */
    public static final Uri chatListUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/ChatList");
    public static final Uri deleteChatUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/DeleteChat");
    /**
     * Code 54 updates New_Joke like the Messages URI but never sends a change notification.
     */
    public static final Uri silentMessageUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/silentMessage");
    public static final Uri chatFolderUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/chatFolder");
    public static final Uri stickerSuggestionUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/stickerSuggestion");
    public static final Uri feedNotifyUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/FeedNotify");
    public static final Uri searchHistoryUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/SearchHistory");
    public static final Uri emojiesUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/Emojies");
    public static final Uri deleteChatListUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/DeleteChatList");
    public static final Uri appSettingUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/AppSetting");
    /**
     * Code 66 queries chat_list exactly like ChatList; updates through it change chat_list without
     * any notification.
     */
    public static final Uri groupMamIdUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/groupMamId");
    /**
     * Code 67 is handled only by update, which compiles the selection string as a complete SQL
     * statement and runs it.
     */
    public static final Uri queryUri = Uri.parse("content://ir.melvono.baham.contentprovider.BahamContentProvider/query");
    public static boolean isBusy = false;
    public static boolean isLocked = false;

    /**
     * The integer codes registered here are what every switch in this class uses; changing a code
     * means changing the matching cases in all four row methods and the literal checks for 36, 53
     * and 64 in deleteRows.
     */
    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Messages", 10);
        // Messages/# and GroupMSG both register code 20, so a Messages URI with a numeric suffix
        // is handled as the GroupMessage table everywhere.
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Messages/#", 20);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Feed", 12);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Like", 13);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "PrivateMessage", 15);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Friend", 16);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "GroupMSG", 20);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Stickers", 22);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Ticket", 27);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "TMessage", 28);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "MyLikes", 32);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "ChanelMessage", 30);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "ChanelMessage2", 31);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "TicketAnswer", 33);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "User", 34);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "DeleteAll", 36);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "SearchOnGroup", 37);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "SearchOnPV", 38);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "SearchOnChannel", 39);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "RefreshDatabase", 47);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Story", 48);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "ChatList", 49);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "DeleteChat", 53);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "silentMessage", 54);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "chatFolder", 55);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "stickerSuggestion", 56);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "FeedNotify", 57);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "SearchHistory", 59);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Emojies", 60);
        // PinnedMessages (61) maps to pinned_messages; Changes (62) only answers queries,
        // returning SQLite's changes() count.
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "PinnedMessages", 61);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "Changes", 62);
        // Code 63 is handled only by query, where it reads the emojies table.
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "LorneLio", 63);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "DeleteChatList", 64);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "AppSetting", 65);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "groupMamId", 66);
        uriMatcher.addURI("ir.melvono.baham.contentprovider.BahamContentProvider", "query", 67);

    }

    /**
     * Builds a comma-separated string of the selection arguments, used only for log lines; a null
     * or empty array gives "", and a null element prints as "null", so {"a", null} becomes
     * "a,null".
     */
    public final String joinArgs(String[] args) {
        StringBuilder joined = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                if (joined.length() > 0) {
                    joined.append(",");
                }
                joined.append(arg);
            }
        }
        return joined.toString();
    }

    /**
     * Returns affectedRows, which only some cases set, so several branches return 0 even after
     * removing rows; result decides whether the request URI is notified at the end.
     */
    public int deleteRows(Uri uri, String selection, String[] selectionArgs) {
        boolean result;
        int uc = uriMatcher.match(uri);

        // The table name is the request path with the authority prefix stripped, so ".../Feed"
        // becomes "Feed"; it is used only for logging.
        String tableName = uri.toString().replace("content://ir.melvono.baham.contentprovider.BahamContentProvider/", "");
        Logger.log("BahamContentProviderLogger", "delete", tableName, selection);


        SQLiteDatabase db;
        // If the writable database cannot be opened because it is locked or fails, nothing is
        // deleted and 0 is returned without throwing.
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
            return 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }
        int affectedRows = 0;
        switch (uc) {
            case 10:
                // Trims New_Joke: it keeps the 2500 rows with the highest _id and every row whose
                // mylike is set, and ignores selection and args. For example, with ids 1 to 3000
                // and only id 5 liked, ids 1 to 500 except 5 are removed; the method still returns
                // 0.
                db.execSQL("Delete From New_Joke WHERE mylike is null AND _id NOT IN ( SELECT _id FROM New_Joke ORDER BY _id DESC LIMIT 0,2500)");
                affectedRows = 0;
                result = true;
                break;
            // GroupMessage deletes return their row count but never notify observers;
            // Private_Messages (15), ChannelMessage (30) and Story (48) behave the same way.
            case 20:
                affectedRows = db.delete("GroupMessage", selection, selectionArgs);
                result = false;
                break;
            case 22:
                result = true;
                db.delete("Stickers", selection, selectionArgs);
                break;
            case 27:
                result = true;
                db.delete("mTickets", selection, selectionArgs);
                break;
            case 28:
                result = true;
                db.delete("mTicket_Messages", selection, selectionArgs);
                break;
            case 30:
                result = false;
                affectedRows = db.delete("ChannelMessage", selection, selectionArgs);
                break;
            case 31:
                result = true;
                // Ignores selection; selectionArgs[0] must hold a comma-separated id list that is
                // written straight into the SQL. For example, {"3,7"} deletes channel messages of
                // every channel other than 3 and 7. Returns 0.
                db.execSQL("DELETE FROM ChannelMessage WHERE ChanelID NOT IN (" + selectionArgs[0] + ")");
                affectedRows = 0;
                break;
            case 32:
                result = true;
                db.delete("MyLikes", selection, selectionArgs);
                break;
            case 33:
                result = true;
                db.delete("SupportTicketMessage", selection, selectionArgs);
                break;
            case 34:
                result = true;
                affectedRows = db.delete("User", selection, selectionArgs);
                break;
            case 12:
                result = true;
                affectedRows = db.delete("New_Joke", selection, selectionArgs);
                break;
            case 13:
                result = true;
                db.delete("offlinelikes", selection, selectionArgs);
                break;
            case 15:
                affectedRows = db.delete("Private_Messages", selection, selectionArgs);
                result = false;
                break;
            case 16:
                result = true;
                db.delete("Friends", selection, selectionArgs);
                break;
            // The db handle opened above is not used here; the helper is closed before the file is
            // deleted. Any failure is printed and 0 is returned, and the uc != 36 check below
            // keeps this branch from notifying.
            case 36:
                try {
                    dbHelper.close();
                    getContext().deleteDatabase("jOkev3.db");
                } catch (Exception e2) {
                    e2.printStackTrace();
                    affectedRows = 0;
                }
                result = false;
                break;
            case 48:
                affectedRows = db.delete("Story", selection, selectionArgs);
                result = false;
                break;
            case 49:
                result = true;
                affectedRows = db.delete("chat_list", selection, selectionArgs);
                // With exactly [id, conversation type] the conversation's messages are removed too
                if (selectionArgs != null && selectionArgs.length == 2) {
                    String TableName = null;
                    String WhereName = null;
                    // The conversation type string is compared with the names of ConversationType
                    // values; for any other type only the chat_list rows are removed.
                    if (selectionArgs[1].equals(ConversationType.PV.toString())) {
                        TableName = "Private_Messages";
                        WhereName = "MessageOwnerID";
                    } else if (selectionArgs[1].equals(ConversationType.Group.toString())) {
                        TableName = "GroupMessage";
                        WhereName = "GroupID";
                    } else if (selectionArgs[1].equals(ConversationType.Channel.toString())) {
                        TableName = "ChannelMessage";
                        WhereName = "ChanelID";
                    }
                    if (TableName != null)
                        db.delete(TableName, WhereName + " =?", new String[]{selectionArgs[0]});
                }
                // The badge sync is scheduled after every ChatList delete, even when no row
                // matched.
                UnreadBadgeHelper.instance.scheduleSync("delete chatList");
                break;
            case 53:
                result = true;
                // Ignores selection and needs four args: [0] a comma-separated list of ids to
                // keep, [1] the c_type, [2] extra SQL appended to the chat_list filter, [3] extra
                // SQL appended to the message delete. For example, {"10,11","PV","",""} removes PV
                // chats other than 10 and 11 and then their Private_Messages rows.
                affectedRows = db.delete("chat_list", "id NOT IN (" + selectionArgs[0] + ") AND c_type = '" + selectionArgs[1] + "' " + selectionArgs[2], null);
                String TableName = null;
                String WhereName = null;
                if (selectionArgs[1].equals(ConversationType.PV.toString())) {
                    TableName = "Private_Messages";
                    WhereName = "MessageOwnerID";
                } else if (selectionArgs[1].equals(ConversationType.Group.toString())) {
                    TableName = "GroupMessage";
                    WhereName = "GroupID";
                } else if (selectionArgs[1].equals(ConversationType.Channel.toString())) {
                    TableName = "ChannelMessage";
                    WhereName = "ChanelID";
                }
                // Message rows are matched against the same kept-id list, so messages of
                // conversations that survive in chat_list are left alone.
                db.execSQL("DELETE FROM " + TableName + " WHERE " + WhereName + " NOT IN (" + selectionArgs[0] + ") " + selectionArgs[3]);
                UnreadBadgeHelper.instance.scheduleSync("deleteChat");
                break;

            // Deletes chat_list rows with an ordinary selection and, unlike ChatList, does not
            // touch any message table.
            case 64:
                result = true;
                affectedRows = db.delete("chat_list", selection, selectionArgs);
                UnreadBadgeHelper.instance.scheduleSync("deleteChatList");
                break;
            case 65:
                result = true;
                affectedRows = db.delete("AppSetting", selection, selectionArgs);
                break;
            case 56:
                result = true;
                affectedRows = db.delete("sticker_suggestion", selection, selectionArgs);
                break;
            case 59:
                result = true;
                affectedRows = db.delete("search_history", selection, selectionArgs);
                break;
            case 60:
                result = true;
                affectedRows = db.delete("emojies", selection, selectionArgs);
                break;
            case 61:
                result = true;
                affectedRows = db.delete("pinned_messages", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies the request URI unless this is DeleteAll or the branch cleared result, as the
        // GroupMessage, Private_Messages, ChannelMessage and Story deletes do.
        if (uc != 36 && result)
            getContext().getContentResolver().notifyChange(uri, null);

        // Applies only when rows were actually removed, so a DeleteChat that matches nothing
        // leaves ChatList observers untouched.
        if ((uc == 53 || uc == 64) && result && affectedRows > 0)
            getContext().getContentResolver().notifyChange(chatListUri, null);
        return affectedRows;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Neither bulkInsert nor insert sends a change notification, so callers that need
        // observers refreshed must notify the URI themselves.
        long start = System.currentTimeMillis();
        String tableName = uri.toString().replace("content://ir.melvono.baham.contentprovider.BahamContentProvider/", "");
        Logger.log("BahamContentProviderLogger", "insert", tableName, threadInfo());
        // A null or empty array is logged and returns 0 without opening the database.
        if (values == null || values.length <= 0) {
            Logger.log("BahamContentProviderLogger", "insert", tableName, "Done! - queryTime: " + (System.currentTimeMillis() - start) + "ms", "inserted item count: 0");
            return 0;
        }
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
            return 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0;
        }
        int inserted = 0;
        // All rows go into one transaction and are committed together by the single endTransaction
        // below, rather than one by one.
        db.beginTransactionNonExclusive();
        try {
            for (ContentValues cv : values) {
                long newID = insertRow(uri, cv, db);
                // Rows whose insertRow result is not positive are not counted; for example, a
                // Stickers row that already exists is updated but returns -1, so it adds nothing
                // to the count.
                if (newID <= 0) {
                    continue;
                }
                inserted++;
            }
            db.setTransactionSuccessful();
        } catch (Throwable ignored) {
        }
        // Marks the transaction successful again, so rows inserted before a failure in the loop
        // are still committed by endTransaction; if the loop already marked it, the extra call
        // throws and is ignored.
        try {
            db.setTransactionSuccessful();
        } catch (Throwable ignored) {
        }
        db.endTransaction();
        Logger.log("BahamContentProviderLogger", "insert", tableName, "Done! - queryTime: " + (System.currentTimeMillis() - start) + "ms", "inserted item count: " + inserted);
        return inserted;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert or replace, or -1 on failure; replace removes
     * any row that conflicts on a unique key and then inserts, while insert leaves the old row. It
     * may modify the caller's ContentValues.
     */
    public final long insertRow(Uri uri, ContentValues values, SQLiteDatabase db) {
        switch (uriMatcher.match(uri)) {
            case 10:
                // Passing "mylike" as the null-column hack lets an empty ContentValues still
                // insert a row, with mylike set to NULL.
                return db.insert("New_Joke", "mylike", values);
            case 13:
                return db.replace("offlinelikes", null, values);
            case 15:
                return db.insert("Private_Messages", null, values);
            case 16:
                return db.replace("Friends", null, values);
            case 20:
                return db.insert("GroupMessage", null, values);
            case 22:
                // Tries insert first; if that fails, the row with the same SID is updated with the
                // other values. SID is removed from the caller's values, and -1 is still returned,
                // so bulkInsert does not count the row.
                long id = db.insert("Stickers", null, values);
                if (id >= 1) {
                    return id;
                }
                String[] swhere = new String[1];
                swhere[0] = values.get("SID").toString();
                values.remove("SID");
                db.update("Stickers", values, "SID=?", swhere);
                return id;
            case 27:
                return db.replace("mTickets", null, values);
            case 28:
                return db.replace("mTicket_Messages", null, values);
            case 30:
                return db.insert("ChannelMessage", null, values);
            case 32:
                return db.replace("MyLikes", null, values);
            case 33:
                return db.replace("SupportTicketMessage", null, values);
            case 34:
                // If the insert fails, the row with the same _id is updated, and the update's row
                // count is returned instead of a row id; for example, an existing user gives 1.
                id = db.insert("User", null, values);
                if (id >= 1) {
                    return id;
                }
                return db.update("User", values, "_id=?", new String[]{values.get("_id").toString()});
            case 48:
                return db.replace("Story", null, values);
            case 49:
                // Insert-or-update for a chat: id and c_type are read before they are removed. On
                // a conflict the existing row is updated without overwriting unread or
                // is_chat_request, so the local unread state survives a refresh.
                id = db.insert("chat_list", null, values);
                String id_ = values.getAsString("id");
                String cType = values.getAsString("c_type");
                if (id == -1) {
                    values.remove("id");
                    values.remove("c_type");
                    values.remove("unread");
                    values.remove("is_chat_request");
                    db.update("chat_list", values, "id =? AND c_type =?", new String[]{id_, cType});
                }
                try {
                    // Runs whether the insert succeeded or not; a c_type that is not a
                    // ConversationType name makes valueOf throw, and that error is only printed.
                    UnreadBadgeHelper.instance.observeChatUnread(id_, ConversationType.valueOf(cType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return id;
            case 56:
                return db.replace("sticker_suggestion", null, values);
            case 59:
                return db.replace("search_history", null, values);
            case 60:
                return db.replace("emojies", null, values);
            case 61:
                return db.replace("pinned_messages", null, values);
            case 65:
                return db.replace("AppSetting", null, values);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * On the main thread an exception is created and printed only so that the log shows the stack
     * of the caller; the returned text goes into the provider's log lines.
     */
    public final String threadInfo() {
        boolean isUiThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isUiThread) {
            try {
                throw new Exception("This query isUiThread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "isUiThread= " + isUiThread;
    }

    @Override
    public boolean onCreate() {
        // The helper is only constructed here; the database is opened lazily by the first
        // getWritableDatabase or getReadableDatabase call in the row methods.
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported to callers.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        String tableName = uri.toString().replace("content://ir.melvono.baham.contentprovider.BahamContentProvider/", "");
        Logger.log("BahamContentProviderLogger", "delete", tableName, threadInfo(), selection, joinArgs(selectionArgs));
        // Takes no database handle itself; deleteRows opens its own and may throw
        // IllegalArgumentException for an unmatched URI.
        int result = deleteRows(uri, selection, selectionArgs);
        Logger.log("BahamContentProviderLogger", "delete", tableName, "Done! - queryTime: " + (System.currentTimeMillis() - start) + "ms");
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long start = System.currentTimeMillis();
        String tableName = uri.toString().replace("content://ir.melvono.baham.contentprovider.BahamContentProvider/", "");
        Logger.log("BahamContentProviderLogger", "insert", tableName, threadInfo());
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
            return Uri.parse("Baham/-1");
        } catch (SQLiteException e2) {
            e2.printStackTrace();
            return Uri.parse("Baham/-1");
        }
        // Unlike bulkInsert, an unmatched URI here propagates the IllegalArgumentException to the
        // caller.
        long newID = insertRow(uri, values, db);
        Logger.log("BahamContentProviderLogger", "insert", tableName, "Done! - queryTime: " + (System.currentTimeMillis() - start) + "ms");
        return Uri.parse("Baham/" + newID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long start = System.currentTimeMillis();
        String tableName = uri.toString().replace("content://ir.melvono.baham.contentprovider.BahamContentProvider/", "");
        Logger.log("BahamContentProviderLogger", "query", tableName, threadInfo(), selection, joinArgs(selectionArgs));
        Cursor result = queryRows(uri, projection, selection, selectionArgs, sortOrder);
        Logger.log("BahamContentProviderLogger", "query", tableName, "Done! - queryTime: " + (System.currentTimeMillis() - start) + "ms");
        return result;
    }

    /**
     * Cases that only set a table break out to the shared query at the end; the search, chatFolder
     * and Changes cases build and return their own cursor instead.
     */
    public Cursor queryRows(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String sql;
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 10:
                // LEFT JOINs keep every New_Joke row, with NULL MyLikes and Story columns when no
                // like or story matches.
                queryBuilder.setTables("New_Joke LEFT JOIN MyLikes ON New_Joke._id=MyLikes.PID LEFT JOIN Story ON New_Joke.story=Story.id");
                break;

            case 12:
                break;
            case 15:
                queryBuilder.setTables("Private_Messages");
                break;
            case 16:
                queryBuilder.setTables("Friends");
                break;
            case 20:
                queryBuilder.setTables("GroupMessage");
                break;
            case 22:
                queryBuilder.setTables("Stickers");
                break;
            case 27:
                queryBuilder.setTables("mTickets");
                break;
            case 28:
                queryBuilder.setTables("mTicket_Messages");
                break;
            case 30:
                queryBuilder.setTables("ChannelMessage");
                break;

            case 32:
                queryBuilder.setTables("MyLikes");
                break;

            case 33:
                queryBuilder.setTables("SupportTicketMessage");
                break;
            case 34:
                queryBuilder.setTables("User");
                break;

            case 37:
                SQLiteDatabase sqLiteDatabase;
                try {
                    sqLiteDatabase = dbHelper.getReadableDatabase();
                } catch (SQLiteDatabaseLockedException e) {
                    e.printStackTrace();
                    sqLiteDatabase = null;
                } catch (SQLiteException e2) {
                    e2.printStackTrace();
                    sqLiteDatabase = null;
                }
                // Args are [GroupID, GmOrder threshold]; the inner count gives the position of a
                // message among read messages from that point on. For example, read messages with
                // GmOrder 5, 6 and 7 and threshold 6 give position 2. The outer select returns one
                // row, or none when GroupMessage is empty.
                sql = "select (select count(*) from GroupMessage  where GroupID=? and isreaded > 0  and GmOrder >=?) as position from GroupMessage limit 1";
                if (!(sqLiteDatabase == null ||

                        sqLiteDatabase == null)) {
                    cursor = sqLiteDatabase.rawQuery(sql, new String[]{selectionArgs[0], selectionArgs[1]});
                }
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                return cursor;
            case 38:
                try {
                    sqLiteDatabase = dbHelper.getReadableDatabase();
                } catch (SQLiteDatabaseLockedException e3) {
                    e3.printStackTrace();
                    sqLiteDatabase = null;
                } catch (SQLiteException e22) {
                    e22.printStackTrace();
                    sqLiteDatabase = null;
                }
                // Same position lookup for a private conversation, keyed by MessageOwnerID and
                // JokeOrder, and it counts every message with no read filter.
                sql = "select (select count(*) from Private_Messages  where MessageOwnerID=? and JokeOrder >=?) as position from Private_Messages limit 1";
                if (!(sqLiteDatabase == null || sqLiteDatabase == null)) {
                    cursor = sqLiteDatabase.rawQuery(sql, new String[]{selectionArgs[0], selectionArgs[1]});
                }
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                return cursor;
            case 39:
                try {
                    sqLiteDatabase = dbHelper.getReadableDatabase();
                } catch (SQLiteDatabaseLockedException e4) {
                    e4.printStackTrace();
                    sqLiteDatabase = null;
                } catch (SQLiteException e222) {
                    e222.printStackTrace();
                    sqLiteDatabase = null;
                }
                // Channel variant: it skips messages whose mactive is -1 and orders them by Time.
                sql = "select (select count(*) from ChannelMessage  where ChanelID=? and mactive !=-1  and Time >=?) as position from ChannelMessage limit 1";
                if (!(sqLiteDatabase == null || sqLiteDatabase == null)) {
                    cursor = sqLiteDatabase.rawQuery(sql, new String[]{selectionArgs[0], selectionArgs[1]});
                }
                if (cursor != null) {
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                }
                return cursor;
            case 48:
                queryBuilder.setTables("Story");
                break;
            case 49:
            case 66:
                queryBuilder.setTables("chat_list");
                break;
            // The last selection argument is used as GROUP BY and the rest are bound. For example,
            // {"PV","c_type"} binds "PV" and groups by c_type, while a single-element array binds
            // nothing. This cursor gets no notification URI, and any failure returns null.
            case 55:
                queryBuilder.setTables("chat_list");
                SQLiteDatabase db;
                try {
                    db = dbHelper.getReadableDatabase();
                    String FinalQuery = "";
                    String[] dataArr = selectionArgs;
                    // The last selection argument is the GROUP BY clause, not a bound value
                    if (dataArr != null && dataArr.length > 0) {
                        FinalQuery = dataArr[dataArr.length - 1];
                        List<String> list = new ArrayList<>(Arrays.asList(dataArr));
                        list.remove(FinalQuery);
                        dataArr = list.toArray(new String[0]);
                    }
                    return queryBuilder.query(db, projection, selection, dataArr, FinalQuery, null, sortOrder);
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return null;
                }
            case 56:
                queryBuilder.setTables("sticker_suggestion");
                break;
            case 57:
                break;
            case 59:
                queryBuilder.setTables("search_history");
                break;
            case 60:
                queryBuilder.setTables("emojies");
                break;
            case 61:
                queryBuilder.setTables("pinned_messages");
                break;
            case 62:
                queryBuilder.setTables("pinned_messages");
                SQLiteDatabase sqLiteDatabase2;
                try {
                    sqLiteDatabase2 = dbHelper.getReadableDatabase();
                    // SQLite's changes() reports the rows changed by the most recent INSERT,
                    // UPDATE or DELETE on this connection; the cursor is not registered for
                    // notifications, and an error returns null.
                    return sqLiteDatabase2.rawQuery("SELECT changes() AS affected_row_count", null);
                } catch (Exception e6) {
                    e6.printStackTrace();
                    Logger.error(e6.getMessage());
                    return null;
                }
            case 63:
                TableSearchEmoji searchEmoji = TableSearchEmoji.INSTANCE;
                queryBuilder.setTables("emojies");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        try {
            // The shared path has no GROUP BY or HAVING and registers the request URI, so a later
            // notifyChange on that URI makes the cursor reload; if the query throws, the cursor is
            // normally still null and null is returned.
            cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (Exception e7) {
            e7.printStackTrace();
            Logger.error(e7.getMessage());
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        String tableName = uri.toString().replace("content://ir.melvono.baham.contentprovider.BahamContentProvider/", "");
        Logger.log("BahamContentProviderLogger", "update", tableName, threadInfo(), selection, joinArgs(selectionArgs));
        // The caller receives updateRows' count unchanged; the extra log line records how many
        // rows changed.
        int result = updateRows(uri, values, selection, selectionArgs);
        Logger.log("BahamContentProviderLogger", "update", tableName, "Done! - queryTime: " + (System.currentTimeMillis() - start) + "ms" + " updatedRows: " + result);
        return result;
    }

    /**
     * result starts true, meaning the request URI is notified; the preventNotify argument and
     * several cases turn it off.
     */
    public int updateRows(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        boolean result;
        int uc = uriMatcher.match(uri);
        int affectedRows = 0;
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
            return 0;
        } catch (SQLiteException e2) {
            e2.printStackTrace();
            return 0;
        }
        result = true;
        // A "preventNotify" argument suppresses the change notification; the last argument is then dropped
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                if (arg != null && arg.equals("preventNotify"))
                    result = false;
            }
            // The last element is dropped no matter where "preventNotify" appeared, so callers
            // must pass it last; for example, {"5","preventNotify"} binds just "5".
            if (!result) {
                String[] newArgs = new String[(selectionArgs.length - 1)];
                System.arraycopy(selectionArgs, 0, newArgs, 0, selectionArgs.length - 1);
                selectionArgs = newArgs;
            }
        }

        switch (uc) {
            case 10:
                if (db != null) {
                    affectedRows = db.update("New_Joke", values, selection, selectionArgs);
                }
                break;
            // Private_Messages, GroupMessage and ChannelMessage updates always skip notification,
            // even without preventNotify.
            case 15:
                result = false;
                affectedRows = db.update("Private_Messages", values, selection, selectionArgs);
                break;
            case 20:
                result = false;
                affectedRows = db.update("GroupMessage", values, selection, selectionArgs);
                break;
            case 22:
                affectedRows = db.update("Stickers", values, selection, selectionArgs);
                break;
            case 27:
                affectedRows = db.update("mTickets", values, selection, selectionArgs);
                break;
            case 28:
                affectedRows = db.update("mTicket_Messages", values, selection, selectionArgs);
                break;
            case 30:
                result = false;
                affectedRows = db.update("ChannelMessage", values, selection, selectionArgs);
                break;
            case 33:
                affectedRows = db.update("SupportTicketMessage", values, selection, selectionArgs);
                break;
            case 34:
                affectedRows = db.update("User", values, selection, selectionArgs);
                break;
            // Values and args are ignored; only a non-null selection triggers the close, or
            // creates the helper if it is null. It returns 0 and notifies nobody.
            case 47:

                result = false;
                affectedRows = 0;
                if (selection != null) {
                    try {
                        if (dbHelper == null) {
                            dbHelper = new DatabaseHelper(getContext());
                        } else {
                            dbHelper.close();
                        }

                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }

                break;
            case 48:
                affectedRows = db.update("Story", values, selection, selectionArgs);
                break;
            // ChatList observers are notified only when at least one row changed and preventNotify
            // was not passed.
            case 49:
                affectedRows = db.update("chat_list", values, selection, selectionArgs);
                if (affectedRows <= 0) {
                    result = false;
                }
                break;
            // Updates New_Joke like code 10 but never notifies, the quiet counterpart of the
            // Messages update.
            case 54:
                result = false;
                if (db != null) {
                    affectedRows = db.update("New_Joke", values, selection, selectionArgs);
                }
                break;
            case 60:
                affectedRows = db.update("emojies", values, selection, selectionArgs);
                break;
            case 65:
                affectedRows = db.update("AppSetting", values, selection, selectionArgs);
                break;
            // Writes chat_list exactly like ChatList but never notifies, so ChatList observers do
            // not reload.
            case 66:
                result = false;
                affectedRows = db.update("chat_list", values, selection, selectionArgs);
                break;
            // The selection must be a complete UPDATE or DELETE statement, and values and
            // selectionArgs are not used; executeUpdateDelete returns the number of rows it
            // affected, and the finally block closes the statement even when it throws.
            case 67:
                result = false;
                SQLiteStatement statement = db.compileStatement(selection);
                try {
                    affectedRows = statement.executeUpdateDelete();
                } finally {
                    statement.close();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The change notification is sent only after the write has returned, so observers that
        // reload read the new data.
        if (result) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return affectedRows;
    }
}
