/*
 * Maps TableRange records to and from a SQLite table named range, through the app's SQLiteDatabase
 * wrapper. Reads go through queryFinalized and then cursorToList, which builds TableRange objects
 * by column position and disposes the cursor. Writes prepare a statement with executeFast, bind
 * each value through bindValue by its runtime type, step and dispose it, then read changes() or
 * last_insert_rowid(). Those follow-up reads must come straight after the step, because SQLite
 * reports them for the latest statement on the connection. The insert methods open a transaction
 * only when none is active, so they can also run inside a caller's transaction.
 */
package ir.melvono.baham.data.database.entity.generated

import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLitePreparedStatement
import ir.melvono.baham.data.database.entity.TableRange
import app.api.GsonHolder

object TableRangeQueries {

    const val TABLE_NAME = "range"

    /**
     * The entity property updateAt is stored in the column maxUpdateAt, and IF NOT EXISTS makes
     * repeated calls to createTable harmless.
     */
    const val CREATE_TABLE_SQL =
        "CREATE TABLE IF NOT EXISTS range (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, start INTEGER NOT NULL, end INTEGER NOT NULL, maxUpdateAt INTEGER NOT NULL)"

    /**
     * Maps entity property names to column names, so "updateAt" becomes "maxUpdateAt" and every
     * other name maps to itself.
     */
    val PROPERTY_TO_COLUMN: Map<String, String> = mapOf(
        "id" to "id", "key" to "key", "start" to "start", "end" to "end", "updateAt" to "maxUpdateAt"
    )

    /**
     * Names missing from the map come back unchanged, so "foo" resolves to "foo".
     */
    fun resolveColumnName(propertyName: String): String =
        PROPERTY_TO_COLUMN[propertyName] ?: propertyName

    fun createTable(db: SQLiteDatabase) {
        // The ?. chain skips stepping and disposing when executeFast returns null.
        db.executeFast(CREATE_TABLE_SQL)?.stepThis()?.dispose()
    }

    /**
     * Picks the binder by runtime type, with 1-based placeholder indexes. A Boolean is stored as 1
     * or 0, a Date as its epoch milliseconds and a Float widened to double. An enum is stored
     * under its SerializedName value, and any other object as Gson JSON text.
     */
    private fun bindValue(stmt: SQLitePreparedStatement, index: Int, value: Any?) {
        when (value) {
            null -> stmt.bindNull(index)
            is Int -> stmt.bindInteger(index, value)
            is Long -> stmt.bindLong(index, value)
            is Double -> stmt.bindDouble(index, value)
            is Float -> stmt.bindDouble(index, value.toDouble())
            is Boolean -> stmt.bindInteger(index, if (value) 1 else 0)
            is String -> stmt.bindString(index, value)
            is java.util.Date -> stmt.bindLong(index, value.time)
            is Enum<*> -> stmt.bindString(index, getSerializedName(value))
            else -> stmt.bindString(index, GsonHolder.gson.toJson(value))
        }
    }

    /**
     * Reads columns by position, so it relies on SELECT * returning them in CREATE TABLE order:
     * id, key, start, end, maxUpdateAt. A null cursor yields an empty list, and a null key becomes
     * "".
     */
    private fun cursorToList(cursor: SQLiteCursor?): MutableList<TableRange> {
        val list = mutableListOf<TableRange>()
        if (cursor == null) return list
        val gson = GsonHolder.gson
        try {
            while (cursor.next()) {
                list +=
                    TableRange(id = cursor.longValue(0), key = cursor.stringValue(1) ?: "", start = cursor.longValue(2), end = cursor.longValue(3), updateAt = cursor.longValue(4))
            }
        } finally {
            // Runs even when reading a row throws, so the cursor is always released.
            cursor.dispose()
        }
        return list
    }

    /**
     * Each enum constant is a public static field named after the constant, so getField finds it
     * and its SerializedName annotation. For example, a constant ACTIVE annotated with "active"
     * binds "active". With no annotation, or on any reflection error, the constant name is used.
     */
    private fun getSerializedName(enumValue: Enum<*>): String {
        return try {
            val field = enumValue.javaClass.getField(enumValue.name)
            val annotation = field.getAnnotation(com.google.gson.annotations.SerializedName::class.java)
            annotation?.value ?: enumValue.name
        } catch (_: Exception) {
            enumValue.name
        }
    }

