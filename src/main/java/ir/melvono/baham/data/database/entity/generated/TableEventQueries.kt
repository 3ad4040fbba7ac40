/*
 * Maps TableEvent records to and from the SQLite "event" table and keeps the SQL text next to the
 * code that runs it. Writes pass each field through the private bindValue extension, which turns
 * dates into epoch milliseconds, enums into their serialized names and other objects into Gson
 * JSON. Reads go through cursorToList, which reverses those conversions column by column. Write
 * methods commit or roll back only a transaction they opened themselves. Many methods read "SELECT
 * changes()" or last_insert_rowid() right after stepping, so nothing else may run on the
 * connection between those two calls.
 */
package ir.melvono.baham.data.database.entity.generated

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.SQLitePreparedStatement
import ir.melvono.baham.data.database.entity.TableEvent
import ir.melvono.baham.ui.notification.domin.models.EventContentState
import ir.melvono.baham.ui.notification.domin.models.EventType
import java.util.Date
import app.api.GsonHolder

object TableEventQueries {
    const val TABLE_NAME = "event"

    /**
     * Rows are keyed by (event_type, user_id, extra_data), while id only has to be unique. Because
     * id is not an INTEGER PRIMARY KEY, SQLite's hidden rowid is a separate value from id. Dates
     * are bound as long milliseconds, and TEXT affinity stores them as text.
     */
    const val CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS event (id INTEGER NOT NULL UNIQUE, seen_date TEXT, event_type TEXT NOT NULL, create_at TEXT NOT NULL, user_id INTEGER NOT NULL, post_id INTEGER NOT NULL, extra_data TEXT NOT NULL, PRIMARY KEY (event_type, user_id, extra_data))"

    const val INSERT_SQL = "INSERT INTO event (id, seen_date, event_type, create_at, user_id, post_id, extra_data) VALUES (?, ?, ?, ?, ?, ?, ?)"

    /**
     * The key columns appear only in the WHERE clause, so this statement can change only id,
     * seen_date, create_at and post_id. update() binds in this placeholder order, not in column
     * order.
     */
    const val UPDATE_SQL = "UPDATE event SET id = ?, seen_date = ?, create_at = ?, post_id = ? WHERE event_type = ? AND user_id = ? AND extra_data = ?"

    const val SELECT_BY_ID_SQL = "SELECT * FROM event WHERE event_type = ? AND user_id = ? AND extra_data = ?"

    const val SELECT_BY_UNIQUE_ID = "SELECT * FROM event WHERE id = ?"

    const val SELECT_ALL_SQL = "SELECT * FROM event"

    const val DELETE_BY_ID_SQL = "DELETE FROM event WHERE event_type = ? AND user_id = ? AND extra_data = ?"

    const val DELETE_BY_UNIQUE_ID = "DELETE FROM event WHERE id = ?"

    const val DELETE_ALL_SQL = "DELETE FROM event"

    const val COUNT_SQL = "SELECT COUNT(*) FROM event"

    /**
     * resolveColumnName uses this map; the contentType property lives in the extra_data column.
     */
    val PROPERTY_TO_COLUMN = mapOf<String, String>(
        "id" to "id",
        "seenDate" to "seen_date",
        "type" to "event_type",
        "createAt" to "create_at",
        "userId" to "user_id",
        "postId" to "post_id",
        "contentType" to "extra_data",
    )

    @Throws(SQLiteException::class)
    fun createTable(db: SQLiteDatabase) {
        // The safe calls make this a no-op when executeFast returns null, and IF NOT EXISTS makes
        // repeat calls harmless.
        db.executeFast(CREATE_TABLE_SQL)?.stepThis()?.dispose()
    }

