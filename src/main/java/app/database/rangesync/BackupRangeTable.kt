/*
 * Serves rows of one table only within sort-id ranges that a shared range tracker records as
 * synced for each filter's content key. Each query is bounded to the tracked range for its
 * request, and an empty result is forced when none exists. Each list insert writes rows first and
 * then reports a range stretched to the paging cursor. Deleting by filter removes both the rows
 * and that key's ranges. Batched server changes are applied in one transaction, and listeners are
 * notified only after the transaction commits.
 */
package app.database.rangesync

import app.database.live.BackupActions
import app.config.DataRequest
import app.database.schema.TableManager
import app.range.RangeUpdate
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.base.QueryBuilder
import ir.melvono.baham.data.database.base.TableBackup
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.dao.filter.Identity
import ir.melvono.baham.data.database.entity.TableRange
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import kotlin.reflect.KClass

abstract class BackupRangeTable<T : TableBackup, I : Identity<T>>(
    clazzTable: KClass<T>,
    clazzIdentity: KClass<I>
) : TableDao<T, I>(clazzTable, clazzIdentity) {

    /**
     * Looks up the range with the same request that buildQuery uses, so a null here means
     * buildQuery would return no rows.
     */
    suspend fun findCoveringRange(request: DataRequest): TableRange? {
        return dbRangeTracker.dao.queryRange(request)
    }

    /**
     * Resolved on first use, so constructing the DAO does not touch the repository.
     */
    val dbRangeTracker by lazy {
        RangeSyncRepository.getInstance()
    }

    override suspend fun buildQuery(request: DataRequest): QueryBuilder {
        val baseQuery = super.buildQuery(request).apply {
            val rangrKey = request.filter.toContentKey()

            val rangeedList = dbRangeTracker.dao.queryRange(
                request
            )
            // Without a synced range nothing locally stored may be returned
            if (rangeedList == null) {
                whereClauses.add("(1=0)")
                // apply is inline, so this returns the QueryBuilder straight out of buildQuery and
                // skips the range bounds below.
                return this
            }

            // Bounds are inclusive: a tracked range of 100..200 adds "(tableId >= 100 AND tableId
            // <= 200)" beside the base clauses.
            val sql = "$tableId >= ${rangeedList.start} " +
                    "AND $tableId <= ${rangeedList.end}"

            whereClauses.add("($sql)")
        }
        return baseQuery
    }

    override suspend fun insert(list: List<T>, request: DataRequest, backupFrom: Int) {
        // Returning here skips minOf and maxOf, which throw on an empty list, and records no
        // range.
        if (list.isEmpty()) return

        // Rows are stored before the range is synced, so a failing insert records no range.
        super.insert(list, request, 5)

        val rangeKey = request.filter.toContentKey()
        val updateAt = System.currentTimeMillis()

        val minSort = list.minOf { it.sortId() }
        val maxSort = list.maxOf { it.sortId() }

        var rangeStart = minSort
        var rangeEnd = maxSort

        // For items with sort ids 40..60, AFTER with cursor 30 records 30..60 and BEFORE with
        // cursor 80 records 40..80. A null cursor, or any other direction, keeps 40..60.
        when (request.pagingRequest.direction) {
            DirectionRequest.AFTER -> rangeStart = request.pagingRequest.sortId ?: minSort
            DirectionRequest.BEFORE -> rangeEnd = request.pagingRequest.sortId ?: maxSort
            else -> {}
        }

        dbRangeTracker.syncRange(
            rangeKey,
            rangeStart,
            rangeEnd,
            updateAt
        )
    }

    override suspend fun insert(data: T, backupFrom: Int): Long {
        return super<TableDao>.insert(data, backupFrom)
    }


    override suspend fun insert(data: List<T>, backupFrom: Int) {
        super<TableDao>.insert(data, backupFrom)
    }

    override suspend fun query(request: DataRequest): List<T> {
        return super<TableDao>.query(request)
    }


    suspend fun getFirstSortIdFromFirstRange(filter: Filter<*, *>): Long? {
        val rangeKey = filter.toContentKey()
        return dbRangeTracker.dao.findMinStart(rangeKey)
    }

    suspend fun getLastSortIdFromLastRange(filter: Filter<*, *>): Long? {
        val rangeKey = filter.toContentKey()
        return dbRangeTracker.dao.findMaxEnd(rangeKey)
    }


    /**
     * Once the ranges for this key are dropped, buildQuery matches nothing for the filter until an
     * insert records a range again.
     */
    override suspend fun delete(filter: Filter<T, I>) {
        super<TableDao>.delete(filter)
        dbRangeTracker.dao.deleteByKey(
            filter.toContentKey()

        )

    }

    @Throws(SQLiteException::class)
    abstract override suspend fun delete(instance: T)

    @Throws(SQLiteException::class)
    suspend fun applyUpdate(
        addList: ArrayList<T>,
        deleteList: ArrayList<T>,
        updateRange: RangeUpdate, newUpdateAt: Long, request: DataRequest
    ) {
        // With no open database the update is skipped entirely, with no error.
        val db = Database.instance.getDatabase() ?: return
        try {
            db.beginTransaction()
            val rangeKey = request.filter.toContentKey()
            dbRangeTracker.dao.updateUpdateAtRange(
                updateRange,
                newUpdateAt,
                rangeKey
            )
            if (!addList.isNullOrEmpty()) {
                TableManager.insertAll(db, addList, 5)
            }
            if (!deleteList.isNullOrEmpty()) {
                // Deletes go through the subclass's per-row delete inside the open transaction.
                deleteList.map { delete(it) }

            }
            db.commitTransaction()
        } catch (e: Exception) {
            // Rethrowing after rollback leaves the range timestamps and rows as they were and
            // passes the failure to the caller.
            db.rollbackTransaction()
            throw e
        }
        // Notifications are sent only after commit, so a rolled-back batch notifies nobody.
        if (!addList.isNullOrEmpty()) {
            addList.map { backup ->
                if (backup.createAt() > updateRange.updateAt) {
                    BackupActions.notifyItemInserted(backup, null)
                } else {
                    BackupActions.notifyItemUpdated(backup, null)
                }
            }
        }
    }

}
