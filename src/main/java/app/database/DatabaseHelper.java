/*
 * Builds and migrates the app's main SQLite database through SQLiteOpenHelper, whose
 * stored-version check decides which callback runs when the file is opened. onCreate lays down
 * every table and the two indexes from scratch, partly through the entity classes' own onCreate
 * methods. onUpgrade runs an old-data migration and then a long, version-independent list of
 * ALTER, CREATE and DROP statements, each guarded by a try so that statements already applied fail
 * quietly and the rest carry on. Public static upgrading and progress values are set around the
 * upgrade, and each progress change posts PROGRESS_EVENT on the EventBus. onDowngrade lets the
 * file open instead of failing, shows an alert and deletes a file under the database path.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import app.notification.seen.MigrateOldDatabaseUseCase;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.entity.TableAppSetting;
import ir.melvono.baham.data.database.entity.TableChanelMessage;
import ir.melvono.baham.data.database.entity.TableChatList;
import ir.melvono.baham.data.database.entity.TableEmojies;
import ir.melvono.baham.data.database.entity.TableSearchHistory;
import ir.melvono.baham.data.database.entity.TableStickerSuggestion;
import ir.melvono.baham.data.database.entity.TableStory;
import ir.melvono.baham.data.database.entity.TableTicketAnswer;
import ir.melvono.baham.data.database.entity.TableUser;
import ir.melvono.baham.enums.ToastType;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.util.Application;
import ir.melvono.baham.util.Public_Data;

import java.io.File;
import java.util.Locale;

import events.EventBus;

import app.helpers.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * CREATE INDEX without IF NOT EXISTS throws when the index already exists, which is why
     * onUpgrade wraps its reuse of these strings in try blocks. Table and column names are fixed
     * literals, so the format call always yields the same text.
     */
    public static final String indexGroupIdSql = String.format("CREATE INDEX index_GroupID ON %s (%s);", "GroupMessage", "GroupID");
    public static final String indexStatusSql = String.format("CREATE INDEX index_Status ON %s (%s);", "Private_Messages", "Status");

    /**
     * Public static state shared by every instance; in this class it is true only while
     * onUpgrade's task runs, and neither onCreate nor onDowngrade touches it.
     */
    public static boolean upgrading = false;

    /**
     * Last reported upgrade progress as a percentage; this class sets it only to 0 when an upgrade
     * starts and 100 when it ends, with no values in between.
     */
    public static int progress = 0;

    /**
     * Stores the value before posting the event, so a listener reading progress when the event
     * arrives sees the new number. The event is posted with only its type constant, so receivers
     * must read the value from this static field.
     */
    public static void setProgress(int progress) {
        DatabaseHelper.progress = progress;
        EventBus.getInstance().postEvent(EventBus.PROGRESS_EVENT);
    }

    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares 1186 with the version stored in the file: no stored version
        // runs onCreate, a lower one runs onUpgrade, a higher one runs onDowngrade. Raising this
        // number is what makes installed copies go through onUpgrade.
        super(context, "jOkev3.db", null, 1186);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the transaction SQLiteOpenHelper opens for a new file; unlike onUpgrade,
        // nothing here is guarded, so any statement that throws aborts the whole creation.
        TableStickerSuggestion.INSTANCE.onCreate(db);
        // The key is the pair (_id, PostType), so the same _id may appear once per PostType: rows
        // (5, 1) and (5, 2) can coexist, a second (5, 1) cannot.
        db.execSQL("create table New_Joke( _id integer , MessageText text ,MessageTime integer ,MessageOwnerID integer ,MessageOwnerName text ,MessageOwnerPic text ,MessageLikeCount integer ,MessageCommentCount integer ,MessagePic text ,MessageStatus integer ,MessageType integer ,mylike integer ,MessageVideo text ,medialist text ,mlocaltime integer ,mfeature integer ,PostType integer ,Spnsers text ,location text ,poll text ,span text ,ViewRepport text ,story text ,content_uri text ,version integer ,Extra_Data text ,sponsors_Count varchar ,sponsored varchar ,attrs text , PRIMARY KEY (_id,PostType) );");
        db.execSQL("create table offlinelikes( _id integer PRIMARY KEY ,LikeStatus integer ,Reported integer );");
        // No primary key, so duplicate rows for the same _id and owner are accepted.
        db.execSQL("create table likes( _id integer ,MessageOwnerID integer ,MessageOwnerName text ,MessageOwnerPic text );");
        db.execSQL("create table Private_Messages( _id integer PRIMARY KEY , MessageText text ,MessagePic text ,MessageTime integer ,MessageOwnerID integer ,MessageOwnerName text ,FSize text ,FTitle text ,FLenght integer ,URL text ,MessageOwnerPic text ,Status integer ,MessageDeliver integer ,MessageType integer ,JokeOrder integer ,JokeSticker text ,ScreenShot text ,Extra_Data text ,MRealURl text ,Content text ,content_uri text ,mType integer DEFAULT 0 ,StanzaID text ,reactionSeen integer ,reaction text ,MessageExpire integer ,attrs text ,is_request_chat_message integer DEFAULT 0);");
        db.execSQL("create table Friends( _id integer PRIMARY KEY , FriendName text ,FriendPic text ,FriendStatus integer );");
        db.execSQL("create table GroupMessage( _id integer PRIMARY KEY , GroupID text ,Text text ,Pic text ,FTitle text ,FSize text ,FLenght text ,Video text ,OwnerID integer ,isDelivered integer  ,OwnerName text ,StanzaID text , OwnerPic text ,Time integer ,ScreenShot text ,Extra_Data text ,MRealURl text ,isreaded integer ,GSticker text ,content_uri text ,GmOrder integer ,attrs text ,reaction text);");
        db.execSQL("create table Stickers( SID integer PRIMARY KEY , SCount text , SActive integer , SSpecial text , SSort integer );");
        db.execSQL("create table mTickets( _id integer PRIMARY KEY , msubject text , Type integer ,Time text ,mStatus integer );");
        db.execSQL("create table mTicket_Messages( _id integer PRIMARY KEY , TicketID integer , UserID integer , Username text , ProfilePic text , mText text , Mimages text ,MTime text );");
        db.execSQL("create table MyLikes( PID integer PRIMARY KEY ,TL integer);");
        TableChanelMessage.onCreate(db);
        TableAppSetting.onCreate(db);
        TableTicketAnswer.onCreate(db);
        TableUser.onCreate(db);
        TableChatList.Companion.onCreate(db);
        // The indexes must come after GroupMessage and Private_Messages are created, since CREATE
        // INDEX fails on a missing table.
        db.execSQL(indexGroupIdSql);
        db.execSQL(indexStatusSql);
        TableStory.onCreate(db);
        TableSearchHistory.INSTANCE.onCreate(db);
        TableEmojies.Companion.onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws when the stored
        // version is higher than the requested one; here opening continues and the helper records
        // the new version once this returns.
        Logger.log("BahamDatabaseHelper -> onDowngrade, oldVersion: " + i + " | newVersion: " + i1);

        try {
            Context context = Application.getInstance().getApplicationContext();
            // The callback gets no Context, so the application context is fetched; any failure in
            // the alert or the delete below is swallowed by the empty catch.
            mToast.ShowToast(context, ToastType.Alert, context.getString(R.string.DownGradeVersionMessage));

            /**
             * Delete user database
             */
            File databaseFile = new File(Environment.getDataDirectory(), Public_Data.databasePath + "db.bzip");

            // The file is db.bzip under the data directory plus Public_Data.databasePath; the
            // boolean returned by delete is ignored.
            if (databaseFile.exists())
                databaseFile.delete();

        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Apart from the migration and the New_Joke rebuild, no step checks oldVersion, so every
        // upgrade attempts the full list; statements whose column, table or index already exists
        // throw and are swallowed, which is what lets them run again harmlessly.
        Logger.log("BahamDatabaseHelper -> onUpgrade, oldVersion: " + oldVersion + " | newVersion: " + newVersion);

        // Set progress flag and event
        upgrading = true;
        // upgrading is set before the event is posted, so a listener reacting to progress 0
        // already sees upgrading as true.
        setProgress(0);

        // The work runs before onUpgrade returns, so the helper hands out db only after these
        // statements have finished and the new version is committed with them.
        Runnable upgradeTask = () -> {

            /**
             * Migrate old database
             */
            try {
                // Runs before any schema change below; a failure is only logged and the remaining
                // steps still run.
                new MigrateOldDatabaseUseCase(db)
                        .createFlow()
                        .execute();
            } catch (Exception e) {
                Logger.log("BahamDatabaseHelper -> onUpgrade migration failed: " + e);
            }

            try {
                // SQLite rejects adding a column that already exists, and the empty catch swallows
                // that error. DEFAULT 0 gives rows already in the table 0 rather than NULL for the
                // new column.
                db.execSQL("ALTER TABLE Private_Messages ADD COLUMN is_request_chat_message integer DEFAULT 0");
            } catch (Exception e) {
            } //Alter

            try {
                db.execSQL("ALTER TABLE GroupMessage ADD COLUMN StanzaID text");
            } catch (Exception e) {
            } //Alter
            try {
                // The entity class receives both versions and decides from them what to change in
                // its own table.
                TableEmojies.Companion.onUpgrade(db, oldVersion, newVersion);
            } catch (Exception e) {
            }
            // This outer try only catches something escaping the inner ones, so that the flag
            // reset and final event after it still run.
            try {
                try {
                    db.execSQL("ALTER TABLE New_Joke ADD COLUMN attrs text");
                } catch (Exception e) {
                    // Steps that print instead of staying silent also print a trace on every
                    // upgrade where the column already exists.
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE ChannelMessage ADD COLUMN attrs text");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN attrs text");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN attrs text");
                } catch (Exception e) {
                }
                try {
                    // Creation is attempted on every upgrade; if it throws, the trace is printed
                    // and onUpgrade below still runs in its own try.
                    TableSearchHistory.INSTANCE.onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    TableSearchHistory.INSTANCE.onUpgrade(db, oldVersion, newVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN reactionSeen integer");
                } catch (Exception e) {
                } //Alter
                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN reaction text");
                } catch (Exception e) {
                } //Alter
                try {
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN reaction text");
                } catch (Exception e) {
                } //Alter
                try {
                    db.execSQL("ALTER TABLE ChannelMessage ADD COLUMN reaction text");
                } catch (Exception e) {
                } //Alter
                try {
                    db.execSQL("ALTER TABLE New_Joke ADD COLUMN sponsors_Count varchar");
                } catch (Exception e) {
                    e.printStackTrace();
                } //Alter
                try {
                    db.execSQL("ALTER TABLE New_Joke ADD COLUMN sponsored varchar");
                } catch (Exception e) {
                    e.printStackTrace();
                } //Alter
                try {
                    db.execSQL("ALTER TABLE New_Joke ADD COLUMN Extra_Data text");
                } catch (Exception e) {
                } //Alter

                try {
                    TableStickerSuggestion.INSTANCE.onCreate(db);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL((String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s integer", "New_Joke", "version")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL((String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "New_Joke", "content_uri")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    TableChatList.Companion.onUpgrade(db, oldVersion, newVersion);
                } catch (Exception e) {
                }
                try {
                    db.execSQL((String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s integer", "Story", "deliver")));
                } catch (Exception e) {
                    e.printStackTrace();
                } //Alter
                try {
                    db.execSQL((String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "New_Joke", "story")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL((TableStory.TABLE_STORY_CREATE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL((String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "New_Joke", "span")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    db.execSQL((String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "New_Joke", "location")));
                } catch (Exception e) {
                }
                try {
                    db.execSQL((String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "New_Joke", "poll")));
                } catch (Exception e) {
                }

                try {
                    // On a database that already has index_Status this throws and is ignored;
                    // otherwise it builds the index over the existing Private_Messages rows.
                    db.execSQL(indexStatusSql);
                } catch (Exception e) {
                }

                try {
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "User", "mood"));
                } catch (Exception e) {
                } //Alter
                try {
                    TableChanelMessage.onUpgrade(db, oldVersion, newVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same idempotent reuse of the GroupID index statement from onCreate.
                    db.execSQL(indexGroupIdSql);
                } catch (Exception e) {
                }
                try {
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "GroupMessage", "StanzaID"));
                } catch (Exception e) {
                } //Alter
                try {
                    TableUser.onCreate(db);
                } //Create
                catch (Exception e) {
                }
                try {
                    // Chained: Extra_Data is added to ChannelMessage only when the MRealURl
                    // statement succeeds.
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "ChannelMessage", "MRealURl"));
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "ChannelMessage", "Extra_Data"));
                } catch (Exception e) {
                } //Alter
                try {
                    TableTicketAnswer.onCreate(db);
                } //Create
                catch (Exception e) {
                }
                try {
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "Private_Messages", "StanzaID"));
                } catch (Exception e) {
                } //Alter
                // The statements run in sequence and the first failure skips the rest; the drops
                // tolerate an already missing Hashtags or Tags table.
                try {
                    db.execSQL("DROP TABLE IF EXISTS Hashtags");
                    db.execSQL("DROP TABLE IF EXISTS Tags");
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "Private_Messages", "MRealURl"));
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "GroupMessage", "MRealURl"));
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "Private_Messages", "Extra_Data"));
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "GroupMessage", "Extra_Data"));
                } catch (Exception e) {
                    e.printStackTrace();
                } //Alter and delete

                try {
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s text", "New_Joke", "Spnsers"));
                } catch (Exception e) {
                    e.printStackTrace();
                } //Alter
                try {
                    // Same chained pattern; ChannelMessage, which may already have its ScreenShot
                    // column, comes last so it cannot stop the other two tables from getting theirs.
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN ScreenShot text");
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN ScreenShot text");
                    db.execSQL("ALTER TABLE ChannelMessage ADD COLUMN ScreenShot text");
                } //Alter
                catch (Exception e) {
                }
                // The only step here tied to oldVersion: below 68 the table is dropped and rebuilt
                // with the full column list from onCreate, losing every stored row. For example
                // oldVersion 67 rebuilds, 68 keeps its rows; for rebuilt tables the New_Joke
                // ALTERs above make no lasting difference.
                if (oldVersion < 68) {
                    try {
                        db.execSQL("DROP TABLE New_Joke");
                        db.execSQL("create table New_Joke( _id integer , MessageText text ,MessageTime integer ,MessageOwnerID integer ,MessageOwnerName text ,MessageOwnerPic text ,MessageLikeCount integer ,MessageCommentCount integer ,MessagePic text ,MessageStatus integer ,MessageType integer ,mylike integer ,MessageVideo text ,medialist text ,mlocaltime integer ,mfeature integer ,PostType integer ,Spnsers text ,location text ,poll text ,span text ,ViewRepport text ,story text ,content_uri text ,version integer ,Extra_Data text ,sponsors_Count varchar ,sponsored varchar ,attrs text , PRIMARY KEY (_id,PostType) );");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // Creating a table that already exists throws, so these create statements take
                    // effect only when the table is missing, and then give it the full current
                    // column list.
                    db.execSQL("create table MyLikes( PID integer PRIMARY KEY ,TL integer);");
                } catch (Exception e) {
                }
                try {
                    TableChanelMessage.onCreate(db);
                } catch (Exception e) {
                }
                try {
                    // Unlike the other entity upgrades, this call receives no versions.
                    TableAppSetting.onUpgrade(db);
                } catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN Content text");
                    // Chained: mType is added only when the Content statement succeeds; its
                    // DEFAULT 0 fills existing rows.
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN mType INTEGER DEFAULT 0");
                } catch (Exception e) {
                } //Alter
                try {
                    // Existing sticker rows get 1 for SActive; SSort is added only if this first
                    // statement succeeds.
                    db.execSQL("ALTER TABLE Stickers ADD COLUMN SActive INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE Stickers ADD COLUMN SSort integer");
                } //Alter
                catch (Exception e) {
                }
                try {
                    // Chained: mTicket_Messages is created only when mTickets creation succeeds.
                    db.execSQL("create table mTickets( _id integer PRIMARY KEY , msubject text , Type integer ,Time text ,mStatus integer );");
                    db.execSQL("create table mTicket_Messages( _id integer PRIMARY KEY , TicketID integer , UserID integer , Username text , ProfilePic text , mText text , Mimages text ,MTime text );");
                } //create
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE Stickers ADD COLUMN SSpecial text ");
                } //Alter
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN GSticker text ");
                } //Alter
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN JokeSticker text ");
                } //Alter
                catch (Exception e) {
                }
                try {
                    db.execSQL("create table Stickers( SID integer PRIMARY KEY , SCount text , SActive integer , SSpecial text , SSort integer );");
                } //create
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN FTitle text ");
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN FSize text ");
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN FLenght text ");
                } //alter
                catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN FLenght integer ");
                } //alter
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN FTitle text ");
                } //alter
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN FSize text ");
                } //alter
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN MessagePic text ");
                } //alter
                catch (Exception e) {
                }
                try {
                    // On a database without GroupMessage, the earlier ALTERs on it failed; this
                    // creates it with every column at once.
                    db.execSQL("create table GroupMessage( _id integer PRIMARY KEY , GroupID text ,Text text ,Pic text ,FTitle text ,FSize text ,FLenght text ,Video text ,OwnerID integer ,isDelivered integer  ,OwnerName text ,StanzaID text , OwnerPic text ,Time integer ,ScreenShot text ,Extra_Data text ,MRealURl text ,isreaded integer ,GSticker text ,content_uri text ,GmOrder integer ,attrs text ,reaction text);");
                } //create
                catch (Exception e) {
                }
                try {
                    db.execSQL("ALTER TABLE GroupMessage ADD COLUMN GmOrder integer ");
                    // Runs only when the ALTER just succeeded, so existing rows get 0 instead of
                    // NULL once, and later upgrades do not reset values already stored.
                    db.execSQL("UPDATE GroupMessage SET GmOrder=0");
                } //alter
                catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN JokeOrder integer ");
                    // Same one-time fill of the new JokeOrder column with 0 for rows already
                    // present.
                    db.execSQL("UPDATE Private_Messages SET JokeOrder=0");
                } //alter
                catch (Exception e) {
                }

                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN MessageDeliver integer");
                } catch (Exception e) {
                } //alter

                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN MessageType integer");
                } catch (Exception e) {
                } //alter

                try {
                    db.execSQL("ALTER TABLE Private_Messages ADD COLUMN MessageExpire integer");
                } catch (Exception e) {
                } //alter
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Resetting progress flag and event
            upgrading = false;
            // upgrading is cleared before the event is posted, so a listener reacting to progress
            // 100 sees the upgrade as finished.
            setProgress(100);

            Logger.log("BahamDatabaseHelper -> onUpgrade done!, oldVersion: " + oldVersion + " | newVersion: " + newVersion);
        };
        // run() executes on the calling thread; no new thread is started, so the flag is true only
        // for the duration of this call.
        upgradeTask.run();
    }
}
