package ir.melvono.baham.data.database

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import ir.melvono.baham.data.database.entity.TableRange
import ir.melvono.baham.data.database.entity.generated.TableRangeQueries
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The app's SQLite wrappers and a generated table helper, on Robolectric's default SQLite. */
@RunWith(RobolectricTestRunner::class)
class SQLiteWrapperTest {

    private lateinit var file: File
    private lateinit var db: SQLiteDatabase

    @Before
    fun open() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        file = File(context.filesDir, "wrapper-test.db")
        // Deleting first drops any file an earlier run left behind, so each test starts from an
        // empty database.
        file.delete()
        db = SQLiteDatabase(file.path)
    }

    @After
    fun close() {
        // The connection is closed before the file is deleted, so the delete does not act on a
        // file that is still held open.
        db.close()
        file.delete()
    }

    @Test
    fun pragmasAndTypedValuesRoundTrip() {
        // Each one-off statement is stepped once and then disposed; executeInt reads the first
        // column of the first row, here the user_version just set.
        db.executeFast("PRAGMA journal_mode = WAL").stepThis().dispose()
        db.executeFast("PRAGMA user_version = 3").stepThis().dispose()
        assertEquals(3, db.executeInt("PRAGMA user_version"))

        db.executeFast("CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT, score REAL, data BLOB)").stepThis().dispose()
        // One prepared statement inserts both rows: the test expects requery to let it be stepped
        // again with new bindings. Bind indexes start at 1.
        val insert = db.executeFast("INSERT INTO t (id, name, score, data) VALUES (?, ?, ?, ?)")
        insert.bindLong(1, 7)
        insert.bindString(2, "it's")
        insert.bindDouble(3, 2.5)
        insert.bindByteArray(4, byteArrayOf(1, 2))
        insert.step()
        insert.requery()
        insert.bindLong(1, 8)
        insert.bindNull(2)
        insert.bindDouble(3, 1.0)
        insert.bindNull(4)
        insert.step()
        insert.dispose()

        // Cursor columns are 0-based, unlike the 1-based bind indexes; the second row's NULL name
        // is checked with isNull.
        val c = db.queryFinalized("SELECT id, name, score, data FROM t WHERE id >= ? ORDER BY id", 7L)
        assertTrue(c.next())
        assertEquals(7L, c.longValue(0))
        assertEquals("it's", c.stringValue(1))
        assertEquals(2.5, c.doubleValue(2), 0.0)
        assertEquals(2, c.byteArrayValue(3).size)
        assertTrue(c.next())
        assertTrue(c.isNull(1))
        assertFalse(c.next())
        c.dispose()
        // No row has id 99, so executeInt gives null rather than a number.
        assertNull(db.executeInt("SELECT id FROM t WHERE id = ?", 99))
    }

    @Test
    fun transactionRollbackDropsRows() {
        TableRangeQueries.createTable(db)
        db.beginTransaction()
        assertTrue(db.inTransaction)
        TableRangeQueries.insert(db, TableRange(key = "k", start = 1, end = 5, updateAt = 10))
        // A count of 0 after the rollback shows that the insert ran inside the open transaction
        // and was not committed on its own.
        db.rollbackTransaction()
        assertFalse(db.inTransaction)
        assertEquals(0, TableRangeQueries.count(db))
    }

    @Test
    fun generatedHelperStoresAndReadsBack() {
        TableRangeQueries.createTable(db)
        // insert returns the new row's id, and selectById and deleteByPrimaryKey take that id;
        // update matches the row by the same id and reports one changed row.
        val id = TableRangeQueries.insert(db, TableRange(key = "posts", start = 10, end = 20, updateAt = 99))
        assertTrue(id > 0)
        val row = TableRangeQueries.selectById(db, id)!!
        assertEquals("posts", row.key)
        assertEquals(10L, row.start)
        assertEquals(20L, row.end)
        assertEquals(99L, row.updateAt)

        // OR IGNORE (conflict 4) skips a row whose id is taken and reports -1
        assertEquals(-1L, TableRangeQueries.insertWithConflict(db, row.copy(key = "other"), 4))
        assertEquals(1, TableRangeQueries.update(db, row.copy(end = 30)))
        assertEquals(30L, TableRangeQueries.selectById(db, id)!!.end)
        assertEquals(1, TableRangeQueries.deleteByPrimaryKey(db, id))
        assertEquals(0, TableRangeQueries.count(db))
    }
}
