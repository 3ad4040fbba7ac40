package ir.melvono.baham.data

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.database.DatabaseHelper
import app.database.rangesync.RangeRepository
import app.database.rangesync.RangeSyncRepository
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.data.database.entity.user.UserDao
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.util.Application
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.database.sqlite.SQLiteDatabase as PlatformDb

/** The app's databases: rows stored through its helpers, kept across a schema upgrade, and range sync. */
@RunWith(RobolectricTestRunner::class)
class DatabaseRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Lets the app's background threads work (and the main looper run what they post) until [done]. */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun openAppDatabase() = waitUntil { Database.instance.openState.value }

    /** A user written through UserDao is read back with every field, its enum included. */
    @Test
    fun userIsStoredAndReadBack() {
        openAppDatabase()
        val action = ActionType.entries.first()
        val user = TableUser2(7001L, "sara", "img.jpg", "bio", "calm", action, 55L, 99L, "#ff0000")
        runBlocking { UserDao.get().insertUser(user) }
        assertEquals(user, runBlocking { UserDao.get().getUser(7001L) })
        assertTrue(UserDao.get().userExists(7001L))
    }

    /**
     * A chat file of an older version keeps its conversations and messages when the helper upgrades it, and has the new
     * columns as soon as the helper hands it out, while the app's work thread is still busy as at start-up. Its message
     * tables get their media columns (Extra_Data, MRealURl, ScreenShot) although it has no Hashtags table to drop.
     */
    @Test
    fun upgradeFromAnOlderVersionKeepsRows() {
        val file = context.getDatabasePath("jOkev3.db")
        file.parentFile!!.mkdirs()
        file.delete()
        PlatformDb.openOrCreateDatabase(file, null).apply {
            execSQL("create table chat_list( id integer , name text , image text , owner_id integer , owner_name text , c_type text , type text , public text , pin integer default 0, mood text , unread integer default 0, lm_id integer , lm_text text , lm_time integer , lm_media text , lm_owner_name text , lm_owner_id integer , first_mid integer , mute integer default 0, folder text , lm_deliver integer, PRIMARY KEY (id, c_type));")
            execSQL("create table Private_Messages( _id integer PRIMARY KEY , MessageText text ,MessageTime integer ,MessageOwnerID integer ,MessageOwnerName text ,Status integer ,MessageType integer );")
            execSQL("create table GroupMessage( _id integer PRIMARY KEY , GroupID text ,Text text ,OwnerID integer ,Time integer );")
            execSQL("INSERT INTO chat_list (id, name, c_type, lm_text) VALUES (?, ?, ?, ?)", arrayOf<Any>(42, "ali", "PV", "hello"))
            execSQL("INSERT INTO Private_Messages (_id, MessageText, MessageOwnerID, Status, MessageType) VALUES (?, ?, ?, ?, ?)", arrayOf<Any>(1, "hello", 42, 1, 1))
            execSQL("INSERT INTO Private_Messages (_id, MessageText, MessageOwnerID, Status, MessageType) VALUES (?, ?, ?, ?, ?)", arrayOf<Any>(2, "bye", 42, 2, 1))
            version = 1180
            close()
        }

        val gate = CountDownLatch(1)
        Application.getExecutor().execute { gate.await() }
        val helper = DatabaseHelper(context)
        try {
            val db = helper.writableDatabase
            assertEquals(1186, db.version)

            db.rawQuery("SELECT name, lm_text, block_state, is_chat_request FROM chat_list WHERE id = ?", arrayOf("42")).use {
                assertTrue(it.moveToFirst())
                assertEquals("ali", it.getString(0))
                assertEquals("hello", it.getString(1))
                assertEquals(0, it.getInt(2))
                assertEquals(0, it.getInt(3))
            }
            db.rawQuery("SELECT MessageText, reaction, is_request_chat_message FROM Private_Messages WHERE MessageOwnerID = ? ORDER BY _id", arrayOf("42")).use {
                assertEquals(2, it.count)
                assertTrue(it.moveToFirst())
                assertEquals("hello", it.getString(0))
                assertTrue(it.isNull(1))
                assertEquals(0, it.getInt(2))
            }
            // The file has no Hashtags table, whose drop must not cost the message tables their media columns.
            for (table in listOf("Private_Messages", "GroupMessage")) {
                db.rawQuery("SELECT Extra_Data, MRealURl, ScreenShot FROM $table", null).use { assertEquals(3, it.columnCount) }
            }
        } finally {
            gate.countDown()
        }
        helper.close()
    }

    /**
     * A chat file from before the chat list, its channels, groups and users in tables of their own, has each of its chats
     * in the chat list after the upgrade (the channel and group were lost: the private chats' step emptied the list).
     */
    @Test
    fun upgradeFromBeforeTheChatListKeepsChannelsAndGroups() {
        val file = context.getDatabasePath("jOkev3.db")
        file.parentFile!!.mkdirs()
        file.delete()
        PlatformDb.openOrCreateDatabase(file, null).apply {
            execSQL("create table Chanels( _id integer PRIMARY KEY , Name text , PicURL text , OwnerID integer , Type text , FirstMID integer );")
            execSQL("create table Groups( _id integer PRIMARY KEY , GroupName text , PicURL text , OwnerID integer , Type text , Public text );")
            execSQL("create table User( _id integer PRIMARY KEY , pin integer , mood text );")
            execSQL("create table Private_Messages( _id integer PRIMARY KEY , MessageText text ,MessagePic text ,MessageTime integer ,MessageOwnerID integer ,MessageOwnerName text ,MessageOwnerPic text ,Status integer );")
            execSQL("INSERT INTO Chanels (_id, Name, FirstMID) VALUES (?, ?, ?)", arrayOf<Any>(5, "news", 1))
            execSQL("INSERT INTO Groups (_id, GroupName) VALUES (?, ?)", arrayOf<Any>(6, "hikers"))
            execSQL("INSERT INTO Private_Messages (_id, MessageText, MessageOwnerID, MessageOwnerName, Status) VALUES (?, ?, ?, ?, ?)", arrayOf<Any>(1, "hello", 42, "ali", 1))
            version = 1040
            close()
        }

        val helper = DatabaseHelper(context)
        val rows = helper.writableDatabase.rawQuery("SELECT id, name, c_type FROM chat_list ORDER BY id", null).use {
            generateSequence { if (it.moveToNext()) "${it.getLong(0)} ${it.getString(1)} ${it.getString(2)}" else null }.toList()
        }
        assertEquals(listOf("5 news Channel", "6 hikers Group", "42 ali PV"), rows)
        helper.close()
    }

    /** Synced pages merge into one stored range per run of ids: a gap stays until a page fills it, and no id is stored twice. */
    @Test
    fun rangeSyncMergesPagesWithoutGapsOrRepeats() {
        openAppDatabase()
        val key = "room-range-test"
        val sync = RangeSyncRepository.getInstance()
        val ranges = RangeRepository.getInstance()
        runBlocking {
            ranges.deleteByKey(key)
            sync.syncRange(key, 10, 20, 5)
            sync.syncRange(key, 40, 50, 7)
            sync.syncRange(key, 15, 30, 3)
            val split = ranges.findOverlapping(0, 100, key).sortedBy { it.start }
            assertEquals(listOf(10L to 30L, 40L to 50L), split.map { it.start to it.end })
            assertEquals(3L, split[0].updateAt)

            sync.syncRange(key, 25, 45, 9)
            val merged = ranges.findOverlapping(0, 100, key)
            assertEquals(1, merged.size)
            assertEquals(10L to 50L, merged[0].start to merged[0].end)
            assertEquals(3L, merged[0].updateAt)
            assertEquals(10L, ranges.findMinStart(key))
            assertEquals(50L, ranges.findMaxEnd(key))
        }
    }
}
