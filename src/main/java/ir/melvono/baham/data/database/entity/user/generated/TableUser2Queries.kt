/*
 * Maps TableUser2 records to and from the SQLite table "user" through the project's SQLiteDatabase
 * wrapper. Its SQL is either held in string constants or built at call time. Writes bind entity
 * fields by position through bindValue, which turns Kotlin values into SQLite types. Reads go
 * through cursorToList, which rebuilds entities by column index in the order the CREATE statement
 * declares. Enums are stored as their Gson SerializedName text and matched back by that text or by
 * the constant name. insert, insertWithConflict and insertAll open a transaction only when the
 * caller has none, while update and the delete methods report SQLite's changes() count.
 */
package ir.melvono.baham.data.database.entity.user.generated

import com.google.gson.annotations.SerializedName
import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLitePreparedStatement
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import app.api.GsonHolder
import java.util.Date

internal object TableUser2Queries {
  const val TABLE_NAME: String = "user"

  /**
   * Column order here must match the indexes 0 to 8 that cursorToList reads from SELECT *, so
   * adding or reordering a column means changing both.
   */
  const val CREATE_TABLE_SQL: String = "CREATE TABLE IF NOT EXISTS user (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, user_name TEXT NOT NULL, user_image TEXT, user_bio TEXT, felling TEXT, action_type TEXT, last_story_id INTEGER, last_story_time INTEGER, color TEXT)"

  /**
   * The id is bound from entity.userId at position 1, and standard SQLite assigns the next rowid
   * when a NULL id is bound.
   */
  const val INSERT_SQL: String = "INSERT INTO user (id, user_name, user_image, user_bio, felling, action_type, last_story_id, last_story_time, color) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"

  /**
   * The id comes last, in the WHERE clause, so update binds userId at position 9 after the eight
   * SET values.
   */
  const val UPDATE_SQL: String = "UPDATE user SET user_name = ?, user_image = ?, user_bio = ?, felling = ?, action_type = ?, last_story_id = ?, last_story_time = ?, color = ? WHERE id = ?"

  const val SELECT_ALL_SQL: String = "SELECT * FROM user"

  const val SELECT_BY_ID_SQL: String = "SELECT * FROM user WHERE id = ?"

  const val DELETE_BY_ID_SQL: String = "DELETE FROM user WHERE id = ?"

  const val DELETE_ALL_SQL: String = "DELETE FROM user"

  const val COUNT_SQL: String = "SELECT COUNT(*) FROM user"

  /**
   * Keys are TableUser2 property names and values are column names, for example "userColor" to
   * "color"; resolveColumnName reads this map.
   */
  val PROPERTY_TO_COLUMN: Map<String, String> = mapOf(
    "userId" to "id",
    "userName" to "user_name",
    "userImage" to "user_image",
    "userBio" to "user_bio",
    "felling" to "felling",
    "actionType" to "action_type",
    "lastStoryId" to "last_story_id",
    "lastStoryTime" to "last_story_time",
    "userColor" to "color",
  )

