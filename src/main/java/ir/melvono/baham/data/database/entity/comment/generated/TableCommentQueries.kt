/*
 * Maps TableComment values to rows of the SQLite comment table and back, through the project's
 * SQLiteDatabase wrapper. Writes go through bindValue, which picks a binding by each value's
 * runtime type and stores any object that is not a primitive, string, date or enum as Gson JSON.
 * Reads go through cursorToList, which reads columns by position in CREATE_TABLE_SQL order and
 * parses text and reaction back from JSON. The single-row inserts and insertAll open a transaction
 * only when none is active, so callers can wrap several calls in one outer transaction. Row counts
 * after writes come from SELECT changes(), run on the same connection right after the statement.
 */
package ir.melvono.baham.data.database.entity.comment.generated

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLitePreparedStatement
import ir.melvono.baham.data.database.entity.comment.TableComment
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs
import java.util.Date
import app.api.GsonHolder

/**
 * Generated queries for TableComment.
 *
 * This object contains the database operations
 * related to the TableComment entity.
 */
@Suppress("NAME_SHADOWING", "unused", "UNUSED_VARIABLE", "UNUSED_ANONYMOUS_PARAMETER")
object TableCommentQueries {

    /**
     * Every SQL string below hard-codes the name comment, so changing this constant alone does not
     * change the table those statements use.
     */
    const val TABLE_NAME = "comment"

    /**
     * SQL statement to create the comment table.
     */
    const val CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS comment (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, text TEXT, postId INTEGER NOT NULL, userId INTEGER NOT NULL, createAt INTEGER NOT NULL, updateAt INTEGER NOT NULL, sticker TEXT, replayCount INTEGER NOT NULL, parentID INTEGER NOT NULL, reaction TEXT NOT NULL)"

    // === CRUD Operations ===

    /**
     * Insert a single entity.
     * @return the last inserted row ID, or -1 if none is reported.
     */
    fun insert(db: SQLiteDatabase, entity: TableComment): Long {
        // Remembered so that this call begins, commits or rolls back only a transaction it opened
        // itself; inside a caller's transaction, commit and rollback stay with the caller.
        val inTransaction = db.inTransaction
        if (!inTransaction) {
            db.beginTransaction()
        }
        try {
            // The placeholder order fixes the bind indexes below, from 1 for id to 10 for
            // reaction. If commentId is null, bindValue binds NULL, and SQLite assigns the next id
            // for this INTEGER PRIMARY KEY column.
            val stmt = db.executeFast("INSERT INTO comment (id, text, postId, userId, createAt, updateAt, sticker, replayCount, parentID, reaction) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")!!
            try {
            bindValue(stmt, 1, entity.commentId)
            bindValue(stmt, 2, entity.text)
            bindValue(stmt, 3, entity.postId)
            bindValue(stmt, 4, entity.userId)
            bindValue(stmt, 5, entity.createAt)
            bindValue(stmt, 6, entity.updateAt)
            bindValue(stmt, 7, entity.sticker)
            bindValue(stmt, 8, entity.replayCount)
            bindValue(stmt, 9, entity.parentID)
            bindValue(stmt, 10, entity.reaction)
            stmt.stepThis()
            } finally {
                // Disposed in finally so the statement is released even when stepping throws,
                // before the outer catch rolls back.
                stmt.dispose()
            }
            // Read before the commit, on the same connection, so it reports the row this insert
            // just wrote; the helper gives -1 if the query returns no row.
            val rowId = lastInsertRowId(db)
            if (!inTransaction) {
                db.commitTransaction()
            }
            return rowId
        } catch (e: Exception) {
            if (!inTransaction) {
                db.rollbackTransaction()
            }
            throw e
        }
    }

