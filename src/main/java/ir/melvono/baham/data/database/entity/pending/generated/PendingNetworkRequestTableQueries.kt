/*
 * Maps PendingNetworkRequestTable rows to and from the pending_network SQLite table through the
 * project's SQLiteDatabase wrapper. Fixed SQL strings cover create, select, insert, update, delete
 * and count, while the conflict, upsert and where-clause methods build their SQL at call time.
 * Every write binds its values through bindValue, which turns each Kotlin value into an SQLite
 * type. Every row read goes through cursorToList, which rebuilds entities and disposes the cursor.
 * Inserts begin a transaction only when none is active, so callers can wrap several calls in one
 * outer transaction.
 */
package ir.melvono.baham.data.database.entity.pending.generated

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLitePreparedStatement
import ir.melvono.baham.data.database.entity.pending.PendingNetworkRequestTable
import ir.melvono.baham.model.PendingRequestData
import ir.melvono.baham.model.PendingRequestType
import java.util.Date
import app.api.GsonHolder

/**
 * DAO for [PendingNetworkRequestTable] table `pending_network`.
 */
object PendingNetworkRequestTableQueries {

    const val TABLE_NAME = "pending_network"

    /**
     * Keys are entity property names and values are column names; only requestId and parentId
     * differ, mapping to snake_case columns.
     */
    val PROPERTY_TO_COLUMN: Map<String, String> = mapOf(
        "id" to "id",
        "requestId" to "request_id",
        "parentId" to "parent_id",
        "data" to "data",
        "type" to "type"
    )

    /**
     * Falls back to the given name when it is not a mapped property, so a name already in column
     * form, such as request_id, comes back unchanged.
     */
    fun resolveColumnName(propertyName: String): String =
        PROPERTY_TO_COLUMN[propertyName] ?: propertyName

    /**
     * Column order here is the index order cursorToList reads from SELECT *: 0 id, 1 request_id, 2
     * parent_id, 3 data, 4 type; reordering columns breaks that mapping.
     */
    const val CREATE_TABLE_SQL =
        "CREATE TABLE IF NOT EXISTS pending_network (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "request_id TEXT, " +
        "parent_id TEXT, " +
        "data TEXT NOT NULL, " +
        "type TEXT NOT NULL)"

    const val SELECT_ALL_SQL = "SELECT * FROM pending_network"

    const val SELECT_BY_ID_SQL = "SELECT * FROM pending_network WHERE id = ?"

    /**
     * id is bound like any other column; in SQLite, a NULL written to an INTEGER PRIMARY KEY
     * AUTOINCREMENT column gets a newly generated id.
     */
    const val INSERT_SQL = "INSERT INTO pending_network " +
        "(id, request_id, parent_id, data, type) " +
        "VALUES (?, ?, ?, ?, ?)"

    /**
     * id is the last placeholder, so update binds it at index 5, after the four data columns.
     */
    const val UPDATE_SQL = "UPDATE pending_network SET " +
        "request_id = ?, parent_id = ?, data = ?, type = ? " +
        "WHERE id = ?"

    const val DELETE_BY_ID_SQL = "DELETE FROM pending_network WHERE id = ?"

    const val DELETE_ALL_SQL = "DELETE FROM pending_network"

    const val COUNT_SQL = "SELECT COUNT(*) FROM pending_network"

    /**
     * IF NOT EXISTS lets this run on every open without failing on an existing table.
     */
    fun createTable(db: SQLiteDatabase) {
        val statement = db.executeFast(CREATE_TABLE_SQL)
        statement?.stepThis()?.dispose()
    }

    fun selectAll(db: SQLiteDatabase): List<PendingNetworkRequestTable> {
        return cursorToList(db.queryFinalized(SELECT_ALL_SQL))
    }

    fun selectById(db: SQLiteDatabase, id: Long?): PendingNetworkRequestTable? {
        // Builds the full list and keeps the first entry; since id is the primary key, the list
        // has at most one row.
        return cursorToList(db.queryFinalized(SELECT_BY_ID_SQL, id)).firstOrNull()
    }

