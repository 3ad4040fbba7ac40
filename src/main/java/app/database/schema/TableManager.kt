/*
 * Routes generic database calls to the generated query object of each of five tables, picking the
 * branch by the runtime type of an entity for inserts and by exact KClass for deletes and selects.
 * Unsupported types get a sentinel result (-2L, false or null) instead of an exception.
 * createTables builds every table and lets a failure propagate, while createMissingTables probes
 * sqlite_master per table and creates only absent ones. Adding or removing a table means adding or
 * removing a branch in every when and an entry in both lists.
 */
package app.database.schema

import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.entity.TableEvent
import ir.melvono.baham.data.database.entity.TableRange
import ir.melvono.baham.data.database.entity.comment.TableComment
import ir.melvono.baham.data.database.entity.comment.generated.TableCommentQueries
import ir.melvono.baham.data.database.entity.generated.TableEventQueries
import ir.melvono.baham.data.database.entity.generated.TableRangeQueries
import ir.melvono.baham.data.database.entity.pending.PendingNetworkRequestTable
import ir.melvono.baham.data.database.entity.pending.generated.PendingNetworkRequestTableQueries
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.data.database.entity.user.generated.TableUser2Queries
import kotlin.reflect.KClass

/**
 * if you add/remove a table you must modify TableManager too
 */

object TableManager {
    /**
     * Helper function to get the serialized name from an enum value.
     * Looks for @SerializedName annotation, falls back to enum name.
     */
    fun getSerializedName(enumValue: Enum<*>): String {
        // Enum constants are public static fields named after the constant, so the field is
        // fetched by name and its annotation read; for a constant ACTIVE marked
        // @SerializedName("active") this returns "active", and without the annotation it returns
        // "ACTIVE".
        return try {
            val field = enumValue.javaClass.getField(enumValue.name)
            val enumAnnotation =
                field.getAnnotation(com.google.gson.annotations.SerializedName::class.java)
            enumAnnotation?.value ?: enumValue.name
        } catch (e: Exception) {
            enumValue.name
        }
    }

    val version = 8
    /**
     * Kept in the same order as tableClasses, so index i in each list names the same table; these
     * are also the names probed in createMissingTables.
     */
    val tableNames = listOf<String>(
        "event",
        "comment",
        "range",
        "user",
        "pending_network",
    )
    /**
     * Membership here is the only thing isTableClass checks.
     */
    val tableClasses = listOf<KClass<*>>(
        TableEvent::class,
        TableComment::class,
        TableRange::class,
        TableUser2::class,
        PendingNetworkRequestTable::class,
    )