    /**
     * Returns the rowid of the latest successful insert on this connection, or -1 when the query
     * yields no row.
     */
    private fun lastInsertRowId(db: SQLiteDatabase): Long {
        db.queryFinalized("SELECT last_insert_rowid()").let { c ->
            return try {
                if (c.next()) c.longValue(0) else -1L
            } finally {
                c.dispose()
            }
        }
    }

    fun exists(db: SQLiteDatabase, id: Long?): Boolean {
        val c = db.queryFinalized("SELECT 1 FROM range WHERE id = ? LIMIT 1", id)
        // A null cursor counts as not found.
        val result = c != null && c.next()
        c?.dispose()
        return result
    }

    fun selectById(db: SQLiteDatabase, id: Long?): TableRange? {
        // id is the primary key, so at most one row comes back and firstOrNull gives null when
        // there is none.
        val c = db.queryFinalized("SELECT * FROM range WHERE id = ?", id)
        val result = cursorToList(c)
        return result.firstOrNull()
    }

    fun selectAll(db: SQLiteDatabase): List<TableRange> {
        val c = db.queryFinalized("SELECT * FROM range")
        return cursorToList(c)
    }

    fun selectWhere(db: SQLiteDatabase, whereClause: String): List<TableRange> {
        // whereClause is pasted after WHERE as raw SQL with nothing bound, so any values must
        // already be written into the string.
        val c = db.queryFinalized("SELECT * FROM range WHERE $whereClause")
        return cursorToList(c)
    }

    /**
     * When entity.id is null, NULL is bound and SQLite assigns the next id. An id that already
     * exists makes the plain INSERT fail, which rolls back this call's own transaction and
     * rethrows.
     */
    fun insert(db: SQLiteDatabase, entity: TableRange): Long {
        // Remembered so that commit or rollback happens only for a transaction this call began,
        // leaving a caller's outer transaction to the caller.
        val wasInTx = db.inTransaction
        if (!wasInTx) db.beginTransaction()
        return try {
            val stmt = db.executeFast("INSERT INTO range (id, key, start, end, maxUpdateAt) VALUES (?, ?, ?, ?, ?)")
            bindValue(stmt, 1, entity.id)
            bindValue(stmt, 2, entity.key)
            bindValue(stmt, 3, entity.start)
            bindValue(stmt, 4, entity.end)
            bindValue(stmt, 5, entity.updateAt)
            try { stmt.stepThis() } finally { stmt.dispose() }
            // Read before commit and before any other statement, so it reports the row just
            // inserted.
            val id = lastInsertRowId(db)
            if (!wasInTx) db.commitTransaction()
            id
        } catch (e: Exception) {
            if (!wasInTx) db.rollbackTransaction()
            throw e
        }
    }