    /**
     * Insert an entity; on a primary key conflict update the given columns, or do nothing if none are given.
     */
    fun insertOrUpdate(db: SQLiteDatabase, entity: TableComment, updateColumns: List<String>) {
        // Builds the upsert tail. For example, updateColumns [text, updateAt] gives ON CONFLICT
        // (id) DO UPDATE SET text = ?, updateAt = ?, whose placeholders are numbered 11 and 12,
        // after the ten VALUES placeholders. The entries go into the SQL unchanged, so they must
        // be column names, not property names; resolveColumnName maps commentId to id.
        val conflictClause = if (updateColumns.isNotEmpty()) {
            val setClause = updateColumns.joinToString(", ") { col -> "$col = ?" }
            "ON CONFLICT (id) DO UPDATE SET $setClause"
        } else {
            "ON CONFLICT (id) DO NOTHING"
        }

        val sql = "INSERT INTO comment (id, text, postId, userId, createAt, updateAt, sticker, replayCount, parentID, reaction) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) $conflictClause"
        val stmt = db.executeFast(sql)!!
        bindValue(stmt, 1, entity.commentId)
            bindValue(stmt, 2, entity.text)
            bindValue(stmt, 3, entity.postId)
            bindValue(stmt, 4, entity.userId)
            bindValue(stmt, 5, entity.createAt)
            bindValue(stmt, 6, entity.updateAt)
            bindValue(stmt, 7, entity.sticker)
            bindValue(stmt, 8, entity.replayCount)
            bindValue(stmt, 9, entity.parentID)
            bindValue(stmt, 10, entity.reaction)

        if (updateColumns.isNotEmpty()) {
            // Starts at 10 because the first ten placeholders belong to VALUES; each pass
            // increments before it binds, so the first SET column binds at 11.
            var paramIndex = 10
            for (col in updateColumns) {
                // Every listed column takes a placeholder, even one not matched below
                paramIndex++
                when (col) {
                    "id" -> bindValue(stmt, paramIndex, entity.commentId)
                    "text" -> bindValue(stmt, paramIndex, entity.text)
                    "postId" -> bindValue(stmt, paramIndex, entity.postId)
                    "userId" -> bindValue(stmt, paramIndex, entity.userId)
                    "createAt" -> bindValue(stmt, paramIndex, entity.createAt)
                    "updateAt" -> bindValue(stmt, paramIndex, entity.updateAt)
                    "sticker" -> bindValue(stmt, paramIndex, entity.sticker)
                    "replayCount" -> bindValue(stmt, paramIndex, entity.replayCount)
                    "parentID" -> bindValue(stmt, paramIndex, entity.parentID)
                    "reaction" -> bindValue(stmt, paramIndex, entity.reaction)
                }
            }
        }
        // Runs with no transaction and reads no change count; unlike insert, it returns nothing.
        stmt.step()
        stmt.dispose()
    }

