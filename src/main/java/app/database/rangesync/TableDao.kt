/*
 * Provides generic data access for one table described by the Table annotation on the entity
 * class, building SQL strings and running them through the shared Database instance. Each write
 * runs first and then reports to BackupActions. Single-entity writes pass the entity. Filter-based
 * writes pass the identity rows selected before the change. Paged reads run buildQuery, then
 * applyPagination, then queryTyped, and reverse the rows for descending directions. Methods that
 * need the raw connection get it from getDataBase, which waits for readiness and may return null.
 */
package app.database.rangesync

import app.config.DataRequest
import app.database.schema.QueryResultMapper
import app.database.schema.TableManager
import app.database.live.BackupActions
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.SQLiteCursor
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.base.BaseTable
import ir.melvono.baham.data.database.base.QueryBuilder
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.dao.filter.Identity
import ir.melvono.baham.data.database.orm.annotation.Table
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import kotlin.reflect.KClass

@Suppress("INACCESSIBLE_TYPE", "UNCHECKED_CAST")
abstract class TableDao<T : BaseTable, I : Identity<T>>(
    val clazz: KClass<T>,
    val identityClass: KClass<I>
) {
    /**
     * These three fields are set once in init from the annotation; tableId is the column that
     * ordering, paging anchors and id lookups all use.
     */
    val tableName: String
    val tableId: String
    val secondaryKey: Array<String>

    init {
        // A class without the Table annotation fails here with a NullPointerException before the
        // registry check runs; the require then rejects classes TableManager does not know.
        val table = (clazz.annotations.firstOrNull { it is Table } as Table?)!!
        tableName = table.name
        tableId = table.id
        // The secondary key columns are combined with tableId by columnNames to form the identity
        // columns selected before group changes.
        secondaryKey = table.secondaryKey as Array<String>
        require(TableManager.isTableClass(clazz)) {
            "Entity ${clazz.simpleName} is not supported. Add it to GeneratedQueryRegistry."
        }
    }

    /**
     * Inserts a single entity.
     */
    open suspend fun insert(entity: T, insertType: Int = 0):Long {
        // Readiness is awaited here and again inside getDataBase; -1 is returned when no
        // connection is available.
        Database.instance.awaitReady()
        val db = getDataBase() ?: return -1
        val res= TableManager.insertWithConflict(db, entity, insertType)
        BackupActions.notifyItemInserted(entity, null)
        return res
    }

    /**
     * Inserts a single entity for the given request.
     */
    open suspend fun insert(entity: T, requestId:DataRequest) {
        val db = getDataBase() ?: return
        // The insert type is fixed at 5 for this overload, and the request is forwarded so the
        // notification can be tied to it.
        TableManager.insertWithConflict(db, entity, 5)
        BackupActions.notifyItemInserted(entity, requestId)
    }

    /**
     * Inserts a list of entities.
     */
    open suspend fun insert(entities: List<T>, insertType: Int = 4) {
        // List inserts default to type 4, while the single-entity overload defaults to 0.
        val db = getDataBase() ?: return
        TableManager.insertAll(db, entities, insertType)
        BackupActions.notifyItemsInserted(entities , null)
    }

    /**
     * Inserts a list of entities for the given request.
     */
    open suspend fun insert(entities: List<T>, requestId: DataRequest, insertType: Int = 4) {
        val db = getDataBase() ?: return
        TableManager.insertAll(db, entities, insertType)
        BackupActions.notifyItemsInserted(entities,requestId)
    }

    /**
     * Deletes a single entity.
     */
    @Throws(SQLiteException::class)
    open suspend fun delete(entity: T) {
        val db = getDataBase() ?: return
        // The row is removed by the entity's own itemId, and the entity passed in is what gets
        // reported.
        TableManager.deleteByTableId(db, clazz, entity.itemId())
        BackupActions.notifyItemDeleted(entity)
    }

    /**
     * Deletes entities matching the given filter.
     */
    open suspend fun delete(filter: Filter<T, I>) {

        // Identity rows are read before the DELETE because afterwards the filter matches nothing;
        // both statements use the same where body.
        val items = Database.instance.queryTyped(identityClass, "SELECT ${columnNames()} FROM $tableName WHERE ${filter.toWhereClauseBody()}") as List<*>

        val query = "DELETE FROM $tableName WHERE ${filter.toWhereClauseBody()}"
        Database.instance.executeStatement(query)

        BackupActions.notifyGroupDeleted(filter, items,clazz )
    }

    /**
     * Updates a single entity.
     */
    suspend fun update(entity: T) {
        val db = getDataBase() ?: return
        // Updating reuses insertWithConflict with type 0, the same path as the default single
        // insert.
        TableManager.insertWithConflict(db, entity, 0)
        BackupActions.notifyItemUpdated(entity)
    }

    /**
     * Queries entities for the given request, applying its filter and pagination.
     **/
    open suspend fun query(request: DataRequest): List<T> {
        // 1. Build Basic Query (Filter)
        val query = buildQuery(request)

        // 2. Apply Pagination (Cursor Logic - اعمال شده روی Query)
        applyPagination(query, request)

        // 3. Execute
        val rawSql = query.build()
        val results = Database.instance.queryTyped(clazz, rawSql) as List<T>

        // 4. Directional Order Logic
        return when (request.pagingRequest.direction) {

            // These directions are queried in descending order; reverse to restore ascending order
            DirectionRequest.LAST,
            DirectionRequest.BEFORE,
            DirectionRequest.SELF_BEFORE -> {
                // These directions were queried newest-first to take the rows nearest the anchor,
                // so reversing restores ascending id order.
                results.reversed()
            }

            DirectionRequest.FIRST,
            DirectionRequest.BETWEEN,
            DirectionRequest.AFTER,
            DirectionRequest.SELF_AFTER -> {
                // Without an anchor, BETWEEN is already ascending. With an anchor, its union
                // yields the ascending part followed by the descending part, and that order is
                // returned unchanged.
                results
            }
        }
    }

    /**
     * Returns null both when no connection is available and when no row has this id.
     */
    suspend fun getItem(id:Long) :T?{
        val db = getDataBase() ?: return null
        return TableManager
            .selectByTableId(db, clazz , id) as T?
    }

    /**
     * A null result from selectAll is turned into an empty list.
     */
    suspend fun getAll() :List<T>{
        val db = getDataBase() ?: return emptyList()
        return TableManager.selectAll(db , clazz) as List<T>? ?: emptyList()
    }

    suspend fun getItemsByIds(ids: List<Any>): List<T> {
        // Ids are rendered by idLiteral, so [3, "a'b"] becomes IN (3,'a''b').
        val template = "SELECT * FROM $tableName WHERE $tableId IN (${ids.joinToString(",") { idLiteral(it) }})"
        return Database.instance.queryTyped(clazz, template) as List<T>
    }

    open suspend fun buildQuery(request: DataRequest): QueryBuilder {
        val builder = QueryBuilder("SELECT * FROM $tableName")

        val filter = request.filter.toWhereClauseBody()
        // The filter body is wrapped in parentheses so that conditions added later by
        // applyPagination apply to it as a whole.
        builder.whereClauses.add("($filter)")
        return builder
    }

    fun applyPagination(builder: QueryBuilder , request: DataRequest) {
        val direction = request.pagingRequest.direction
        val anchorId = request.pagingRequest.sortId
        val pageSize = request.pagingRequest.pageSize

        if (direction == DirectionRequest.BETWEEN) {
            if (anchorId == null) {
                builder.setOrderClause("ORDER BY $tableId ASC")
                builder.setLimitClause("LIMIT $pageSize")
            } else {
                // This snapshot holds only what the builder has so far, which here is the filter
                // with no order or limit set by this method. It is used as a ROWID source, so both
                // halves stay within filtered rows.
                val finalBaseSql = builder.build()
                val halfSize = pageSize / 2
                val remainder = pageSize % 2

                // The odd item goes to the anchor side. For pageSize 5, halfSize is 2 and
                // remainder is 1, giving up to 3 rows with id >= anchor and up to 2 rows below it.
                val nextLimit = halfSize + remainder
                val prevLimit = halfSize
                // Items from the anchor onward (ascending) followed by items before it (descending)
                builder.overrideRawQuery("""
            SELECT * FROM (
                SELECT * FROM $tableName WHERE $tableId >= $anchorId AND ROWID IN (
                    SELECT ROWID FROM ($finalBaseSql) ORDER BY $tableId ASC
                ) ORDER BY $tableId ASC LIMIT $nextLimit
            )
            UNION ALL
            SELECT * FROM (
                SELECT * FROM $tableName WHERE $tableId < $anchorId AND ROWID IN (
                    SELECT ROWID FROM ($finalBaseSql) ORDER BY $tableId DESC
                ) ORDER BY $tableId DESC LIMIT $prevLimit
            )
        """.trimIndent())
            }
            // Returning here keeps the shared LIMIT below from being appended to the BETWEEN
            // query.
            return
        }

        when (direction) {
            DirectionRequest.FIRST -> {
                builder.setOrderClause("ORDER BY $tableId ASC")
            }

            DirectionRequest.LAST -> {
                builder.setOrderClause("ORDER BY $tableId DESC")
            }

            DirectionRequest.AFTER -> {
                // For anchor 10 and pageSize 20, this yields ids above 10, ascending, limited to
                // 20. A null anchor drops the bound and gives the first page.
                if (anchorId != null) builder.whereClauses.add("$tableId > $anchorId")
                builder.setOrderClause("ORDER BY $tableId ASC")
            }

            DirectionRequest.SELF_AFTER -> {
                if (anchorId != null) builder.whereClauses.add("$tableId >= $anchorId")
                builder.setOrderClause("ORDER BY $tableId ASC")
            }

            DirectionRequest.BEFORE -> {
                // For anchor 10, the 20 ids just below 10 are taken in descending order, and query
                // then reverses them.
                if (anchorId != null) builder.whereClauses.add("$tableId < $anchorId")
                builder.setOrderClause("ORDER BY $tableId DESC")
            }

            DirectionRequest.SELF_BEFORE -> {
                if (anchorId != null) builder.whereClauses.add("$tableId <= $anchorId")
                builder.setOrderClause("ORDER BY $tableId DESC")
            }
            else -> {}
        }

        // Every non-BETWEEN direction gets the same page size limit.
        builder.setLimitClause("LIMIT $pageSize")
    }

    /**
     * Callers treat a null result as no connection and return -1, null, an empty list or nothing.
     */
    suspend fun getDataBase(): SQLiteDatabase? {
        Database.instance.awaitReady()
        return Database.instance.getDatabase()
    }

    // --- SELECT QUERY ---
    suspend fun query(filter: Filter<T, I>): List<T> {
        // There is no ORDER BY or LIMIT here, so all matching rows come back in whatever order
        // SQLite produces.
        val query = "SELECT * FROM $tableName WHERE ${filter.toWhereClauseBody()}"
        return Database.instance.queryTyped(clazz, query) as List<T>
    }

    // --- COUNT ---
    suspend fun queryCount(filter: Filter<T, I>): Int {
        val query = "SELECT COUNT(*) FROM $tableName WHERE ${filter.toWhereClauseBody()};"
        // A missing row or a failed query yields null from queryRaw, which is reported as 0.
        return queryRaw<Int>(query) ?: 0
    }

    /**
     * Runs a raw query and returns the first column of the first row as a basic value
     * (Int, Long, String, etc.), or null when there is no row or the query fails.
     */
    suspend inline fun <reified P> queryRaw(query: String): P? {
        val database = Database.instance
        database.awaitReady()
        database.awaitReady()
        // This dereference sits outside the try block, so a missing connection throws to the
        // caller instead of returning null.
        val db = database.getDatabase()!!

        val result = mutableListOf<P>()

        var cursor: SQLiteCursor? = null

        try {
            cursor = db.queryFinalized(query)
            if (cursor != null && cursor.next()) {
                do {
                    // The reified P selects the cursor getter. Booleans are read as the integer
                    // value 1, and an unsupported type throws inside the try, so it is logged and
                    // null is returned.
                    val value: P = when (P::class) {
                        Boolean::class -> cursor.intValue(0) == 1
                        Int::class -> cursor.intValue(0)
                        Long::class -> cursor.longValue(0)
                        Float::class -> cursor.doubleValue(0).toFloat()
                        Double::class -> cursor.doubleValue(0)
                        String::class -> cursor.stringValue(0)
                        Byte::class -> cursor.intValue(0).toByte()
                        Short::class -> cursor.intValue(0).toShort()
                        else -> throw IllegalArgumentException("Unsupported basic type: ${P::class}")
                    } as P
                    result.add(value)
                } while (cursor.next())
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            QueryResultMapper.logQueryError("toBasic", query, P::class, e)
        } finally {
            // The cursor is disposed on success and on failure alike.
            cursor?.dispose()
        }

        // All rows are collected, but only the first value is returned, or null when none was
        // added.
        return result.firstOrNull()
    }

    suspend fun updateField(
        filter: Filter<T, I>,
        fieldName: String,
        value: Any?
    ) {
        // The value is written as a quoted string literal with single quotes doubled; null becomes
        // NULL and booleans become 1 or 0.
        val sql = "UPDATE $tableName SET $fieldName = ${valueLiteral(value)} WHERE ${filter.toWhereClauseBody()}"
        // Affected identities are read before the UPDATE because the change may stop rows matching
        // the filter, for example when updating the filtered field itself.
        val query = "SELECT ${columnNames()} FROM $tableName WHERE ${filter.toWhereClauseBody()}"
        val items = Database.instance.queryTyped(identityClass,query) as List<*>
        Database.instance.executeStatement(sql)

        // Setting isDeleted to true is reported as a group deletion rather than an update.
        if (fieldName == "isDeleted" && value == true) {
            BackupActions.notifyGroupDeleted(filter, items,clazz)
        } else {
            BackupActions.notifyGroupUpdated(filter, hashMapOf(fieldName to value), items,clazz)
        }
    }

    suspend fun updateFieldById(
        id: Long,
        fieldName: String,
        value: Any?
    ) {
        // The id is compared as a quoted literal, and the value goes through valueLiteral.
        val sql = "UPDATE $tableName SET $fieldName = ${valueLiteral(value)} WHERE $tableId = '$id'"
        Database.instance.executeStatement(sql)
        // The entity is read back after the update so the notification carries the new value; if
        // the row is gone, nothing is reported.
        val entity = getItem(id) ?: return

        if (fieldName == "isDeleted" && value == true) {
            BackupActions.notifyItemDeleted(entity)
        } else {
            BackupActions.notifyItemUpdated(entity, fieldName)
        }
    }

    fun columnNames(): String {
        // For tableId "id" and secondaryKey ["a", "b"], this returns "id, a, b".
        val columns = listOf(tableId) + secondaryKey
        return columns.joinToString(", ")
    }

    /**
     * Numbers and booleans stay unquoted, so true becomes true, while other values are quoted with
     * single quotes doubled.
     */
    private fun idLiteral(id: Any): String = when (id) {
        is Number, is Boolean -> id.toString()
        else -> "'" + id.toString().replace("'", "''") + "'"
    }

    /**
     * Null becomes NULL, booleans become 1 or 0; every other value is quoted with single quotes doubled.
     */
    private fun valueLiteral(value: Any?): String = when (value) {
        // Numbers are quoted too, so 5 becomes '5', and the string it's becomes 'it''s'.
        null -> "NULL"
        is Boolean -> if (value) "1" else "0"
        else -> "'" + value.toString().replace("'", "''") + "'"
    }

}