    fun insert(db: SQLiteDatabase, entity: PendingNetworkRequestTable): Long {
        // Remembers whether a caller already holds a transaction; only a transaction begun here is
        // committed or rolled back here.
        val inTransaction = db.inTransaction
        if (!inTransaction) db.beginTransaction()
        var statement: SQLitePreparedStatement? = null
        try {
            statement = db.executeFast(INSERT_SQL)
            statement!!
            bindValue(statement, 1, entity.id)
            bindValue(statement, 2, entity.requestId)
            bindValue(statement, 3, entity.parentId)
            bindValue(statement, 4, entity.data)
            bindValue(statement, 5, entity.type)
            statement.stepThis().dispose()
            // Cleared after dispose so the catch block does not dispose the same statement a
            // second time.
            statement = null
            // Read right after the insert and before commit; gives -1 if the query returns no row.
            val rowId = lastInsertRowId(db)
            if (!inTransaction) db.commitTransaction()
            return rowId
        } catch (e: Exception) {
            statement?.dispose()
            if (!inTransaction) db.rollbackTransaction()
            // Rethrows after the rollback so the caller sees the failure; an outer transaction is
            // left for its owner to roll back.
            throw e
        }
    }

    /**
     * conflictAlgorithm indexes SQLiteDatabase.CONFLICT_VALUES, and the picked keyword is placed
     * between INSERT and INTO.
     */
    fun insertAll(db: SQLiteDatabase, entities: List<PendingNetworkRequestTable>, conflictAlgorithm: Int = 4) {
        // An empty list returns before any statement is prepared or any transaction begun.
        if (entities.isEmpty()) return
        val sql = "INSERT ${SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]} INTO pending_network " +
            "(id, request_id, parent_id, data, type) " +
            "VALUES (?, ?, ?, ?, ?)"
        // One statement is prepared and reused for every row; the finally block disposes it
        // whether the loop completes or throws.
        val statement = db.executeFast(sql)
        val inTransaction = db.inTransaction
        if (!inTransaction) db.beginTransaction()
        try {
            for (entity in entities) {
                statement.requery()
                statement!!
                bindValue(statement, 1, entity.id)
                bindValue(statement, 2, entity.requestId)
                bindValue(statement, 3, entity.parentId)
                bindValue(statement, 4, entity.data)
                bindValue(statement, 5, entity.type)
                // Uses step without dispose so the same statement stays open for the next entity.
                statement.step()
            }
            if (!inTransaction) db.commitTransaction()
        } catch (e: Exception) {
            if (!inTransaction) db.rollbackTransaction()
            throw e
        } finally {
            statement.dispose()
        }
    }

    /**
     * Unlike insert, returns -1 when the conflict keyword makes SQLite skip the row.
     */
    fun insertWithConflict(db: SQLiteDatabase, entity: PendingNetworkRequestTable, conflictAlgorithm: Int = 4): Long {
        val sql = "INSERT ${SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]} INTO pending_network " +
            "(id, request_id, parent_id, data, type) " +
            "VALUES (?, ?, ?, ?, ?)"
        val inTransaction = db.inTransaction
        if (!inTransaction) db.beginTransaction()
        try {
            val statement = db.executeFast(sql)
            statement!!
            bindValue(statement, 1, entity.id)
            bindValue(statement, 2, entity.requestId)
            bindValue(statement, 3, entity.parentId)
            bindValue(statement, 4, entity.data)
            bindValue(statement, 5, entity.type)
            statement.stepThis().dispose()
            // changes() counts the rows the last statement touched; 0 means the insert was
            // skipped, so last_insert_rowid would be stale and is not read. A null result also
            // counts as 0.
            val changes = db.executeInt("SELECT changes()")
            val rowId = if ((changes ?: 0) > 0) lastInsertRowId(db) else -1L
            if (!inTransaction) db.commitTransaction()
            return rowId
        } catch (e: Exception) {
            if (!inTransaction) db.rollbackTransaction()
            throw e
        }
    }

