/*
 * Serves pages of a filter either from the server or from a local range table, falling back from
 * one to the other. loadPages picks a path by request type and sort id. The cached and remote
 * paths run under one shared mutex and mark the filter's content key as loading. A second request
 * for that key made meanwhile fails at once instead of waiting. Pages read from the local table
 * start a throttled background check that applies server deletions and insertions to the covering
 * range, while subclasses supply the server calls, row conversion and per-item resync.
 */
package app.sync

import app.config.DataRequest
import app.config.toDataRequest
import app.database.rangesync.BackupRangeTable
import app.paging.adapter.FilterResult
import app.range.RangeUpdate
import app.range.toRangeUpdate
import errors.ApiException
import errors.ItemFailureException
import errors.ValueException
import ir.melvono.baham.data.RequestType
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.base.TableBackup
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.dao.filter.Identity
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.ui.base.partiotion.DirectionRequest.AFTER
import ir.melvono.baham.ui.base.partiotion.DirectionRequest.BEFORE
import ir.melvono.baham.ui.base.partiotion.DirectionRequest.BETWEEN
import ir.melvono.baham.ui.base.partiotion.DirectionRequest.FIRST
import ir.melvono.baham.ui.base.partiotion.DirectionRequest.LAST
import ir.melvono.baham.ui.base.partiotion.DirectionRequest.SELF_AFTER
import ir.melvono.baham.ui.base.partiotion.DirectionRequest.SELF_BEFORE
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import partition.AdapterItem
import remote.TableRequest