    /**
     * Insert with conflict resolution.
     */
    fun insertWithConflict(db: SQLiteDatabase, entity: TableComment, conflictAlgorithm: Int = 4): Long {
        // conflictAlgorithm is an index into SQLiteDatabase.CONFLICT_VALUES, so it must be within
        // that array's bounds; the default 4 picks whatever clause is stored at that position.
        val conflictClause = SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]
        val sql = "INSERT $conflictClause INTO comment (id, text, postId, userId, createAt, updateAt, sticker, replayCount, parentID, reaction) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
        val inTransaction = db.inTransaction
        if (!inTransaction) {
            db.beginTransaction()
        }
        try {
            val stmt = db.executeFast(sql)!!
            bindValue(stmt, 1, entity.commentId)
            bindValue(stmt, 2, entity.text)
            bindValue(stmt, 3, entity.postId)
            bindValue(stmt, 4, entity.userId)
            bindValue(stmt, 5, entity.createAt)
            bindValue(stmt, 6, entity.updateAt)
            bindValue(stmt, 7, entity.sticker)
            bindValue(stmt, 8, entity.replayCount)
            bindValue(stmt, 9, entity.parentID)
            bindValue(stmt, 10, entity.reaction)
            stmt.stepThis().dispose()
            // changes() counts the rows the last statement altered. When the conflict clause
            // skipped the row, the count is 0 and the method returns -1, rather than a
            // last_insert_rowid left over from an earlier insert.
            val changesResult: Int? = db.executeInt("SELECT changes()")
            val changes = if ((changesResult ?: 0) > 0) lastInsertRowId(db) else -1L
            if (!inTransaction) {
                db.commitTransaction()
            }
            return changes
        } catch (e: Exception) {
            if (!inTransaction) {
                db.rollbackTransaction()
            }
            throw e
        }
    }

    /**
     * Update an existing entity by its primary key.
     */
    fun update(db: SQLiteDatabase, entity: TableComment): Int {
        // The id comes last here, so bind index 10 carries the key and the other columns move down
        // one index from their insert positions.
        val sql = "UPDATE comment SET text = ?, postId = ?, userId = ?, createAt = ?, updateAt = ?, sticker = ?, replayCount = ?, parentID = ?, reaction = ? WHERE id = ?"
        val stmt = db.executeFast(sql)!!
        bindValue(stmt, 1, entity.text)
            bindValue(stmt, 2, entity.postId)
            bindValue(stmt, 3, entity.userId)
            bindValue(stmt, 4, entity.createAt)
            bindValue(stmt, 5, entity.updateAt)
            bindValue(stmt, 6, entity.sticker)
            bindValue(stmt, 7, entity.replayCount)
            bindValue(stmt, 8, entity.parentID)
            bindValue(stmt, 9, entity.reaction)
        bindValue(stmt, 10, entity.commentId)
        stmt.step()
        stmt.dispose()
        // Because id is the primary key, the count is 1 when the row existed and 0 when no row had
        // that id.
        val changesResult = db.executeInt("SELECT changes()")
        return changesResult
    }

    /**
     * Insert multiple entities in a single transaction.
     */
    fun insertAll(db: SQLiteDatabase, entities: List<TableComment>, conflictAlgorithm: Int = 4) {
        // Empty input returns before a statement is prepared or a transaction is opened.
        if (entities.isEmpty()) return

        val conflictClause = SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm]
        val sql = "INSERT $conflictClause INTO comment (id, text, postId, userId, createAt, updateAt, sticker, replayCount, parentID, reaction) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

        // One prepared statement serves every entity: requery is called before each row's binds,
        // and the statement is disposed once, in finally.
        val stmt = db.executeFast(sql)
        val inTransaction = db.inTransaction
        if (!inTransaction) {
            db.beginTransaction()
        }
        try {
            // When this call opened the transaction, all rows share it, so a failure on any row
            // rolls back every row this call inserted; inside a caller's transaction, that choice
            // is left to the caller.
            for (entity in entities) {
                stmt.requery()
                bindValue(stmt, 1, entity.commentId)
                    bindValue(stmt, 2, entity.text)
                    bindValue(stmt, 3, entity.postId)
                    bindValue(stmt, 4, entity.userId)
                    bindValue(stmt, 5, entity.createAt)
                    bindValue(stmt, 6, entity.updateAt)
                    bindValue(stmt, 7, entity.sticker)
                    bindValue(stmt, 8, entity.replayCount)
                    bindValue(stmt, 9, entity.parentID)
                    bindValue(stmt, 10, entity.reaction)
                stmt.step()
            }
            if (!inTransaction) {
                db.commitTransaction()
            }
        } catch (e: Exception) {
            if (!inTransaction) {
                db.rollbackTransaction()
            }
            throw e
        } finally {
            stmt.dispose()
        }
    }

    /**
     * Select an entity by its primary key.
     */
    fun selectById(db: SQLiteDatabase, commentId: Long): TableComment? {
        val sql = "SELECT * FROM comment WHERE id = ?"
        // cursorToList returns an empty list for a null cursor and disposes any cursor it gets, so
        // an unknown id yields null.
        return cursorToList(db.queryFinalized(sql, commentId)).firstOrNull()
    }

    /**
     * Select an entity by its table id.
     */
    fun selectByTableId(db: SQLiteDatabase, commentId: Long): TableComment? {
        // id is the primary key, so LIMIT 1 changes nothing, and this returns the same row as
        // selectById.
        val sql = "SELECT * FROM comment WHERE id = ? LIMIT 1"
        return cursorToList(db.queryFinalized(sql, commentId)).firstOrNull()
    }

    /**
     * Select all entities.
     */
    fun selectAll(db: SQLiteDatabase): List<TableComment> {
        return cursorToList(db.queryFinalized("SELECT * FROM comment"))
    }

    /**
     * Get the total count of records.
     */
    fun count(db: SQLiteDatabase): Int {
        return db.executeInt("SELECT COUNT(*) FROM comment").toInt()
    }

    /**
     * Delete all records from the table.
     */
    fun deleteAll(db: SQLiteDatabase): Int {
        // If executeFast returns null, nothing runs and 0 is returned without querying changes().
        val stmt = db.executeFast("DELETE FROM comment")
        stmt?.stepThis()?.dispose()
        return stmt?.let { db.executeInt("SELECT changes()").toInt() } ?: 0
    }

    /**
     * Check if an entity exists by its primary key.
     */
    fun exists(db: SQLiteDatabase, commentId: Long): Boolean {
        val sql = "SELECT 1 FROM comment WHERE id = ? LIMIT 1"
        val cursor = db.queryFinalized(sql, commentId)
        // This short-circuits on a null cursor, and dispose runs only on a real cursor. Only
        // whether a row comes back matters, which is why the query selects the constant 1.
        val result = cursor != null && cursor.next()
        cursor?.dispose()
        return result
    }

    /**
     * Check if an entity exists by its table id.
     */
    fun existsByTableId(db: SQLiteDatabase, commentId: Long): Boolean {
        // Same query and logic as exists.
        val sql = "SELECT 1 FROM comment WHERE id = ? LIMIT 1"
        val cursor = db.queryFinalized(sql, commentId)
        val result = cursor != null && cursor.next()
        cursor?.dispose()
        return result
    }

    /**
     * Delete an entity by its primary key.
     */
    fun deleteByPrimaryKey(db: SQLiteDatabase, commentId: Long): Int {
        val sql = "DELETE FROM comment WHERE id = ?"
        val stmt = db.executeFast(sql)!!
        bindValue(stmt, 1, commentId)
        stmt.stepThis()
        stmt.dispose()
        // 1 if a row with this id was removed, otherwise 0.
        val changesResult = db.executeInt("SELECT changes()")
        return changesResult
    }

    /**
     * Delete an entity by its table id.
     */
    fun deleteByTableId(db: SQLiteDatabase, commentId: Long): Int {
        // Same statement and result as deleteByPrimaryKey.
        val sql = "DELETE FROM comment WHERE id = ?"
        val stmt = db.executeFast(sql)!!
        bindValue(stmt, 1, commentId)
        stmt.stepThis()
        stmt.dispose()
        val changesResult = db.executeInt("SELECT changes()")
        return changesResult
    }

    /**
     * Update specific columns for an entity.
     */
    fun updatePartial(db: SQLiteDatabase, columnNames: List<String>, values: List<Any?>, whereClause: String): Int {
        // values are bound in order from index 1. The first entries fill the SET placeholders, and
        // any extra entries fill ? placeholders in whereClause, in order. Example: columns [text,
        // updateAt] with whereClause "id = ?" and three values gives UPDATE comment SET text = ?,
        // updateAt = ? WHERE id = ?, bound at 1, 2 and 3.
        if (columnNames.isEmpty()) return 0

        val setClause = columnNames.joinToString(", ") { col -> "$col = ?" }
        val sql = "UPDATE comment SET $setClause WHERE $whereClause"

        val stmt = db.executeFast(sql)
        var paramIndex = 1
        for (value in values) {
            bindValue(stmt, paramIndex++, value)
        }
        stmt?.step()
        stmt?.dispose()
        return stmt?.let { db.executeInt("SELECT changes()").toInt() } ?: 0
    }

    /**
     * Select entities with a custom WHERE clause.
     */
    fun selectWhere(db: SQLiteDatabase, whereClause: String): List<TableComment> {
        // whereClause is inserted as raw SQL text and no parameters are bound, so any literal
        // values must already be written into it.
        val sql = "SELECT * FROM comment WHERE $whereClause"
        return cursorToList(db.queryFinalized(sql))
    }

    /**
     * Count entities with a custom WHERE clause.
     */
    fun countWhere(db: SQLiteDatabase, whereClause: String): Int {
        val sql = "SELECT COUNT(*) FROM comment WHERE $whereClause"
        // Also takes whereClause as raw SQL text with no bound parameters.
        return db.executeInt(sql).toInt()
    }

    /**
     * Delete entities with a custom WHERE clause.
     */
    fun deleteWhere(db: SQLiteDatabase, whereClause: String): Int {
        // Raw whereClause as in selectWhere. An empty match removes nothing and returns 0, and a
        // null statement also returns 0.
        val sql = "DELETE FROM comment WHERE $whereClause"
        val stmt = db.executeFast(sql)
        stmt?.stepThis()?.dispose()
        return stmt?.let { db.executeInt("SELECT changes()").toInt() } ?: 0
    }

    /**
     * Create the table in the database.
     */
    fun createTable(db: SQLiteDatabase) {
        // IF NOT EXISTS leaves an existing table and its rows as they are, so repeated calls are
        // harmless; a null statement is skipped without error.
        db.executeFast(CREATE_TABLE_SQL)?.stepThis()?.dispose()
    }

    // === Private Helper Methods ===

    private fun cursorToList(cursor: SQLiteCursor?): MutableList<TableComment> {
        // Columns are read by position, which relies on SELECT * returning them in
        // CREATE_TABLE_SQL order: 0 is id and 9 is reaction.
        val list = mutableListOf<TableComment>()
        if (cursor == null) return list
        val gson = GsonHolder.gson
        try {
            while (cursor.next()) {
                val commentId = cursor.longValue(0)
                var text: TextWithAttrs? = null
                // A NULL text column leaves text null; otherwise the JSON that bindValue's Gson
                // fallback wrote is parsed back into TextWithAttrs.
                cursor.stringValue(1)?.let { jsonValue ->
                    val type = object : TypeToken<TextWithAttrs>() {}.type
                    text = gson.fromJson(jsonValue, type)
                }
                val postId = cursor.longValue(2)
                val userId = cursor.longValue(3)
                val createAt = cursor.longValue(4)
                val updateAt = cursor.longValue(5)
                var sticker = cursor.stringValue(6)
                val replayCount = cursor.intValue(7)
                val parentID = cursor.longValue(8)
                // A null column string becomes an empty string before parsing. Gson parses empty
                // input to null, and the reaction!! below then throws, which ends the read.
                val reaction: MessageReactions? = gson.fromJson(
                    cursor.stringValue(9) ?: "",
                    object : TypeToken<MessageReactions>() {}.type
                )
                list.add(TableComment(
                    commentId = commentId,
                    text = text,
                    postId = postId,
                    userId = userId,
                    createAt = createAt,
                    updateAt = updateAt,
                    sticker = sticker,
                    replayCount = replayCount,
                    parentID = parentID,
                    reaction = reaction!!,
                ))
            }
        } finally {
            // Disposed in finally so the cursor is released even when a JSON parse or the reaction
            // assertion throws partway through the loop.
            cursor.dispose()
        }
        return list
    }

    /**
     * Asks SQLite for the rowid of the most recent successful insert on this connection; callers
     * run it right after their insert and before the commit. It returns -1 only when the query
     * returns no row.
     */
    private fun lastInsertRowId(db: SQLiteDatabase): Long {
        val cursor = db.queryFinalized("SELECT last_insert_rowid()")
        try {
            if (cursor.next()) {
                return cursor.longValue(0)
            }
        } finally {
            cursor.dispose()
        }
        return -1L
    }

    /**
     * The runtime type is checked in order. Boolean stores 1 or 0, Float widens to double, Date
     * stores epoch milliseconds, and enums store their SerializedName text. Any other object is
     * stored as Gson JSON, the form that cursorToList parses back for the text and reaction
     * columns.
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
            is Date -> stmt.bindLong(index, value.time)
            is Enum<*> -> stmt.bindString(index, getSerializedName(value))
            else -> stmt.bindString(index, GsonHolder.gson.toJson(value))
        }
    }

    private fun getSerializedName(enumValue: Enum<*>): String {
        return try {
            val field = enumValue.javaClass.getField(enumValue.name)
            val annotation = field.getAnnotation(SerializedName::class.java)
            annotation?.value ?: enumValue.name
        } catch (e: Exception) {
            enumValue.name
        }
    }

    // === Column Resolution ===

    /**
     * Mapping from property names to column names.
     */
    val PROPERTY_TO_COLUMN: Map<String, String> = mapOf(
        "commentId" to "id",
        "text" to "text",
        "postId" to "postId",
        "userId" to "userId",
        "createAt" to "createAt",
        "updateAt" to "updateAt",
        "sticker" to "sticker",
        "replayCount" to "replayCount",
        "parentID" to "parentID",
        "reaction" to "reaction",
    )

    /**
     * Resolves a property name to its column name, falling back to the property name itself.
     */
    fun resolveColumnName(propertyName: String): String {
        // Only commentId maps to a different name, id. Any unknown property passes through
        // unchanged, so resolveColumnName("foo") returns foo.
        return PROPERTY_TO_COLUMN[propertyName] ?: propertyName
    }

    // === SQL Statement Strings ===

    const val INSERT_SQL = "INSERT INTO comment (id, text, postId, userId, createAt, updateAt, sticker, replayCount, parentID, reaction) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"

    /**
     * These strings repeat SQL that the methods above build inline, and the methods do not read
     * them, so editing a constant does not change what those methods run.
     */
    const val SELECT_BY_ID_SQL = "SELECT * FROM comment WHERE id = ?"

    const val SELECT_ALL_SQL = "SELECT * FROM comment"

    const val COUNT_SQL = "SELECT COUNT(*) FROM comment"

    const val DELETE_ALL_SQL = "DELETE FROM comment"

    const val DELETE_BY_ID_SQL = "DELETE FROM comment WHERE id = ?"

    /**
     * Same bind order as update: the nine data columns first, then the id at index 10.
     */
    const val UPDATE_SQL = "UPDATE comment SET text = ?, postId = ?, userId = ?, createAt = ?, updateAt = ?, sticker = ?, replayCount = ?, parentID = ?, reaction = ? WHERE id = ?"

}