    /**
     * updateColumns holds column names such as request_id, not property names, and is used as
     * given in both the SET clause and the when below; an empty list turns a conflict into DO
     * NOTHING.
     */
    fun insertOrUpdate(db: SQLiteDatabase, entity: PendingNetworkRequestTable, updateColumns: List<String>) {
        val sql = "INSERT INTO pending_network " +
            "(id, request_id, parent_id, data, type) " +
            "VALUES (?, ?, ?, ?, ?) " +
            "ON CONFLICT (id) " +
            if (updateColumns.isNotEmpty()) {
                val setParts = updateColumns.joinToString(", ") { "$it = ?" }
                "DO UPDATE SET $setParts"
            } else {
                "DO NOTHING"
            }
        val statement = db.executeFast(sql)
        statement!!
        bindValue(statement, 1, entity.id)
        bindValue(statement, 2, entity.requestId)
        bindValue(statement, 3, entity.parentId)
        bindValue(statement, 4, entity.data)
        bindValue(statement, 5, entity.type)
        // The five insert values take placeholders 1 to 5, so update values start at 6; for
        // example, updateColumns [data, type] binds data at 6 and type at 7.
        var paramIndex = 5
        if (updateColumns.isNotEmpty()) {
            for (col in updateColumns) {
                // Every listed column takes a placeholder, known or not
                paramIndex++
                when (col) {
                    "id" -> bindValue(statement, paramIndex, entity.id)
                    "request_id" -> bindValue(statement, paramIndex, entity.requestId)
                    "parent_id" -> bindValue(statement, paramIndex, entity.parentId)
                    "data" -> bindValue(statement, paramIndex, entity.data)
                    "type" -> bindValue(statement, paramIndex, entity.type)
                }
            }
        }
        statement.step()
        statement.dispose()
    }

    /**
     * Returns the changes() count: 1 when a row with entity.id exists and 0 when none does.
     */
    fun update(db: SQLiteDatabase, entity: PendingNetworkRequestTable): Int {
        val statement = db.executeFast(UPDATE_SQL)
        statement!!
        bindValue(statement, 1, entity.requestId)
        bindValue(statement, 2, entity.parentId)
        bindValue(statement, 3, entity.data)
        bindValue(statement, 4, entity.type)
        bindValue(statement, 5, entity.id)
        statement.step()
        statement.dispose()
        return db.executeInt("SELECT changes()").toInt()
    }

    /**
     * Same DELETE as deleteByPrimaryKey, but takes a non-null id.
     */
    fun deleteByTableId(db: SQLiteDatabase, id: Long): Int {
        val statement = db.executeFast(DELETE_BY_ID_SQL)
        statement!!
        bindValue(statement, 1, id)
        statement.stepThis()
        statement.dispose()
        return db.executeInt("SELECT changes()").toInt()
    }

    fun deleteAll(db: SQLiteDatabase): Int {
        val statement = db.executeFast(DELETE_ALL_SQL)
        statement?.stepThis()?.dispose()
        // If executeFast returned no statement, nothing ran, and 0 is returned without asking
        // changes().
        return statement?.let { db.executeInt("SELECT changes()").toInt() } ?: 0
    }

    /**
     * whereClause is inserted into the SQL text as is, not bound, so it must be a complete SQLite
     * condition written in column names.
     */
    fun deleteWhere(db: SQLiteDatabase, whereClause: String): Int {
        val statement = db.executeFast("DELETE FROM pending_network WHERE $whereClause")
        statement?.stepThis()?.dispose()
        return statement?.let { db.executeInt("SELECT changes()").toInt() } ?: 0
    }

    fun deleteByPrimaryKey(db: SQLiteDatabase, id: Long?): Int {
        val statement = db.executeFast(DELETE_BY_ID_SQL)
        statement!!
        bindValue(statement, 1, id)
        statement.stepThis()
        statement.dispose()
        return db.executeInt("SELECT changes()").toInt()
    }

    fun count(db: SQLiteDatabase): Int {
        return db.executeInt(COUNT_SQL).toInt()
    }

    /**
     * Uses the same whereClause rule as deleteWhere and returns the matching row count.
     */
    fun countWhere(db: SQLiteDatabase, whereClause: String): Int {
        return db.executeInt("SELECT COUNT(*) FROM pending_network WHERE $whereClause").toInt()
    }

    /**
     * Selects a constant 1 with LIMIT 1, so no row data is read; the result is true only when the
     * cursor yields a row.
     */
    fun existsByTableId(db: SQLiteDatabase, id: Long): Boolean {
        val cursor = db.queryFinalized("SELECT 1 FROM pending_network WHERE id = ? LIMIT 1", id)
        // A null cursor gives null here, which does not equal true, so the result is false.
        val result = cursor?.next() == true
        cursor?.dispose()
        return result
    }

    fun selectByTableId(db: SQLiteDatabase, id: Long): PendingNetworkRequestTable? {
        return cursorToList(db.queryFinalized("SELECT * FROM pending_network WHERE id = ? LIMIT 1", id)).firstOrNull()
    }

    fun selectWhere(db: SQLiteDatabase, whereClause: String): List<PendingNetworkRequestTable> {
        return cursorToList(db.queryFinalized("SELECT * FROM pending_network WHERE $whereClause"))
    }