    /**
     * onConflict is passed through unchanged; the return value is whatever the generated insert
     * returns, or -2L when the entity's type has no branch.
     */
    fun insertWithConflict(db: SQLiteDatabase, entity: Any, onConflict: Int): Long {
        return when (entity) {
            is TableEvent -> TableEventQueries.insertWithConflict(db, entity, onConflict)
            is TableComment -> TableCommentQueries.insertWithConflict(db, entity, onConflict)
            is TableRange -> TableRangeQueries.insertWithConflict(db, entity, onConflict)
            is TableUser2 -> TableUser2Queries.insertWithConflict(db, entity, onConflict)
            is PendingNetworkRequestTable -> PendingNetworkRequestTableQueries.insertWithConflict(db, entity, onConflict)
            else -> -2L
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun insertAll(db: SQLiteDatabase, entities: List<Any>, onConflict: Int): Boolean {
        // An empty list counts as success and touches no database.
        if (entities.isEmpty()) return true
        // Only the first element picks the branch, and the cast below is unchecked at runtime, so
        // callers must pass a list holding a single entity type.
        return when (entities.first()) {
            is TableEvent -> {
                // The generated insertAll result is not used; true only means the type was
                // supported, not that any row was written.
                TableEventQueries.insertAll(db, entities as List<TableEvent>, onConflict)
                true
            }

            is TableComment -> {
                TableCommentQueries.insertAll(db, entities as List<TableComment>, onConflict)
                true
            }

            is TableRange -> {
                TableRangeQueries.insertAll(db, entities as List<TableRange>, onConflict)
                true
            }

            is TableUser2 -> {
                TableUser2Queries.insertAll(db, entities as List<TableUser2>, onConflict)
                true
            }

            is PendingNetworkRequestTable -> {
                PendingNetworkRequestTableQueries.insertAll(db, entities as List<PendingNetworkRequestTable>, onConflict)
                true
            }

            else -> false
        }
    }

    /**
     * Delete entity by table ID
     * @return true if deletion was supported for this table, false otherwise
     */
    fun deleteByTableId(db: SQLiteDatabase, tableClass: KClass<*>, tableId: Long): Boolean {
        // Branches compare KClass values for equality, so a subclass of a table class falls to
        // false here, unlike the is checks used by the insert methods.
        return when (tableClass) {
            TableEvent::class -> {
                // true reports that the table supports deletion, whether or not a row with this
                // tableId existed.
                TableEventQueries.deleteByTableId(db, tableId)
                true
            }

            TableComment::class -> {
                TableCommentQueries.deleteByTableId(db, tableId)
                true
            }

            TableRange::class -> {
                TableRangeQueries.deleteByTableId(db, tableId)
                true
            }

            TableUser2::class -> {
                TableUser2Queries.deleteByTableId(db, tableId)
                true
            }

            PendingNetworkRequestTable::class -> {
                PendingNetworkRequestTableQueries.deleteByTableId(db, tableId)
                true
            }

            else -> false
        }
    }

    /**
     * Select all rows of the given table class, or null for an unknown class
     */
    fun selectAll(db: SQLiteDatabase, clazz: KClass<*>): List<Any>? {
        // null marks an unknown class, so an empty list still means a known table with no rows.
        return when (clazz) {
            TableEvent::class -> TableEventQueries.selectAll(db)
            TableComment::class -> TableCommentQueries.selectAll(db)
            TableRange::class -> TableRangeQueries.selectAll(db)
            TableUser2::class -> TableUser2Queries.selectAll(db)
            PendingNetworkRequestTable::class -> PendingNetworkRequestTableQueries.selectAll(db)
            else -> null
        }
    }

    /**
     * Select a row by table ID, or null if it is missing or the class is unknown
     */
    fun selectByTableId(db: SQLiteDatabase, clazz: KClass<*>, tableId: Long): Any? {
        return when (clazz) {
            // The event table uses its own selectByTableId query while the other tables use
            // selectById; each is given the same tableId.
            TableEvent::class -> TableEventQueries.selectByTableId(db, tableId)
            TableComment::class -> TableCommentQueries.selectById(db, tableId)
            TableRange::class -> TableRangeQueries.selectById(db, tableId)
            TableUser2::class -> TableUser2Queries.selectById(db, tableId)
            PendingNetworkRequestTable::class -> PendingNetworkRequestTableQueries.selectById(db, tableId)
            else -> null
        }
    }

    fun isTableClass(tableClass: KClass<*>): Boolean {
        // The check uses list equality on KClass, so only the exact listed classes match.
        return tableClass in tableClasses
    }

    /**
     * Create all tables
     */
    @Throws(SQLiteException::class)
    fun createTables(db: SQLiteDatabase) {
        // Creation stops at the first SQLiteException, leaving the tables created before it in
        // place unless the caller rolls back.
        TableEventQueries.createTable(db)
        TableCommentQueries.createTable(db)
        TableRangeQueries.createTable(db)
        TableUser2Queries.createTable(db)
        PendingNetworkRequestTableQueries.createTable(db)
    }

    /**
     * Create any of the tables that are missing.
     */
    fun createMissingTables(db: SQLiteDatabase) {
        // Check for event table
        try {
            // COUNT(*) over sqlite_master filtered by type and name is above zero only when a
            // table of that name exists, so an existing table is left untouched.
            val hasEventTable = db.executeInt("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='event'") > 0
            if (!hasEventTable) {
                TableEventQueries.createTable(db)
            }
        } catch (t: Throwable) {
            // The error is only printed; the method carries on with the next table and returns
            // normally even if this one is still missing.
            t.printStackTrace()
        }

        // Check for comment table
        try {
            val hasCommentTable = db.executeInt("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='comment'") > 0
            if (!hasCommentTable) {
                TableCommentQueries.createTable(db)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Check for range table
        try {
            // The table name is quoted as a string literal inside the query, so it is compared as
            // text here.
            val hasRangeTable = db.executeInt("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='range'") > 0
            if (!hasRangeTable) {
                TableRangeQueries.createTable(db)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Check for user table
        try {
            // The table named user is backed by TableUser2 and its generated queries.
            val hasUserTable = db.executeInt("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='user'") > 0
            if (!hasUserTable) {
                TableUser2Queries.createTable(db)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Check for PendingNetworkRequestTable table
        try {
            // Same probe-then-create step as above for the pending_network table, in its own try
            // so an earlier failure cannot skip it.
            val hasPendingNetworkTable = db.executeInt("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='pending_network'") > 0
            if (!hasPendingNetworkTable) {
                PendingNetworkRequestTableQueries.createTable(db)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