    @Throws(SQLiteException::class)
    fun insert(db: SQLiteDatabase, entity: TableEvent): Long {
        // If the caller already holds a transaction, the insert joins it and the caller decides
        // whether to commit or roll back.
        val wasInTransaction = db.inTransaction
        if (!wasInTransaction) db.beginTransaction()
        try {
            val statement = db.executeFast(INSERT_SQL)!!
            statement.bindValue(1, entity.id)
            statement.bindValue(2, entity.seenDate)
            statement.bindValue(3, entity.type)
            statement.bindValue(4, entity.createAt)
            statement.bindValue(5, entity.userId)
            statement.bindValue(6, entity.postId)
            statement.bindValue(7, entity.contentType)
            statement.stepThis().dispose()
            // This is read before the commit on the same connection. It returns SQLite's rowid,
            // not entity.id.
            val result = db.lastInsertRowId()
            if (!wasInTransaction) db.commitTransaction()
            return result
        } catch (e: Exception) {
            if (!wasInTransaction) db.rollbackTransaction()
            throw e
        }
    }

    /**
     * conflictAlgorithm indexes SQLiteDatabase.CONFLICT_VALUES, so an index outside that array
     * throws before any SQL is prepared. An empty list returns before a statement is created.
     */
    fun insertAll(db: SQLiteDatabase, entities: List<TableEvent>, conflictAlgorithm: Int = 4) {
        if (entities.isEmpty()) return
        val conflict = SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]
        val sql = "INSERT $conflict INTO event (id, seen_date, event_type, create_at, user_id, post_id, extra_data) VALUES (?, ?, ?, ?, ?, ?, ?)"
        val statement = db.executeFast(sql)
        val wasInTransaction = db.inTransaction
        if (!wasInTransaction) db.beginTransaction()
        try {
            for (entity in entities) {
                // requery resets the single prepared statement so it can be reused for each row.
                // The loop sits inside one transaction, so when this method opened it, a failure
                // on any row rolls back every row.
                statement.requery()
                statement.bindValue(1, entity.id)
                statement.bindValue(2, entity.seenDate)
                statement.bindValue(3, entity.type)
                statement.bindValue(4, entity.createAt)
                statement.bindValue(5, entity.userId)
                statement.bindValue(6, entity.postId)
                statement.bindValue(7, entity.contentType)
                statement.step()
            }
            if (!wasInTransaction) db.commitTransaction()
        } catch (e: Exception) {
            if (!wasInTransaction) db.rollbackTransaction()
            throw e
        } finally {
            // The statement is disposed whether the batch commits or throws.
            statement.dispose()
        }
    }

    fun insertWithConflict(db: SQLiteDatabase, entity: TableEvent, conflictAlgorithm: Int = 4): Long {
        val conflict = SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]
        val sql = "INSERT $conflict INTO event (id, seen_date, event_type, create_at, user_id, post_id, extra_data) VALUES (?, ?, ?, ?, ?, ?, ?)"
        val wasInTransaction = db.inTransaction
        if (!wasInTransaction) db.beginTransaction()
        try {
            db.executeFast(sql)!!.apply {
                bindValue(1, entity.id)
                bindValue(2, entity.seenDate)
                bindValue(3, entity.type)
                bindValue(4, entity.createAt)
                bindValue(5, entity.userId)
                bindValue(6, entity.postId)
                bindValue(7, entity.contentType)
                stepThis().dispose()
            }
            // When the conflict clause skips the row, changes() is 0 and the method returns -1L.
            // Without this check it would return a rowid left over from an earlier insert.
            val changes = db.executeInt("SELECT changes()") ?: 0
            val result = if (changes > 0) db.lastInsertRowId() else -1L
            if (!wasInTransaction) db.commitTransaction()
            return result
        } catch (e: Exception) {
            if (!wasInTransaction) db.rollbackTransaction()
            throw e
        }
    }

    @Throws(SQLiteException::class)
    fun insertOrUpdate(db: SQLiteDatabase, entity: TableEvent, updateColumns: List<String>) {
        // The column names are pasted into the SQL as they are, so they must be column names, not
        // property names. For example, ["seen_date", "post_id"] gives "DO UPDATE SET seen_date =
        // ?, post_id = ?", and those placeholders are filled as 8 and 9 with the entity's own
        // values.
        val onConflict = "ON CONFLICT (event_type, user_id, extra_data) " + if (updateColumns.isNotEmpty()) {
            "DO UPDATE SET ${updateColumns.joinToString(", ") { "$it = ?" }}"
        } else {
            "DO NOTHING"
        }
        val statement = db.executeFast("$INSERT_SQL $onConflict")!!
        statement.bindValue(1, entity.id)
        statement.bindValue(2, entity.seenDate)
        statement.bindValue(3, entity.type)
        statement.bindValue(4, entity.createAt)
        statement.bindValue(5, entity.userId)
        statement.bindValue(6, entity.postId)
        statement.bindValue(7, entity.contentType)
        if (updateColumns.isNotEmpty()) {
            // Every update column takes one placeholder, known or not
            var paramIndex = 7
            for (column in updateColumns) {
                paramIndex++
                when (column) {
                    "id" -> statement.bindValue(paramIndex, entity.id)
                    "seen_date" -> statement.bindValue(paramIndex, entity.seenDate)
                    "event_type" -> statement.bindValue(paramIndex, entity.type)
                    "create_at" -> statement.bindValue(paramIndex, entity.createAt)
                    "user_id" -> statement.bindValue(paramIndex, entity.userId)
                    "post_id" -> statement.bindValue(paramIndex, entity.postId)
                    "extra_data" -> statement.bindValue(paramIndex, entity.contentType)
                }
            }
        }
        // Unlike the insert methods, this one opens no transaction of its own.
        try { statement.step() } finally { statement.dispose() }
    }

    fun selectByTableId(db: SQLiteDatabase, id: Long): TableEvent? {
        // id is UNIQUE, so at most one row matches, and the result is null when none does.
        val cursor = db.queryFinalized("SELECT * FROM event WHERE id = ? LIMIT 1", id)
        return cursorToList(cursor).firstOrNull()
    }

    @Throws(SQLiteException::class)
    fun selectById(db: SQLiteDatabase, id: Long): TableEvent? {
        val cursor = db.queryFinalized("SELECT * FROM event WHERE id = ?", id)
        return cursorToList(cursor).firstOrNull()
    }

    fun selectAll(db: SQLiteDatabase): List<TableEvent> {
        val cursor = db.queryFinalized(SELECT_ALL_SQL)
        return cursorToList(cursor)
    }

    @Throws(SQLiteException::class)
    fun selectById(db: SQLiteDatabase, type: EventType, user_id: Long, contentType: EventContentState): TableEvent? {
        // These arguments go straight to queryFinalized rather than through this file's bindValue,
        // so whatever conversion applies to them is queryFinalized's.
        val cursor = db.queryFinalized(SELECT_BY_ID_SQL, type, user_id, contentType)
        return cursorToList(cursor).firstOrNull()
    }

    @Throws(SQLiteException::class)
    fun update(db: SQLiteDatabase, entity: TableEvent): Int {
        // changes() returns 1 when a row with this key exists and 0 when none does, since the key
        // columns form the primary key.
        val statement = db.executeFast(UPDATE_SQL)!!
        statement.bindValue(1, entity.id)
        statement.bindValue(2, entity.seenDate)
        statement.bindValue(3, entity.createAt)
        statement.bindValue(4, entity.postId)
        statement.bindValue(5, entity.type)
        statement.bindValue(6, entity.userId)
        statement.bindValue(7, entity.contentType)
        statement.step()
        statement.dispose()
        return db.executeInt("SELECT changes()")
    }

    fun deleteByTableId(db: SQLiteDatabase, id: Long): Int {
        // This has the same effect as deleteById; both delete by the unique id column.
        val statement = db.executeFast(DELETE_BY_UNIQUE_ID)!!
        statement.bindValue(1, id)
        statement.stepThis()
        statement.dispose()
        return db.executeInt("SELECT changes()")
    }

    @Throws(SQLiteException::class)
    fun deleteById(db: SQLiteDatabase, id: Long): Int {
        val statement = db.executeFast("DELETE FROM event WHERE id = ?")!!
        statement.bindValue(1, id)
        statement.stepThis()
        statement.dispose()
        return db.executeInt("SELECT changes()")
    }

    @Throws(SQLiteException::class)
    fun deleteByPrimaryKey(db: SQLiteDatabase, type: EventType, user_id: Long, contentType: EventContentState): Int {
        val statement = db.executeFast(DELETE_BY_ID_SQL)!!
        statement.bindValue(1, type)
        statement.bindValue(2, user_id)
        statement.bindValue(3, contentType)
        statement.stepThis()
        statement.dispose()
        return db.executeInt("SELECT changes()")
    }

    @Throws(SQLiteException::class)
    fun deleteAll(db: SQLiteDatabase): Int {
        // A null statement returns 0 at once, because changes() would otherwise report the count
        // from a previous statement.
        val statement = db.executeFast(DELETE_ALL_SQL)
        statement?.stepThis()?.dispose()
        if (statement == null) return 0
        return db.executeInt("SELECT changes()")
    }

    @Throws(SQLiteException::class)
    fun count(db: SQLiteDatabase): Int {
        return db.executeInt(COUNT_SQL).toInt()
    }

    @Throws(SQLiteException::class)
    fun selectWhere(db: SQLiteDatabase, whereClause: String): List<TableEvent> {
        // whereClause is inserted verbatim with no bound parameters. It must be a complete SQL
        // expression over column names; resolveColumnName maps property names to those.
        val cursor = db.queryFinalized("SELECT * FROM event WHERE $whereClause")
        return cursorToList(cursor)
    }

    @Throws(SQLiteException::class)
    fun deleteWhere(db: SQLiteDatabase, whereClause: String): Int {
        val statement = db.executeFast("DELETE FROM event WHERE $whereClause")
        statement?.stepThis()?.dispose()
        if (statement == null) return 0
        return db.executeInt("SELECT changes()")
    }

    @Throws(SQLiteException::class)
    fun countWhere(db: SQLiteDatabase, whereClause: String): Int {
        return db.executeInt("SELECT COUNT(*) FROM event WHERE $whereClause").toInt()
    }

    @Throws(SQLiteException::class)
    fun updatePartial(db: SQLiteDatabase, columnNames: List<String>, values: List<Any?>, whereClause: String): Int {
        if (columnNames.isEmpty()) return 0
        // Values are bound by position. The first columnNames.size values fill the SET
        // placeholders, and any extra values fill "?" marks in whereClause. For example, columns
        // ["post_id"], values [5L, 42L] and where "user_id = ?" set post_id to 5 on rows whose
        // user_id is 42.
        val setClause = columnNames.joinToString(", ") { "$it = ?" }
        val sql = "UPDATE event SET $setClause WHERE $whereClause"
        val statement = db.executeFast(sql)
        values.forEachIndexed { i, v -> statement!!.bindValue(i + 1, v) }
        statement?.step()
        statement?.dispose()
        if (statement == null) return 0
        return db.executeInt("SELECT changes()")
    }

    @Throws(SQLiteException::class)
    fun exists(db: SQLiteDatabase, type: EventType, user_id: Long, contentType: EventContentState): Boolean {
        // Only whether a first row exists matters. A null cursor counts as not found.
        val cursor = db.queryFinalized("SELECT 1 FROM event WHERE event_type = ? AND user_id = ? AND extra_data = ? LIMIT 1", type, user_id, contentType)
        val exists = cursor?.next() ?: false
        cursor?.dispose()
        return exists
    }

    @Throws(SQLiteException::class)
    fun existsByTableId(db: SQLiteDatabase, id: Long): Boolean {
        val cursor = db.queryFinalized("SELECT 1 FROM event WHERE id = ? LIMIT 1", id)
        val exists = cursor?.next() ?: false
        cursor?.dispose()
        return exists
    }

    @Throws(SQLiteException::class)
    fun existsId(db: SQLiteDatabase, id: Long): Boolean {
        val cursor = db.queryFinalized("SELECT 1 FROM event WHERE id = ? LIMIT 1", id)
        val exists = cursor?.next() ?: false
        cursor?.dispose()
        return exists
    }

    /**
     * A name with no mapping passes through unchanged, so column names can be given directly.
     */
    fun resolveColumnName(propertyName: String): String = PROPERTY_TO_COLUMN[propertyName] ?: propertyName

    @Throws(SQLiteException::class)
    private fun SQLitePreparedStatement.bindValue(index: Int, value: Any?) {
        // The branches are checked in order: Int binds as an integer, Float is widened to double,
        // and Boolean becomes 1 or 0. Date becomes epoch milliseconds, which cursorToList parses
        // back.
        when (value) {
            null -> bindNull(index)
            is Int -> bindInteger(index, value)
            is Long -> bindLong(index, value)
            is Double -> bindDouble(index, value)
            is Float -> bindDouble(index, value.toDouble())
            is Boolean -> bindInteger(index, if (value) 1 else 0)
            is String -> bindString(index, value)
            is Date -> bindLong(index, value.time)
            is Enum<*> -> bindString(index, getSerializedName(value))
            else -> {
                // Anything else is stored as JSON using the shared Gson instance
                val gson = GsonHolder.gson
                // cursorToList reads extra_data back with this same Gson instance.
                bindString(index, gson.toJson(value))
            }
        }
    }

    private fun getSerializedName(enum: Enum<*>): String {
        return try {
            // Enum constants are public static fields named after the constant, so getField finds
            // them. A constant with no SerializedName annotation, or any reflection failure, falls
            // back to the constant's name.
            val field = enum.javaClass.getField(enum.name)
            val annotation = field.getAnnotation(SerializedName::class.java)
            annotation?.value ?: enum.name
        } catch (_: Exception) {
            enum.name
        }
    }

    @Throws(SQLiteException::class)
    private fun SQLiteDatabase.lastInsertRowId(): Long {
        val cursor = queryFinalized("SELECT last_insert_rowid()")
        // This returns -1L when the query yields no row, and the cursor is disposed either way.
        return try { if (cursor.next()) cursor.longValue(0) else -1L } finally { cursor.dispose() }
    }

    @Throws(SQLiteException::class)
    private fun cursorToList(cursor: SQLiteCursor?): MutableList<TableEvent> {
        val list = mutableListOf<TableEvent>()
        // A null cursor gives an empty list rather than an error.
        if (cursor == null) return list
        val gson = GsonHolder.gson
        try {
            while (cursor.next()) {
                // Columns are read by position because the query is SELECT *, so these indexes
                // must follow the column order in CREATE_TABLE_SQL. seen_date holds the
                // millisecond text and is parsed with toLong, and NULL gives a null date.
                // event_type is matched against either the serialized name or the constant name,
                // and no match falls back to the first EventType.
                list.add(TableEvent(
                    id = cursor.longValue(0),
                    seenDate = cursor.stringValue(1)?.let { Date(it.toLong()) },
                    type = cursor.stringValue(2).let { name -> EventType.entries.firstOrNull { getSerializedName(it) == name || it.name == name } ?: EventType.entries.first() },
                    createAt = Date(cursor.longValue(3)),
                    userId = cursor.longValue(4),
                    postId = cursor.longValue(5),
                    contentType = gson.fromJson(cursor.stringValue(6) ?: "", object : TypeToken<EventContentState>() {}.type)!!,
                ))
            }
        } finally { cursor.dispose() }
        // The cursor is disposed even when a row fails to convert, and the exception still
        // propagates.
        return list
    }
}