    /**
     * Values pair with columnNames by position: the first value binds to the first SET column at
     * index 1, the second to index 2, and so on.
     */
    fun updatePartial(db: SQLiteDatabase, columnNames: List<String>, values: List<Any?>, whereClause: String): Int {
        // An empty column list returns 0 without running any SQL.
        if (columnNames.isEmpty()) return 0
        val setClause = columnNames.joinToString(", ") { "$it = ?" }
        val sql = "UPDATE pending_network SET $setClause WHERE $whereClause"
        val statement = db.executeFast(sql)
        values.forEachIndexed { index, value ->
            bindValue(statement!!, index + 1, value)
        }
        statement?.step()
        statement?.dispose()
        // Returns 0 when there was no statement; otherwise returns the changes() count of the
        // UPDATE.
        return statement?.let { db.executeInt("SELECT changes()").toInt() } ?: 0
    }

    /**
     * Same check as existsByTableId, but accepts a nullable id.
     */
    fun exists(db: SQLiteDatabase, id: Long?): Boolean {
        val cursor = db.queryFinalized("SELECT 1 FROM pending_network WHERE id = ? LIMIT 1", id)
        val result = cursor?.next() == true
        cursor?.dispose()
        return result
    }

    /**
     * Branch order decides the storage form: Boolean becomes 1 or 0, a Date becomes its epoch
     * milliseconds and an enum becomes its serialized name. Any other object, such as the data
     * payload, becomes Gson JSON text.
     */
    private fun bindValue(statement: SQLitePreparedStatement, index: Int, value: Any?) {
        when (value) {
            null -> statement.bindNull(index)
            is Int -> statement.bindInteger(index, value)
            is Long -> statement.bindLong(index, value)
            is Double -> statement.bindDouble(index, value)
            is Float -> statement.bindDouble(index, value.toDouble())
            is Boolean -> statement.bindInteger(index, if (value) 1 else 0)
            is String -> statement.bindString(index, value)
            is Date -> statement.bindLong(index, value.time)
            is Enum<*> -> statement.bindString(index, getSerializedName(value))
            else -> statement.bindString(index, GsonHolder.gson.toJson(value))
        }
    }

    /**
     * Reads columns by position, so it depends on the CREATE_TABLE_SQL order; the finally block
     * disposes the cursor even when building an entity throws.
     */
    private fun cursorToList(cursor: SQLiteCursor?): List<PendingNetworkRequestTable> {
        val result = mutableListOf<PendingNetworkRequestTable>()
        if (cursor == null) return result
        val gson = GsonHolder.gson
        try {
            while (cursor.next()) {
                // The data JSON is parsed with Gson, and the !! throws if parsing yields null;
                // Gson returns null for an empty string, so a null column ends up here too.
                result.add(PendingNetworkRequestTable(
                        id = cursor.longValue(0),
                        requestId = cursor.stringValue(1),
                        parentId = cursor.stringValue(2),
                        data = gson.fromJson<PendingRequestData>(cursor.stringValue(3) ?: "", object : TypeToken<PendingRequestData>() {}.type)!!,
                        type = run {
                            // Matches the stored text against each PendingRequestType's serialized
                            // name or constant name; text that matches neither, including null,
                            // falls back to the first entry.
                            val str = cursor.stringValue(4)
                            (PendingRequestType.entries.firstOrNull { getSerializedName(it) == str || it.name == str } ?: PendingRequestType.entries.first())
                        }
                ))
            }
        } finally {
            cursor.dispose()
        }
        return result
    }

    /**
     * Reads the SerializedName annotation from the enum constant's field, the same name Gson
     * writes; with no annotation, or if reflection throws, the plain constant name is used.
     */
    private fun getSerializedName(enumValue: Enum<*>): String {
        return try {
            val field = enumValue.javaClass.getField(enumValue.name)
            field.getAnnotation(SerializedName::class.java)?.value
                    ?: enumValue.name
        } catch (e: Exception) {
            enumValue.name
        }
    }

    /**
     * Returns -1 when the query yields no row; the cursor is disposed either way.
     */
    private fun lastInsertRowId(db: SQLiteDatabase): Long {
        val cursor = db.queryFinalized("SELECT last_insert_rowid()")
        return try {
            if (cursor.next()) cursor.longValue(0) else -1L
        } finally {
            cursor.dispose()
        }
    }
}