abstract class BaseRepository(
    val coroutineContext: CoroutineContext
) {

    /**
     * One lock for all content keys, so cached and remote loads of different filters run one at a
     * time; loadComplexPages does not take it.
     */
    private val mutex = Mutex()

    // Content keys whose load is currently in progress
    private val loadingKeys = ConcurrentHashMap<String, Boolean>()

    // Per content key: last update-check time of each range
    private val lastCheckTimes = ConcurrentHashMap<String, RecentKeyMap>()
    abstract val rangeDao: BackupRangeTable<TableBackup, *>

    /**
     * Converts each server row with toBackup, keeping order; an empty input gives an empty list,
     * which callers use to skip the insert.
     */
    fun toIdentityItems(
        remoteData: ArrayList<TableRequest>,
        identity: Identity<*>
    ): ArrayList<TableBackup> =
        ArrayList(remoteData.map {
            toBackup(it, identity)
        }
        )

    abstract fun toBackup(
        request: TableRequest,
        identity: Identity<*>
    ): TableBackup


    /**
     * Called by launchRangeSync with the range's stored update time, where the range's last value
     * is the lower sort-id bound and first the upper.
     */
    abstract suspend fun fetchUpdates(
        filter: Filter<*, *>,
        updateAt: Long,
        lowerSortId: Long,
        upperSortId: Long
    ): ArrayList<TableRequest>

    abstract suspend fun fetchRemotePages(
        dataRequest: DataRequest
    ): ArrayList<TableRequest>


    /**
     * The sort range is refreshed before the item's data is fetched. The default onRetryFailure
     * throws, so false is returned only when a subclass overrides it without throwing.
     */
    suspend fun syncWithRetry(
        item: AdapterItem,
        filter: Filter<*, *>
    ): Boolean = withContext(coroutineContext) {

        try {

            refreshSortRange(item)

            fetchRangeData(item, filter)

            true

        } catch (e: Exception) {

            onRetryFailure(
                item.sortId,
                item.id,
                e
            )

            false
        }
    }

    /**
     * Wraps the failure with the item's sort id and id; an override that does not throw lets
     * syncWithRetry return false.
     */
    protected open suspend fun onRetryFailure(
        sortId: Long,
        id: Any,
        e: Exception
    ) {
        throw ItemFailureException(sortId, id, e)
    }

    @Throws(SQLiteException::class)
    protected abstract suspend fun fetchRangeData(
        item: AdapterItem,
        filter: Filter<*, *>
    )

    @Throws(ItemFailureException::class)
    abstract suspend fun refreshSortRange(
        item: AdapterItem
    )

    /**
     * For example, a SYSTEM request with a simple identity and sortId 42 reads the cache, while
     * one with no sortId goes to the server. A FIRST_SERVER request always goes to the server, and
     * complex identities go there without locking.
     */
    suspend fun loadPages(
        dataRequest: DataRequest
    ): FilterResult {

        val key =
            dataRequest.filter.toContentKey()

        // The flag is read before the mutex is taken, so a concurrent request for the same key is
        // refused with ApiException rather than queued.
        if (loadingKeys[key] == true) {
            throw ApiException()
        }

        return when (dataRequest.pagingRequest.requestType) {

            RequestType.SYSTEM -> {

                when {

                    dataRequest.filter.identity.isComplex() ->
                        loadComplexPages(dataRequest)

                    dataRequest.pagingRequest.sortId == null ->
                        loadRemotePages(key, dataRequest)

                    else ->
                        loadCachedPages(key, dataRequest)
                }
            }

            RequestType.FIRST_SERVER ->
                loadRemotePages(key, dataRequest)

            else ->
                throw ApiException()
        }
    }

    /**
     * The boolean in FilterResult is true only when the rows came from the server.
     */
    protected suspend fun loadCachedPages(
        key: String,
        dataRequest: DataRequest
    ): FilterResult {

        mutex.lock()
        loadingKeys[key] = true

        try {

            val localData =
                rangeDao.query(dataRequest)

            // Nothing is cached for this request, so it is filled from the server and the rows are
            // stored for later requests.
            if (localData.isEmpty()) {

                val remoteData =
                    fetchRemotePages(dataRequest)

                val remoteItems =
                    toIdentityItems(remoteData, dataRequest.filter.identity)

                if (remoteItems.isNotEmpty()) {
                    rangeDao.insert(remoteItems, dataRequest)
                }

                return FilterResult(remoteItems, true)
            }

            // Local rows are returned without waiting; if a stored range covers the request, its
            // changes are checked in the background.
            val range = rangeDao.findCoveringRange(dataRequest)

            range?.toRangeUpdate()
                ?.let {
                    launchRangeSync(dataRequest, it)
                }

            return FilterResult(ArrayList(localData), false)

        } finally {

            // Cleared in finally so a DAO or server exception does not leave the key refusing
            // every later request.
            loadingKeys[key] = false
            mutex.unlock()
        }
    }

    /**
     * Tries the server first; any exception falls back to the local table, anchored at the stored
     * boundary sort id for the requested direction.
     */
    private suspend fun loadRemotePages(
        key: String,
        dataRequest: DataRequest
    ): FilterResult {

        mutex.lock()
        loadingKeys[key] = true

        try {

            return try {

                val remoteData =
                    fetchRemotePages(dataRequest)

                val remoteItems =
                    toIdentityItems(remoteData, dataRequest.filter.identity)

                if (remoteItems.isNotEmpty()) {
                    rangeDao.insert(remoteItems, dataRequest)
                }

                FilterResult(remoteItems, true)

            } catch (e: Exception) {

                // With no stored boundary, the original server error is rethrown; a BETWEEN
                // direction makes queryBoundarySortId throw ValueException instead.
                val sortId =
                    queryBoundarySortId(
                        dataRequest.filter,
                        dataRequest.pagingRequest.direction
                    ) ?: throw e

                // For example, an AFTER request becomes SELF_AFTER, starting at the first sort id
                // of the first stored range.
                val updatedPaging =
                    dataRequest.pagingRequest.copy(
                        sortId = sortId,
                        direction = resolveDirection(dataRequest)
                    )

                val filteredRequest =
                    dataRequest.filter.toDataRequest(updatedPaging)

                val localData =
                    rangeDao.query(filteredRequest)

                FilterResult(ArrayList(localData), false)
            }

        } finally {

            loadingKeys[key] = false
            mutex.unlock()
        }
    }


    /**
     * Used only for complex identities: no mutex, no loading flag and no local fallback, so a
     * fetch error reaches the caller.
     */
    private suspend fun loadComplexPages(
        dataRequest: DataRequest
    ): FilterResult {

        val remoteData =
            fetchRemotePages(dataRequest)

        val remoteItems =
            toIdentityItems(remoteData, dataRequest.filter.identity)

        if (remoteItems.isNotEmpty()) {
            rangeDao.insert(remoteItems, dataRequest)
        }

        return FilterResult(remoteItems, true)
    }

    /**
     * BETWEEN throws because it needs an explicit sort id; directions not listed pass through
     * unchanged.
     */
    private fun resolveDirection(
        dataRequest: DataRequest
    ): DirectionRequest {

        return when (dataRequest.pagingRequest.direction) {

            FIRST, AFTER -> SELF_AFTER

            BEFORE, LAST -> SELF_BEFORE

            BETWEEN ->
                throw ValueException("when use between direction should use sort id")

            else -> dataRequest.pagingRequest.direction
        }
    }

    /**
     * Forward directions read the first range's first sort id and backward ones the last range's
     * last sort id. A null result lets the caller rethrow.
     */
    private suspend fun queryBoundarySortId(
        filter: Filter<*, *>,
        request: DirectionRequest
    ): Long? {

        return when (request) {

            FIRST -> rangeDao.getFirstSortIdFromFirstRange(filter)

            AFTER, SELF_AFTER ->
                rangeDao.getFirstSortIdFromFirstRange(filter)

            BEFORE, SELF_BEFORE ->
                rangeDao.getLastSortIdFromLastRange(filter)

            LAST ->
                rangeDao.getLastSortIdFromLastRange(filter)

            else ->
                throw ValueException("when use between direction should use sort id")
        }
    }


    /**
     * Returns at once; the launched job is not tracked or cancelled by this class, and its errors
     * are only printed.
     */
    fun launchRangeSync(
        dataRequest: DataRequest,
        range: RangeUpdate
    ) {

        if (!shouldCheckUpdateNow(dataRequest.filter, range))
            return

        val scope =
            CoroutineScope(coroutineContext)

        scope.launch {
            try {

                val updatedRemote =
                    fetchUpdates(
                        filter = dataRequest.filter,
                        updateAt = range.updateAt,
                        lowerSortId = range.last,
                        upperSortId = range.first
                    )

                // An empty response leaves the range untouched, so the next allowed check asks
                // from the same update time.
                if (updatedRemote.isEmpty()) return@launch

                // Taken over every returned row, including those outside the range, as the later
                // of create and update time. For example, rows with (100, 250) and (300, 0) give
                // 300.
                val maxUpdateAt =
                    updatedRemote.maxOf { maxOf(it.createAt(), it.updateAt()) }

                // For last 50 and first 100, sort ids 50 and 100 are kept and 120 is dropped.
                val remoteInRange =
                    updatedRemote.filter {
                        it.sortId() in range.last..range.first
                    }

                // Hidden rows become the delete list and the rest the add list.
                val deleted =
                    toIdentityItems(
                        ArrayList(remoteInRange.filter { it.isHidden() }),
                        dataRequest.filter.identity
                    )

                val inserted =
                    toIdentityItems(
                        ArrayList(remoteInRange.filter { !it.isHidden() }),
                        dataRequest.filter.identity
                    )

                // The DAO receives both lists together with maxUpdateAt as the range's new update
                // time.
                rangeDao.applyUpdate(
                    deleteList = deleted,
                    addList = inserted,
                    updateRange = range,
                    newUpdateAt = maxUpdateAt,
                    request = dataRequest
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    // Allows one update check per filter and range within the given interval
    private fun shouldCheckUpdateNow(
        filter: Filter<*, *>,
        range: RangeUpdate,
        microSecond: Long = 5 * 60 * 1000
    ): Boolean {

        val key =
            filter.toContentKey()

        val now =
            System.currentTimeMillis()

        val cache =
            lastCheckTimes.getOrPut(key) {
                RecentKeyMap(10)
            }

        // A range never checked counts as time zero, so its first check is allowed.
        val last =
            cache[range.getKey()] ?: 0L

        // The interval is in milliseconds, and the default 300000 is five minutes. With a check
        // stored at 1,000,000, a call at 1,200,000 is refused and one at 1,300,001 is allowed.
        return if (now - last > microSecond) {

            // The time is stored before the fetch runs, so a failed fetch still blocks the next
            // check for the full interval.
            cache[range.getKey()] = now

            true

        } else {

            false
        }
    }
}