    /**
     * conflictAlgorithm indexes SQLiteDatabase.CONFLICT_VALUES to pick the word placed after
     * INSERT. One statement is prepared and reused for every entity, and an empty list returns
     * before anything is prepared.
     */
    fun insertAll(db: SQLiteDatabase, entities: List<TableRange>, conflictAlgorithm: Int = 4) {
        if (entities.isEmpty()) return
        val verb = SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]
        val stmt = db.executeFast("INSERT $verb INTO range (id, key, start, end, maxUpdateAt) VALUES (?, ?, ?, ?, ?)")
        val wasInTx = db.inTransaction
        if (!wasInTx) db.beginTransaction()
        try {
            for (entity in entities) {
                // Called before binding each entity so that the same prepared statement can run
                // once per row.
                stmt.requery()
                bindValue(stmt, 1, entity.id)
                bindValue(stmt, 2, entity.key)
                bindValue(stmt, 3, entity.start)
                bindValue(stmt, 4, entity.end)
                bindValue(stmt, 5, entity.updateAt)
                stmt.step()
            }
            if (!wasInTx) db.commitTransaction()
        } catch (e: Exception) {
            if (!wasInTx) db.rollbackTransaction()
            throw e
        } finally {
            // Disposes the shared statement on both success and failure.
            stmt.dispose()
        }
    }

    /**
     * Returns the new rowid, or -1 when no row changed. For example, if the chosen verb makes
     * SQLite skip a conflicting row, changes() reads 0 and the result is -1. A null from changes()
     * is treated as 0.
     */
    fun insertWithConflict(db: SQLiteDatabase, entity: TableRange, conflictAlgorithm: Int = 4): Long {
        val verb = SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]
        val sql = "INSERT $verb INTO range (id, key, start, end, maxUpdateAt) VALUES (?, ?, ?, ?, ?)"
        val wasInTx = db.inTransaction
        if (!wasInTx) db.beginTransaction()
        return try {
            val stmt = db.executeFast(sql)
            bindValue(stmt, 1, entity.id)
            bindValue(stmt, 2, entity.key)
            bindValue(stmt, 3, entity.start)
            bindValue(stmt, 4, entity.end)
            bindValue(stmt, 5, entity.updateAt)
            try { stmt.stepThis() } finally { stmt.dispose() }
            val changes = db.executeInt("SELECT changes()")
            val id = if ((changes?.toInt() ?: 0) > 0) lastInsertRowId(db) else -1L
            if (!wasInTx) db.commitTransaction()
            id
        } catch (e: Exception) {
            if (!wasInTx) db.rollbackTransaction()
            throw e
        }
    }

    /**
     * Matches by id and overwrites all four other columns, returning changes(): 1 when the id
     * exists, 0 otherwise.
     */
    fun update(db: SQLiteDatabase, entity: TableRange): Int {
        val stmt = db.executeFast("UPDATE range SET key = ?, start = ?, end = ?, maxUpdateAt = ? WHERE id = ?")
        bindValue(stmt, 1, entity.key)
        bindValue(stmt, 2, entity.start)
        bindValue(stmt, 3, entity.end)
        bindValue(stmt, 4, entity.updateAt)
        bindValue(stmt, 5, entity.id)
        stmt.step()
        stmt.dispose()
        val changes = db.executeInt("SELECT changes()")
        return changes.toInt()
    }

    /**
     * columnNames go into SET as given, so they must be column names such as maxUpdateAt. Values
     * are bound in order to every placeholder, including those in whereClause. For example,
     * columns [start, end] with values [10, 20, 5] and where "id = ?" bind 5 to the id.
     */
    fun updatePartial(db: SQLiteDatabase, columnNames: List<String>, values: List<Any?>, whereClause: String): Int {
        if (columnNames.isEmpty()) return 0
        val setClause = columnNames.joinToString(", ") { "$it = ?" }
        val stmt = db.executeFast("UPDATE range SET $setClause WHERE $whereClause")
        for ((i, value) in values.withIndex()) {
            bindValue(stmt, i + 1, value)
        }
        stmt?.step()
        stmt?.dispose()
        // Returning here keeps changes() from reporting an earlier statement when nothing was run.
        if (stmt == null) return 0
        val changes = db.executeInt("SELECT changes()")
        return changes.toInt()
    }

    /**
     * Returns 1 if the row existed and 0 if not.
     */
    fun deleteByPrimaryKey(db: SQLiteDatabase, id: Long?): Int {
        val stmt = db.executeFast("DELETE FROM range WHERE id = ?")
        bindValue(stmt, 1, id)
        stmt.stepThis()
        stmt.dispose()
        val changes = db.executeInt("SELECT changes()")
        return changes.toInt()
    }

    fun deleteWhere(db: SQLiteDatabase, whereClause: String): Int {
        val executed = db.executeFast("DELETE FROM range WHERE $whereClause")
        executed?.stepThis()?.dispose()
        // Without a statement there is nothing to count, so changes() is not consulted.
        if (executed == null) return 0
        val changes = db.executeInt("SELECT changes()")
        return changes.toInt()
    }

    fun count(db: SQLiteDatabase): Int {
        // executeInt yields the single COUNT(*) value, narrowed to Int.
        val result = db.executeInt("SELECT COUNT(*) FROM range")
        return result.toInt()
    }

    fun countWhere(db: SQLiteDatabase, whereClause: String): Int {
        val result = db.executeInt("SELECT COUNT(*) FROM range WHERE $whereClause")
        return result.toInt()
    }

    /**
     * Returns the number of rows reported by changes() for the delete.
     */
    fun deleteAll(db: SQLiteDatabase): Int {
        val executed = db.executeFast("DELETE FROM range")
        executed?.stepThis()?.dispose()
        if (executed == null) return 0
        val changes = db.executeInt("SELECT changes()")
        return changes.toInt()
    }

    /**
     * Same check as exists, for an id that cannot be null.
     */
    fun existsByTableId(db: SQLiteDatabase, id: Long): Boolean {
        val c = db.queryFinalized("SELECT 1 FROM range WHERE id = ? LIMIT 1", id)
        val result = c != null && c.next()
        c?.dispose()
        return result
    }

    fun selectByTableId(db: SQLiteDatabase, id: Long): TableRange? {
        val c = db.queryFinalized("SELECT * FROM range WHERE id = ? LIMIT 1", id)
        val result = cursorToList(c)
        return result.firstOrNull()
    }

    fun deleteByTableId(db: SQLiteDatabase, id: Long): Int {
        val stmt = db.executeFast("DELETE FROM range WHERE id = ?")
        bindValue(stmt, 1, id)
        stmt.stepThis()
        stmt.dispose()
        val changes = db.executeInt("SELECT changes()")
        return changes.toInt()
    }

    /**
     * Upsert on id. With updateColumns the conflicting row gets those columns set from the entity;
     * with an empty list the conflict is ignored. The names are column names, so use maxUpdateAt
     * rather than updateAt.
     */
    fun insertOrUpdate(db: SQLiteDatabase, entity: TableRange, updateColumns: List<String>) {
        val setClause = if (updateColumns.isNotEmpty()) "DO UPDATE SET ${updateColumns.joinToString(", ") { "$it = ?" }}" else "DO NOTHING"
        val sql = "INSERT INTO range (id, key, start, end, maxUpdateAt) VALUES (?, ?, ?, ?, ?) ON CONFLICT (id) $setClause"
        val stmt = db.executeFast(sql)
        bindValue(stmt, 1, entity.id)
        bindValue(stmt, 2, entity.key)
        bindValue(stmt, 3, entity.start)
        bindValue(stmt, 4, entity.end)
        bindValue(stmt, 5, entity.updateAt)
        // The first five placeholders belong to VALUES, so SET placeholders start at 6. For
        // example, [start, maxUpdateAt] binds entity.start to 6 and entity.updateAt to 7.
        var nextParam = 5
        if (updateColumns.isNotEmpty()) {
            for (col in updateColumns) {
                nextParam++
                when (col) {
                    "id" -> bindValue(stmt, nextParam, entity.id)
                    "key" -> bindValue(stmt, nextParam, entity.key)
                    "start" -> bindValue(stmt, nextParam, entity.start)
                    "end" -> bindValue(stmt, nextParam, entity.end)
                    "maxUpdateAt" -> bindValue(stmt, nextParam, entity.updateAt)
                }
            }
        }
        stmt.step()
        stmt.dispose()
    }

    /**
     * Same SQL text as the statements built inline in the methods above, exposed as constants.
     */
    const val COUNT_SQL = "SELECT COUNT(*) FROM range"

    const val DELETE_BY_ID_SQL = "DELETE FROM range WHERE id = ?"

    const val INSERT_SQL = "INSERT INTO range (id, key, start, end, maxUpdateAt) VALUES (?, ?, ?, ?, ?)"

    const val SELECT_ALL_SQL = "SELECT * FROM range"

    const val DELETE_ALL_SQL = "DELETE FROM range"

    const val SELECT_BY_ID_SQL = "SELECT * FROM range WHERE id = ?"

    const val UPDATE_SQL = "UPDATE range SET key = ?, start = ?, end = ?, maxUpdateAt = ? WHERE id = ?"

}
