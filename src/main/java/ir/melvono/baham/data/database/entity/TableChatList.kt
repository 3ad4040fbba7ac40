/*
 * Defines the SQLite chat_list table and the upgrade path that brings older databases to its
 * current shape. onCreate builds the table from the column constants. On every upgrade, onUpgrade
 * adds the later columns one ALTER at a time and catches the error SQLite raises when a column
 * already exists. For databases at or below set versions it also classifies private chats as
 * requests and rebuilds the list from the old channel, group and user tables. That rebuild copies
 * rows first, then fills the last-message fields from the message tables. A pinned private row for
 * the current user is inserted through the content provider.
 */
package ir.melvono.baham.data.database.entity

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.util.Log
import app.database.DatabaseHelper
import app.helpers.UserSession
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application
import java.util.Locale

class TableChatList {
    companion object {
        /**
         * Other code builds queries from these constants, so renaming a value changes the SQL name
         * everywhere. Existing databases keep the old name unless onUpgrade migrates it.
         */
        const val TABLE_NAME = "chat_list"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_IMAGE = "image"
        const val COLUMN_OWNER_ID = "owner_id"
        const val COLUMN_OWNER_NAME = "owner_name"
        const val COLUMN_CHAT_TYPE = "c_type"
        const val COLUMN_TYPE = "type"
        const val COLUMN_PUBLIC = "public"
        const val COLUMN_PIN = "pin"
        const val COLUMN_MOOD = "mood"
        const val COLUMN_UNREAD = "unread"
        const val COLUMN_LAST_MESSAGE_ID = "lm_id"
        const val COLUMN_LAST_MESSAGE_TEXT = "lm_text"
        const val COLUMN_LAST_MESSAGE_ATTR = "lm_message_attrs"
        const val COLUMN_LAST_MESSAGE_TIME = "lm_time"
        const val COLUMN_LAST_MESSAGE_MEDIA = "lm_media"
        const val COLUMN_LAST_MESSAGE_DELIVER = "lm_deliver"
        const val COLUMN_LAST_MESSAGE_OWNER_NAME = "lm_owner_name"
        const val COLUMN_LAST_MESSAGE_OWNER_ID = "lm_owner_id"
        const val COLUMN_FIRST_MID = "first_mid"
        const val COLUMN_MUTE = "mute"
        const val COLUMN_FOLDER = "folder"
        const val COLUMN_FILE_TYPE = "file_type"
        const val COLUMN_REACTION = "reaction"
        const val COLUMN_IS_DELETED = "isDeleted"
        /**
         * Defaults to 0. calculateChatRequestsAndUpdateChatList writes 1 or 2, and
         * UNREAD_BADGE_VISIBLE_WHERE hides rows holding 1.
         */
        const val COLUMN_IS_CHAT_REQUEST = "is_chat_request"
        const val COLUMN_BLOCK_STATE = "block_state"
        const val COLUMN_LAST_MAM_ID = "mam_id"
        const val COLUMN_FIRST_MAM_ID = "first_mam_id"

        /** The columns the channel and group moves fill, in the order they select them. */
        private const val MOVED_COLUMNS = " ($COLUMN_ID, $COLUMN_NAME, $COLUMN_IMAGE, $COLUMN_OWNER_ID, $COLUMN_OWNER_NAME, " +
                "$COLUMN_CHAT_TYPE, $COLUMN_TYPE, $COLUMN_PUBLIC, $COLUMN_PIN, $COLUMN_MOOD, $COLUMN_UNREAD, $COLUMN_LAST_MESSAGE_ID, " +
                "$COLUMN_LAST_MESSAGE_TEXT, $COLUMN_LAST_MESSAGE_TIME, $COLUMN_LAST_MESSAGE_MEDIA, $COLUMN_LAST_MESSAGE_OWNER_NAME, " +
                "$COLUMN_LAST_MESSAGE_OWNER_ID, $COLUMN_FIRST_MID, $COLUMN_MUTE) "

        /** Pin value that marks a support chat. */
        const val PIN_SUPPORT = 2

        /** Filter for unread badge counts: excludes pending chat requests and support-pinned chats. */
        const val UNREAD_BADGE_VISIBLE_WHERE =
            "($COLUMN_IS_CHAT_REQUEST IS NULL OR $COLUMN_IS_CHAT_REQUEST != 1) AND ($COLUMN_PIN IS NULL OR $COLUMN_PIN != $PIN_SUPPORT)"

        /**
         * The primary key is the pair of id and chat type, so the same numeric id may appear once
         * per conversation type. The INSERT ... SELECT statements in the move helpers name the
         * columns they fill.
         */
        private const val CREATE_TABLE_QUERY = (
                "create table $TABLE_NAME( \n" +
                        "            $COLUMN_ID integer , \n" +
                        "            $COLUMN_NAME text ,\n" +
                        "            $COLUMN_IMAGE text ,\n" +
                        "            $COLUMN_OWNER_ID integer ,\n" +
                        "            $COLUMN_OWNER_NAME text ,\n" +
                        "            $COLUMN_CHAT_TYPE text , \n" +
                        "            $COLUMN_TYPE text  , \n" +
                        "            $COLUMN_PUBLIC text  ,\n" +
                        "            $COLUMN_PIN integer default 0,\n" +
                        "            $COLUMN_MOOD text ,\n" +
                        "            $COLUMN_UNREAD integer default 0,\n" +
                        "            $COLUMN_LAST_MESSAGE_ID integer ,\n" +
                        "            $COLUMN_LAST_MESSAGE_TEXT text ,\n" +
                        "            $COLUMN_LAST_MESSAGE_ATTR text ,\n" +
                        "            $COLUMN_LAST_MESSAGE_TIME integer ,\n" +
                        "            $COLUMN_LAST_MESSAGE_MEDIA text ,\n" +
                        "            $COLUMN_LAST_MESSAGE_OWNER_NAME text ,\n" +
                        "            $COLUMN_LAST_MESSAGE_OWNER_ID integer ,\n" +
                        "            $COLUMN_FIRST_MID integer ,\n" +
                        "            $COLUMN_MUTE integer default 0,\n" +
                        "            $COLUMN_FOLDER text ,\n" +
                        "            $COLUMN_LAST_MESSAGE_DELIVER integer,\n" +
                        "            $COLUMN_FILE_TYPE VARCHAR,\n" +
                        "            $COLUMN_REACTION text,\n" +
                        "            $COLUMN_IS_DELETED integer default 0,\n" +
                        "            $COLUMN_IS_CHAT_REQUEST integer not null default 0,\n" +
                        "            $COLUMN_BLOCK_STATE integer not null default 0,\n" +
                        "            $COLUMN_LAST_MAM_ID text ,\n" +
                        "            $COLUMN_FIRST_MAM_ID text ,\n" +
                        "            PRIMARY KEY ($COLUMN_ID, $COLUMN_CHAT_TYPE));"
                )

        /**
         * Counts Private_Messages rows that match both MessageType and MessageOwnerID, passed as
         * bound arguments. COUNT(*) always yields one row, so 0 stays only if moveToFirst fails.
         * cursor.use closes the cursor even if reading throws.
         */
        private fun getChatCount(database: SQLiteDatabase, ownerId: String, jokeType: String): Int {
            var count = 0
            val query = "SELECT COUNT(*)\n" +
                    "FROM Private_Messages\n" +
                    "WHERE MessageType = ? AND MessageOwnerID = ?"

            val cursor: Cursor = database.rawQuery(query, arrayOf(jokeType, ownerId))

            cursor.use {
                if (it.moveToFirst()) {
                    count = it.getInt(0)
                }
            }

            return count
        }

        /**
         * Runs three SQL passes over Private_Messages grouped by MessageOwnerID, each in its own
         * try, so a failing pass does not stop the next one. SUM(MessageType = 4) counts matching
         * rows because SQLite evaluates a comparison to 1 or 0. Step 2 runs after step 1, so its
         * rewrite of type 4 rows cannot change which chats step 1 matched. Progress is reported as
         * 20, 40, 60 and 80 around the passes.
         */
        private fun calculateChatRequestsAndUpdateChatList(database: SQLiteDatabase) {
            // -----------------------------------------------------------------------------
            // STEP 1:
            // Mark chats as chat requests (is_chat_request = 1)
            // Condition:
            //   - Chat has at least one message of type 4
            //   - Chat has NO message of type 2
            // -----------------------------------------------------------------------------
            DatabaseHelper.setProgress(20)
            try {
                // Example: an owner whose messages have types 4, 4 and 1 gives sums 2 and 0, so
                // its chat gets is_chat_request 1. An owner with types 4 and 2 is left to step 2.
                database.execSQL("UPDATE $TABLE_NAME SET $COLUMN_IS_CHAT_REQUEST = 1 WHERE  $COLUMN_ID IN (     SELECT MessageOwnerID     FROM Private_Messages     GROUP BY MessageOwnerID     HAVING SUM(MessageType = 4) > 0 AND SUM(MessageType = 2) =  0 );")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // -----------------------------------------------------------------------------
            // STEP 2:
            // If a chat has BOTH type 4 and type 2 messages, turn its type 4 messages
            // into type 1 with MessageDeliver = 2.
            // -----------------------------------------------------------------------------
            DatabaseHelper.setProgress(40)
            try {
                // Example: an owner with types 4, 2 and 4 has both type 4 rows rewritten to type 1
                // with MessageDeliver 2. Its type 2 row is untouched.
                database.execSQL("UPDATE Private_Messages SET MessageType = 1,MessageDeliver = 2 WHERE MessageType = 4   AND MessageOwnerID IN (     SELECT MessageOwnerID     FROM Private_Messages     GROUP BY MessageOwnerID     HAVING SUM(MessageType = 4) > 0 AND SUM(MessageType = 2) > 0);")

            } catch (e: Exception) {
                e.printStackTrace()

            }


            // -----------------------------------------------------------------------------
            // STEP 3:
            // Set is_chat_request = 2 for chats whose messages all have mType = 1
            // -----------------------------------------------------------------------------
            DatabaseHelper.setProgress(60)
            try {
                // This pass reads mType, not MessageType, so an owner matched by step 1 can also
                // match here and have its 1 overwritten with 2.
                database.execSQL("UPDATE chat_list SET is_chat_request = 2 WHERE id IN (   SELECT MessageOwnerID   FROM Private_Messages   GROUP BY MessageOwnerID   HAVING MIN(mType) = 1 AND MAX(mType) = 1 );")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DatabaseHelper.setProgress(80)
        }

        /**
         * Creates the table in its current shape. SQLite throws if the table already exists, and
         * onUpgrade catches that when it calls this for old versions.
         */
        fun onCreate(database: SQLiteDatabase) {
            database.execSQL(CREATE_TABLE_QUERY)
        }

        /**
         * Every step below runs on each upgrade, whatever the versions. Once a column exists, its
         * ALTER fails with a duplicate-column error that is caught and printed. The
         * is_chat_request column is added before the request pass reads and writes it.
         */
        fun onUpgrade(
            database: SQLiteDatabase,
            oldVersion: Int,
            newVersion: Int,
        ) {
            try {
                database.execSQL("""ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_FIRST_MAM_ID text""")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                database.execSQL("""ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_LAST_MAM_ID text""")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // SQLite accepts NOT NULL in ALTER TABLE ADD COLUMN only with a non-null default,
                // so existing rows get 0.
                database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_BLOCK_STATE integer not null DEFAULT 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // Unlike CREATE_TABLE_QUERY, this ALTER has no NOT NULL, so upgraded databases can
                // hold null here. UNREAD_BADGE_VISIBLE_WHERE therefore also checks IS NULL.
                database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_IS_CHAT_REQUEST integer DEFAULT 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Example: a database upgraded from 1178 runs the request pass, while one from 1179
            // skips it.
            if (oldVersion <= 1178)
                try {
                    calculateChatRequestsAndUpdateChatList(database)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            try {
                database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_LAST_MESSAGE_ATTR text")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_REACTION text")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_FILE_TYPE VARCHAR")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Very old databases had separate channel, group and user tables. The table is created
            // first, then filled; the user step deletes only the private chat rows before
            // inserting private chats, so the moved channels and groups stay.
            if (oldVersion <= 1042) {
                try {
                    // If the table already exists, the create throws and is caught, so the moves
                    // below still run into the existing table.
                    onCreate(database)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                moveAndDropChannelsTable(database)
                moveAndDropGroupsTable(database)
                insertPvListAndDropUserTable(database)
            }

            if (oldVersion <= 1048)
                try {
                    // Added as text here, whereas CREATE_TABLE_QUERY declares it integer. For a
                    // database at 1042 or lower the column already exists from onCreate, so this
                    // ALTER fails into the catch.
                    val LM_DELIVER_ALTER_QUERY =
                        String.format(
                            Locale.US,
                            "ALTER TABLE %s ADD COLUMN %s text",
                            TABLE_NAME,
                            COLUMN_LAST_MESSAGE_DELIVER,
                        )
                    database.execSQL(LM_DELIVER_ALTER_QUERY)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            // Keyed on newVersion, so it runs on every upgrade to 1096 or later, not once. The row
            // goes through the content provider rather than through the database handed in.
            if (newVersion >= 1096)
                insertPvMessageListSavedMessage()

            try {
                database.execSQL("ALTER TABLE $TABLE_NAME ADD COLUMN $COLUMN_IS_DELETED integer default 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                // Runs last on every upgrade and removes any row with id 0, including rows the
                // moves above may have inserted.
                database.execSQL("DELETE FROM $TABLE_NAME WHERE $COLUMN_ID = 0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns a cursor over every chat_list row, left-joined to one message row per chat. That
         * row comes from messageTableName, ordered by colTime ascending and then grouped by
         * colChatId. Chats with no messages still appear, with null message columns. The unread
         * column is a correlated count of that chat's messages whose coloUnRead equals 1. The
         * projection names c_type and chat_list.id literally, so chatListTableName must be
         * chat_list for the query to resolve. Rows of every chat type come back, so callers filter
         * on c_type.
         */
        private fun getLastMessages(
            db: SQLiteDatabase,
            chatListTableName: String,
            messageTableName: String,
            colId: String,
            colMId: String,
            colPic: String,
            colText: String,
            colTime: String,
            colMOwnerName: String,
            colMOwnerId: String,
            coloUnRead: String,
            colChatId: String,
        ): Cursor {
            val queryBuilder = SQLiteQueryBuilder()
            queryBuilder.tables = chatListTableName + " LEFT JOIN (SELECT * FROM(SELECT * FROM " + messageTableName + " order by " + colTime + " asc) GROUP by " + colChatId + ") on " + colChatId + " = " + "$chatListTableName.$colId"
            return queryBuilder.query(
                db,
                arrayOf(
                    colId,
                    "c_type",
                    colMId,
                    colPic,
                    colText,
                    colMOwnerId,
                    colTime,
                    colMOwnerName,
                    "(select count(*) from $messageTableName where $coloUnRead =1 and chat_list.id =$colChatId) as unread",
                ),
                null,
                null,
                null,
                null,
                null,
            )
        }

        /**
         * Copies each Groups row into chat_list as c_type Group, fills unread and last-message
         * fields from GroupMessage, then drops Groups. Each phase has its own try, so the drop
         * runs whether or not the earlier phases succeeded.
         */
        private fun moveAndDropGroupsTable(db: SQLiteDatabase) {
            // By position against MOVED_COLUMNS: pin and mute get 0. owner_name, mood, unread,
            // first_mid and every last-message column get an empty string until the loop below
            // fills some of them.
            try {
                // The selected values line up with the columns named here.
                db.execSQL(
                    "INSERT INTO " + TABLE_NAME + MOVED_COLUMNS +
                            "select _id, GroupName, PicURL, OwnerID, '' , '" + ConversationType.Group + "', Type, Public," +
                            "0,'','','', '', '' , '', " +
                            "'' , '' , '', 0" +
                            " from Groups",
                )
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            try {
                val cursor =
                    getLastMessages(db, TABLE_NAME, "GroupMessage", COLUMN_ID, "_id", "Pic", "Text", "GmOrder", "OwnerName", "OwnerID", "isreaded", "GroupID")

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            val rowCType = cursor.getString(cursor.getColumnIndexOrThrow("c_type"))
                            // getLastMessages also returns channel and private rows, and only
                            // group rows are updated here.
                            if (rowCType == ConversationType.Group.toString()) {
                                val cv = ContentValues()
                                cv.put(COLUMN_UNREAD, cursor.getString(cursor.getColumnIndexOrThrow("unread")))
                                cv.put(COLUMN_LAST_MESSAGE_ID, cursor.getString(cursor.getColumnIndexOrThrow("_id")))
                                cv.put(COLUMN_LAST_MESSAGE_TEXT, cursor.getString(cursor.getColumnIndexOrThrow("Text")))
                                cv.put(COLUMN_LAST_MESSAGE_TIME, cursor.getString(cursor.getColumnIndexOrThrow("GmOrder")))
                                cv.put(COLUMN_LAST_MESSAGE_MEDIA, cursor.getString(cursor.getColumnIndexOrThrow("Pic")))
                                cv.put(COLUMN_LAST_MESSAGE_OWNER_NAME, cursor.getString(cursor.getColumnIndexOrThrow("OwnerName")))
                                cv.put(COLUMN_LAST_MESSAGE_OWNER_ID, cursor.getString(cursor.getColumnIndexOrThrow("OwnerID")))
                                db.update(TABLE_NAME, cv, "$COLUMN_ID = ? ", arrayOf(cursor.getString(cursor.getColumnIndexOrThrow("id"))))
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            try {
                db.execSQL("DROP TABLE Groups")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Runs the same three phases as the group move, reading Chanels and ChannelMessage. Here
         * public is an empty string and first_mid takes FirstMID, as counted against
         * MOVED_COLUMNS.
         */
        private fun moveAndDropChannelsTable(db: SQLiteDatabase) {
            try {
                db.execSQL(
                    "INSERT INTO " + TABLE_NAME + MOVED_COLUMNS +
                            "select _id, Name, PicURL, OwnerID, '' , '" + ConversationType.Channel + "', Type,'',0," +
                            "'','','', '', '' , '', " +
                            "'' , '' , FirstMID, 0" +
                            " from Chanels",
                )
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            try {
                val cursor =
                    getLastMessages(db, TABLE_NAME, "ChannelMessage", COLUMN_ID, "_id", "Pic", "Text", "Time", "OwnerName", "OwnerID", "isreaded", "ChanelID")

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (cursor.getString(cursor.getColumnIndexOrThrow("c_type")) == ConversationType.Channel.toString()) {
                                val cv = ContentValues()
                                cv.put(COLUMN_UNREAD, cursor.getString(cursor.getColumnIndexOrThrow("unread")))
                                cv.put(COLUMN_LAST_MESSAGE_ID, cursor.getString(cursor.getColumnIndexOrThrow("_id")))
                                cv.put(COLUMN_LAST_MESSAGE_TEXT, cursor.getString(cursor.getColumnIndexOrThrow("Text")))
                                cv.put(COLUMN_LAST_MESSAGE_TIME, cursor.getString(cursor.getColumnIndexOrThrow("Time")))
                                cv.put(COLUMN_LAST_MESSAGE_MEDIA, cursor.getString(cursor.getColumnIndexOrThrow("Pic")))
                                cv.put(COLUMN_LAST_MESSAGE_OWNER_NAME, cursor.getString(cursor.getColumnIndexOrThrow("OwnerName")))
                                cv.put(COLUMN_LAST_MESSAGE_OWNER_ID, cursor.getString(cursor.getColumnIndexOrThrow("OwnerID")))
                                db.update(TABLE_NAME, cv, "$COLUMN_ID = ? ", arrayOf(cursor.getString(cursor.getColumnIndexOrThrow("id"))))
                            }
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            try {
                db.execSQL("DROP TABLE Chanels")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Rebuilds the private chats from Private_Messages joined to User, one chat per
         * MessageOwnerID, then drops User.
         */
        private fun insertPvListAndDropUserTable(db: SQLiteDatabase) {
            // Empties the chat list's private chats before inserting them; any failure is ignored
            // silently.
            try {
                db.delete(TABLE_NAME, "$COLUMN_CHAT_TYPE = ?", arrayOf(ConversationType.PV.toString()))
            } catch (e: Exception) {
            }

            try {
                val queryBuilder = SQLiteQueryBuilder()
                // The GROUP BY is carried in the tables string, which SQLiteQueryBuilder places
                // right after FROM, so the query yields one row per MessageOwnerID. Columns
                // outside the SUM come from one row of each group. Pin and mood come from the
                // joined User row.
                queryBuilder.tables = "Private_Messages LEFT JOIN User ON MessageOwnerID=User._id GROUP BY MessageOwnerID"

                val cursor =
                    queryBuilder.query(
                        db,
                        arrayOf(
                            "Private_Messages" + "._id",
                            "MessageOwnerName",
                            "MessageOwnerID",
                            "MessageOwnerPic",
                            "MessagePic",
                            "MessageText",
                            "MessageTime",
                            "pin",
                            "mood",
                            "SUM(CASE WHEN status = '1' THEN 1 ELSE 0 END) as unread",
                        ),
                        null,
                        null,
                        null,
                        null,
                        null,
                    )

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            val cv = ContentValues()
                            // id and owner_id both take MessageOwnerID, and name and owner_name
                            // both take MessageOwnerName.
                            cv.put(COLUMN_ID, cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerID")))
                            cv.put(COLUMN_NAME, cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerName")))
                            cv.put(COLUMN_IMAGE, cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerPic")))
                            cv.put(COLUMN_OWNER_ID, cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerID")))
                            cv.put(COLUMN_OWNER_NAME, cursor.getString(cursor.getColumnIndexOrThrow("MessageOwnerName")))
                            cv.put(COLUMN_CHAT_TYPE, ConversationType.PV.toString())
                            cv.put(COLUMN_TYPE, "")
                            cv.put(COLUMN_PUBLIC, "")
                            var pin: String? = cursor.getString(cursor.getColumnIndexOrThrow("pin"))
                            // A missing or empty pin becomes 0, matching the column default.
                            if (pin == null || pin.isEmpty())
                                pin = "0"
                            cv.put(COLUMN_PIN, pin)
                            cv.put(COLUMN_MOOD, cursor.getString(cursor.getColumnIndexOrThrow("mood")))
                            cv.put(COLUMN_UNREAD, cursor.getString(cursor.getColumnIndexOrThrow("unread")))
                            cv.put(COLUMN_LAST_MESSAGE_ID, cursor.getString(cursor.getColumnIndexOrThrow("_id")))
                            cv.put(COLUMN_LAST_MESSAGE_TEXT, cursor.getString(cursor.getColumnIndexOrThrow("MessageText")))
                            cv.put(COLUMN_LAST_MESSAGE_TIME, cursor.getString(cursor.getColumnIndexOrThrow("MessageTime")))
                            cv.put(COLUMN_LAST_MESSAGE_MEDIA, cursor.getString(cursor.getColumnIndexOrThrow("MessagePic")))
                            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                            // conflict. A duplicate (id, c_type) pair is therefore skipped without
                            // reaching the catch, and the loop continues.
                            db.insert(TABLE_NAME, null, cv)
                        } while (cursor.moveToNext())
                    }
                    cursor.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // Runs whether or not the copy above succeeded.
                db.execSQL("DROP TABLE User")
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }

        /**
         * Adds a pinned private chat whose id is the signed-in user's own id, inserted at
         * chatListUri through the content resolver. Nothing happens unless userIdValue is
         * positive. Any exception is only logged under the TAGDB tag.
         */
        fun insertPvMessageListSavedMessage() {

            Log.d("TAGDB", "insertPvMessageListSavedMessage userId: " + UserSession.userId)

            try {
                if (UserSession.userIdValue > 0) {
                    val context = Application.getContext()
                    val cv = ContentValues()
                    cv.put(COLUMN_ID, UserSession.userId)
                    // A fixed display name, also written to owner_name below.
                    cv.put(COLUMN_NAME, "پیام های ذخیره شده")
                    cv.put(COLUMN_IMAGE, "")
                    cv.put(COLUMN_OWNER_ID, 0)
                    cv.put(COLUMN_OWNER_NAME, "پیام های ذخیره شده")
                    cv.put(COLUMN_CHAT_TYPE, ConversationType.PV.toString())
                    cv.put(COLUMN_TYPE, "")
                    cv.put(COLUMN_PUBLIC, "")
                    // Pin 1 rather than PIN_SUPPORT (2), so UNREAD_BADGE_VISIBLE_WHERE keeps this
                    // row.
                    cv.put(COLUMN_PIN, "1")
                    cv.put(COLUMN_MOOD, "")
                    cv.put(COLUMN_UNREAD.toString(), "0")
                    cv.put(COLUMN_LAST_MESSAGE_ID, "")
                    cv.put(COLUMN_LAST_MESSAGE_TEXT, "")
                    // Stamped with the current time in milliseconds since the epoch.
                    cv.put(COLUMN_LAST_MESSAGE_TIME, System.currentTimeMillis())
                    cv.put(COLUMN_LAST_MESSAGE_MEDIA, "")

                    context.contentResolver.insert(BahamContentProvider.chatListUri, cv)
                }
            } catch (e: Exception) {
                Log.d("TAGDB", "insertPvMessageListSavedMessage: error " + e.message)
            }
        }

    }
}