  /**
   * Branch order matters: each value takes the first matching type. Float 1.5f is bound as the
   * double 1.5, true as 1, a Date as its epoch milliseconds, and an enum as its SerializedName
   * text. Any other non-null object is stored as Gson JSON text.
   */
  @Suppress("CyclomaticComplexMethod")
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
      else -> {
        val value1 = GsonHolder.gson.toJson(value)
        stmt.bindString(index, value1)
      }
    }
  }

  /**
   * A null cursor yields an empty list. The cursor is disposed in finally, even if building an
   * entity throws midway.
   */
  private fun cursorToList(cursor: SQLiteCursor?): List<TableUser2> {
    if (cursor == null) return emptyList()
    GsonHolder.gson
    val result = mutableListOf<TableUser2>()
    try {
      while (cursor.next()) {
        // Values are read by position, so the query must return every column in table order. A
        // NULL user_name becomes "", and action_type text that matches no ActionType constant by
        // serialized name or by name becomes null.
        result.add(
          TableUser2(
          userId = cursor.longValue(0),
          userName = cursor.stringValue(1) ?: "",
          userImage = cursor.stringValue(2),
          userBio = cursor.stringValue(3),
          felling = cursor.stringValue(4),
          actionType = cursor.stringValue(5)?.let { v -> ActionType.entries.find { getSerializedName(it) == v || it.name == v } },
          lastStoryId = cursor.longValue(6),
          lastStoryTime = cursor.longValue(7),
          userColor = cursor.stringValue(8),
        )
        )
      }
    } finally { cursor.dispose() }
    return result
  }

  private fun getSerializedName(enumValue: Enum<*>): String {
    return try {
      val field = enumValue.javaClass.getField(enumValue.name)
      val annotation = field.getAnnotation(SerializedName::class.java)
      annotation?.value ?: enumValue.name
    } catch (_: Exception) { enumValue.name }
  }

  /**
   * Returns -1 when the query produces no row. It must run on the same db right after the insert,
   * because last_insert_rowid() reports that connection's latest insert.
   */
  private fun lastInsertRowId(db: SQLiteDatabase): Long {
    val cursor = db.queryFinalized("SELECT last_insert_rowid()")
    try {
      return if (cursor.next()) cursor.longValue(0) else -1L
    } finally { cursor.dispose() }
  }

  /**
   * IF NOT EXISTS makes repeated calls leave an existing table alone; a null statement is simply
   * skipped.
   */
  fun createTable(db: SQLiteDatabase) {
    val stmt = db.executeFast(CREATE_TABLE_SQL)
    stmt?.stepThis()?.dispose()
  }

  fun insert(db: SQLiteDatabase, entity: TableUser2): Long {
    // When the caller already holds a transaction, this insert joins it and leaves commit or
    // rollback to the caller. Otherwise it owns the transaction, rolls back on any exception and
    // rethrows.
    val wasInTransaction = db.inTransaction
    if (!wasInTransaction) db.beginTransaction()
    try {
      val stmt = db.executeFast(INSERT_SQL)!!
      bindValue(stmt, 1, entity.userId)
      bindValue(stmt, 2, entity.userName)
      bindValue(stmt, 3, entity.userImage)
      bindValue(stmt, 4, entity.userBio)
      bindValue(stmt, 5, entity.felling)
      bindValue(stmt, 6, entity.actionType)
      bindValue(stmt, 7, entity.lastStoryId)
      bindValue(stmt, 8, entity.lastStoryTime)
      bindValue(stmt, 9, entity.userColor)
      // The statement is disposed even when stepping throws, and the exception still reaches the
      // rollback below.
      try { stmt.stepThis() } finally { stmt.dispose() }
      // The rowid is read before commit so that it belongs to the row this call inserted.
      val lastId = lastInsertRowId(db)
      if (!wasInTransaction) db.commitTransaction()
      return lastId
    } catch (e: Exception) { if (!wasInTransaction) db.rollbackTransaction(); throw e }
  }

  /**
   * conflictAlgorithm indexes SQLiteDatabase.CONFLICT_VALUES, and the text at that index is placed
   * between INSERT and INTO.
   */
  fun insertWithConflict(db: SQLiteDatabase, entity: TableUser2, conflictAlgorithm: Int = 4): Long {
    val sql = "INSERT " + SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm] + " INTO user (id, user_name, user_image, user_bio, felling, action_type, last_story_id, last_story_time, color) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"
    val wasInTransaction = db.inTransaction
    if (!wasInTransaction) db.beginTransaction()
    try {
      val stmt = db.executeFast(sql)!!
      bindValue(stmt, 1, entity.userId)
      bindValue(stmt, 2, entity.userName)
      bindValue(stmt, 3, entity.userImage)
      bindValue(stmt, 4, entity.userBio)
      bindValue(stmt, 5, entity.felling)
      bindValue(stmt, 6, entity.actionType)
      bindValue(stmt, 7, entity.lastStoryId)
      bindValue(stmt, 8, entity.lastStoryTime)
      bindValue(stmt, 9, entity.userColor)
      stmt.stepThis().dispose()
      // When the conflict clause skips the row, changes() is 0 and the result is -1 rather than an
      // older rowid left over from a previous insert. A null count is treated as 0.
      val changes = db.executeInt("SELECT changes()")
      val newRowId = if ((changes?.toInt() ?: 0) > 0) lastInsertRowId(db) else -1L
      if (!wasInTransaction) db.commitTransaction()
      return newRowId
    } catch (e: Exception) { if (!wasInTransaction) db.rollbackTransaction(); throw e }
  }

  /**
   * Upserts on id. updateColumns holds column names, not property names, and an empty list turns a
   * conflict into DO NOTHING. For example, ["user_bio", "color"] adds "user_bio = ?, color = ?",
   * whose placeholders 10 and 11 get userBio and userColor. No transaction is opened here.
   */
  fun insertOrUpdate(db: SQLiteDatabase, entity: TableUser2, updateColumns: List<String>) {
    val conflictClause = if (updateColumns.isNotEmpty()) {
      val setClause = updateColumns.joinToString(", ") { col -> "$col = ?" }
      "DO UPDATE SET $setClause"
    } else {
      "DO NOTHING"
    }
    val sql = "INSERT INTO user (id, user_name, user_image, user_bio, felling, action_type, last_story_id, last_story_time, color) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) " +
        "ON CONFLICT (id) $conflictClause"
    val stmt = db.executeFast(sql)!!
    bindValue(stmt, 1, entity.userId)
    bindValue(stmt, 2, entity.userName)
    bindValue(stmt, 3, entity.userImage)
    bindValue(stmt, 4, entity.userBio)
    bindValue(stmt, 5, entity.felling)
    bindValue(stmt, 6, entity.actionType)
    bindValue(stmt, 7, entity.lastStoryId)
    bindValue(stmt, 8, entity.lastStoryTime)
    bindValue(stmt, 9, entity.userColor)
    if (updateColumns.isNotEmpty()) {
      // Starts at 9 because placeholders 1 to 9 belong to VALUES, so the first SET placeholder is
      // 10.
      var idx = 9
      updateColumns.forEach { col ->
        idx++
        when (col) {
          "id" -> bindValue(stmt, idx, entity.userId)
          "user_name" -> bindValue(stmt, idx, entity.userName)
          "user_image" -> bindValue(stmt, idx, entity.userImage)
          "user_bio" -> bindValue(stmt, idx, entity.userBio)
          "felling" -> bindValue(stmt, idx, entity.felling)
          "action_type" -> bindValue(stmt, idx, entity.actionType)
          "last_story_id" -> bindValue(stmt, idx, entity.lastStoryId)
          "last_story_time" -> bindValue(stmt, idx, entity.lastStoryTime)
          "color" -> bindValue(stmt, idx, entity.userColor)
        }
      }
    }
    stmt.step()
    stmt.dispose()
  }

  /**
   * An empty list returns before any SQL is prepared. One prepared statement is reused for every
   * row, with requery called before each row is bound. When this call owns the transaction, one
   * failure rolls back every row it inserted.
   */
  fun insertAll(db: SQLiteDatabase, entities: List<TableUser2>, conflictAlgorithm: Int = 4) {
    if (entities.isEmpty()) return
    val sql = "INSERT " + SQLiteDatabase.CONFLICT_VALUES[conflictAlgorithm] + " INTO user (id, user_name, user_image, user_bio, felling, action_type, last_story_id, last_story_time, color) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"
    val stmt = db.executeFast(sql)
    val wasInTransaction = db.inTransaction
    if (!wasInTransaction) db.beginTransaction()
    try {
      entities.forEach { entity ->
        stmt!!.requery()
        bindValue(stmt, 1, entity.userId)
        bindValue(stmt, 2, entity.userName)
        bindValue(stmt, 3, entity.userImage)
        bindValue(stmt, 4, entity.userBio)
        bindValue(stmt, 5, entity.felling)
        bindValue(stmt, 6, entity.actionType)
        bindValue(stmt, 7, entity.lastStoryId)
        bindValue(stmt, 8, entity.lastStoryTime)
        bindValue(stmt, 9, entity.userColor)
        stmt.step()
      }
      if (!wasInTransaction) db.commitTransaction()
    } catch (e: Exception) { if (!wasInTransaction) db.rollbackTransaction(); throw e } finally { stmt!!.dispose() }
  }

  /**
   * Returns changes(): 0 when no row has entity.userId, otherwise 1, since id is the primary key.
   */
  fun update(db: SQLiteDatabase, entity: TableUser2): Int {
    val stmt = db.executeFast(UPDATE_SQL)!!
    bindValue(stmt, 1, entity.userName)
    bindValue(stmt, 2, entity.userImage)
    bindValue(stmt, 3, entity.userBio)
    bindValue(stmt, 4, entity.felling)
    bindValue(stmt, 5, entity.actionType)
    bindValue(stmt, 6, entity.lastStoryId)
    bindValue(stmt, 7, entity.lastStoryTime)
    bindValue(stmt, 8, entity.userColor)
    bindValue(stmt, 9, entity.userId)
    stmt.step()
    stmt.dispose()
    return db.executeInt("SELECT changes()")
  }

  /**
   * An empty columnNames returns 0 without running SQL. values are bound from position 1 and must
   * cover the SET placeholders first, then any ? in whereClause. For example, ["user_bio"] with
   * "id = ?" and ["hi", 5L] binds "hi" at 1 and 5 at 2.
   */
  fun updatePartial(db: SQLiteDatabase, columnNames: List<String>, values: List<Any?>, whereClause: String): Int {
    if (columnNames.isEmpty()) return 0
    val setClause = columnNames.joinToString(", ") { col -> "$col = ?" }
    val sql = "UPDATE user SET $setClause WHERE $whereClause"
    val stmt = db.executeFast(sql)
    values.forEachIndexed { i, value -> bindValue(stmt!!, i + 1, value) }
    stmt?.step()
    stmt?.dispose()
    return if (stmt == null) 0 else db.executeInt("SELECT changes()")
  }

  fun selectAll(db: SQLiteDatabase): List<TableUser2> {
    return cursorToList(db.queryFinalized(SELECT_ALL_SQL))
  }

  /**
   * Same result as selectById; this variant adds LIMIT 1 to the query.
   */
  fun selectByTableId(db: SQLiteDatabase, userId: Long): TableUser2? {
    return cursorToList(db.queryFinalized("SELECT * FROM user WHERE id = ? LIMIT 1", userId)).firstOrNull()
  }

  fun selectById(db: SQLiteDatabase, userId: Long): TableUser2? {
    return cursorToList(db.queryFinalized(SELECT_BY_ID_SQL, userId)).firstOrNull()
  }

  /**
   * whereClause is inserted as raw SQL text and no parameters are bound, so any values must
   * already be written into the clause.
   */
  fun selectWhere(db: SQLiteDatabase, whereClause: String): List<TableUser2> {
    return cursorToList(db.queryFinalized("SELECT * FROM user WHERE $whereClause"))
  }

  /**
   * Returns 1 when a row with that id was removed and 0 otherwise; deleteByPrimaryKey delegates
   * here.
   */
  fun deleteByTableId(db: SQLiteDatabase, userId: Long): Int {
    val stmt = db.executeFast(DELETE_BY_ID_SQL)!!
    bindValue(stmt, 1, userId)
    stmt.stepThis()
    stmt.dispose()
    return db.executeInt("SELECT changes()")
  }

  fun deleteByPrimaryKey(db: SQLiteDatabase, userId: Long): Int {
    return deleteByTableId(db, userId)
  }

  /**
   * The clause is raw SQL text; a null statement returns 0 without reading changes().
   */
  fun deleteWhere(db: SQLiteDatabase, whereClause: String): Int {
    val stmt = db.executeFast("DELETE FROM user WHERE $whereClause")
    stmt?.stepThis()?.dispose()
    return if (stmt == null) 0 else db.executeInt("SELECT changes()")
  }

  /**
   * Returns the number of rows removed, or 0 when the statement could not be prepared.
   */
  fun deleteAll(db: SQLiteDatabase): Int {
    val stmt = db.executeFast(DELETE_ALL_SQL)
    stmt?.stepThis()?.dispose()
    return if (stmt == null) 0 else db.executeInt("SELECT changes()")
  }

  fun count(db: SQLiteDatabase): Int {
    return db.executeInt(COUNT_SQL)
  }

  /**
   * Like selectWhere, the clause is raw text with nothing bound.
   */
  fun countWhere(db: SQLiteDatabase, whereClause: String): Int {
    return db.executeInt("SELECT COUNT(*) FROM user WHERE $whereClause")
  }

  /**
   * LIMIT 1 stops at the first match. A null cursor counts as not found, and exists below runs the
   * same query.
   */
  fun existsByTableId(db: SQLiteDatabase, userId: Long): Boolean {
    val cursor = db.queryFinalized("SELECT 1 FROM user WHERE id = ? LIMIT 1", userId)
    val found = cursor != null && cursor.next()
    cursor?.dispose()
    return found
  }

  fun exists(db: SQLiteDatabase, userId: Long): Boolean {
    val cursor = db.queryFinalized("SELECT 1 FROM user WHERE id = ? LIMIT 1", userId)
    val found = cursor != null && cursor.next()
    cursor?.dispose()
    return found
  }

  /**
   * Names not in the map are returned unchanged, so "userColor" gives "color" while an existing
   * column name such as "user_bio" passes through as is.
   */
  fun resolveColumnName(propertyName: String): String = PROPERTY_TO_COLUMN[propertyName] ?: propertyName
}
