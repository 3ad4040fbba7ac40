/*
 * Stores and reads per-key numeric ranges in the SQLite table "range", where each row has a key,
 * start, end and update times. Every query first gets its handle through db(), which waits for the
 * shared Database to be ready. When no handle is available, a method returns null or an empty
 * list, or does nothing. Keys are quoted with escapeSql before being spliced into the SQL text,
 * while numbers go in directly.
 */
package app.database.rangesync

import app.config.DataRequest
import app.database.schema.QueryResultMapper
import app.range.RangeUpdate
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.SQLiteDatabase
import ir.melvono.baham.data.database.entity.TableRange
import ir.melvono.baham.data.database.entity.generated.TableRangeQueries
import ir.melvono.baham.ui.base.partiotion.DirectionRequest

class RangeRepository {

    suspend fun queryRange(request: DataRequest): TableRange? {
        // The sort id is the point being looked up, so a request without one finds nothing.
        val filed = request.pagingRequest.sortId ?: return null
        var query: String? = null
        if (request.pagingRequest.direction == DirectionRequest.BETWEEN) {
            // BETWEEN requests are not looked up in the stored ranges
            query = null
        } else if (request.pagingRequest.direction.isAfter() == true) {
            query =
                "start <= $filed AND end >= $filed"
        } else {
            query = "start <= $filed AND end >= $filed"
        }
        if (query == null) return null
        // Returns the first stored range for the filter's content key that holds the sort id, with
        // both ends inclusive; for example, 50 matches both 40–60 and 50–50.
        return TableRangeQueries.selectWhere(
            db() ?: return null, "key = '${escapeSql(request.filter.toContentKey())}' AND $query"
        ).firstOrNull()
    }

    suspend fun updateUpdateAtRange(range: RangeUpdate, maxUpdateAt: Long, key: String) {
        // Only rows lying wholly inside range.start..range.end are updated, so a row reaching past
        // either end keeps its old maxUpdateAt.
        val sql = "UPDATE range SET maxUpdateAt = $maxUpdateAt WHERE key = '${escapeSql(key)}' AND " +
                "(start >= ${range.start}) AND " +
                "(end <= ${range.end})"
        Database.instance.executeStatement(sql)
        logChange("updateUpdateAtRange $key : ${range.start} - ${range.end}  updateAt: ${range.updateAt}")
    }

    suspend fun deleteOverlapping(start: Long, end: Long, key: String) {
        // A row is kept only if it ends before start or begins after end, so the bounds are
        // inclusive: with 10–20, rows 5–10 and 20–30 are deleted and 0–9 is kept.
        TableRangeQueries.deleteWhere(db() ?: return, "key = '${escapeSql(key)}' AND NOT (end < $start OR start > $end)")
        logChange("deleteOverlapping  $key : $start - $end   ")
    }

    suspend fun insertRange(range: TableRange) {
        TableRangeQueries.insertWithConflict(
            db() ?: return,
            entity = range,
            // 5: replace on conflict
            conflictAlgorithm = 5
        )
        logChange("insert ${range.key}             ${range.start} - ${range.end}   in ${range.updateAt}")
    }

    suspend fun findOverlapping(start: Long, end: Long, key: String): List<TableRange> {
        // Uses the same inclusive overlap test as deleteOverlapping, so it returns exactly the
        // rows that method would remove.
        val where = "key = '${escapeSql(key)}' AND NOT (end < $start OR start > $end)"

        return TableRangeQueries.selectWhere(db() ?: return emptyList(), where)
    }

    suspend fun deleteByKey(key: String) {
        val where = "key = '${escapeSql(key)}'"
        TableRangeQueries.deleteWhere(db() ?: return, where)
        logChange("deleteByKey $key")
    }

    suspend fun findMinStart(key: String): Long? {
        val sql = "SELECT MIN(start) FROM range WHERE key = '${escapeSql(key)}'"
        // The aggregate is read as text and then parsed, so a missing or non-numeric value gives
        // null.
        return QueryResultMapper.toBasicList<String>(db() ?: return null, sql).firstOrNull()?.toLongOrNull()
    }

    suspend fun findMaxEnd(key: String): Long? {
        val sql = "SELECT MAX(end) FROM range WHERE key = '${escapeSql(key)}'"
        return QueryResultMapper.toBasicList<String>(db() ?: return null, sql).firstOrNull()?.toLongOrNull()
    }

    /**
     * The body is empty, so every message passed here is dropped.
     */
    suspend fun logChange(message: String) {
    }

    private suspend fun db(): SQLiteDatabase? {
        Database.instance.awaitReady()
        return Database.instance.getDatabase()
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private fun escapeSql(value: String): String = value.replace("'", "''")

    companion object {
        private var instance: RangeRepository? = null

        // Creates the repository on the first call and returns that same object on every later
        // call.
        fun getInstance(): RangeRepository {
            if (instance == null) {
                instance = RangeRepository()
            }
            return instance!!
        }
    }
}
