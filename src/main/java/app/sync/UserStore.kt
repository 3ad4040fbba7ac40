/*
 * Keeps one replaying flow per id so observers get a record's value and later updates. observeId
 * creates the flow and fills it through resolveTable, which reads the cache first and otherwise
 * fetches, saves and converts the remote record. processTables saves each table and pushes its
 * converted value to any open flow for its itemId.
 */
package app.sync

import ir.melvono.baham.data.database.base.BaseTable
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import remote.RemoteTable

abstract class UserStore(coroutineContext: CoroutineContext) {

    private val scope = CoroutineScope(coroutineContext + SupervisorJob())
    private val flows = ConcurrentHashMap<Any, MutableSharedFlow<Any?>>()

    protected abstract fun onTableLoaded(remoteTable: BaseTable): Any?

    fun observeId(id: Any) : SharedFlow<Any?> {
        // A fast path reuses an existing flow; putIfAbsent then makes concurrent callers for one
        // id share whichever flow was stored first.
        flows[id]?.let { return it }
        val flow = MutableSharedFlow<Any?>(replay = 1)
        flows.putIfAbsent(id, flow)?.let { return it }
        // Only the caller whose flow was stored launches the load; replay = 1 hands the value to
        // later subscribers.
        scope.launch { flow.emit(resolveTable(id)) }
        // forget the flow whenever it has no subscribers
        scope.launch {
            // Waits for the count to rise above zero, then fall back to zero.
            flow.subscriptionCount
                .dropWhile { it == 0 }
                .first { it == 0 }
            // The two-argument remove deletes the entry only while it still maps to this flow.
            flows.remove(id, flow)
        }
        return flow
    }

    protected abstract suspend fun saveTable(table: BaseTable)
    protected suspend fun processTables(tables: List<BaseTable>) {
        // Each table is saved before its value is emitted, in list order; ids with no open flow
        // are just saved.
        tables.forEach { table ->

            saveTable(table)

            // deliver updates to active observers
            flows[table.itemId()]?.emit(onTableLoaded(table))
        }
    }

    /** Single Source of Truth logic: Cache -> then Remote
     */
    private suspend fun resolveTable(id: Any): Any? {
        // 1. try Local DB first
        findCachedTable(id)?.let { localTable ->
            return onTableLoaded(localTable)
        }

        // 2. get from server if cache is empty
        return fetchRemote(id)?.let {remoteData ->
            val remoteTable = mapToTable(remoteData)
            // update cache
            saveTable(remoteTable)
            onTableLoaded(remoteTable)
        }
    }

    // Internal database or API calls
    protected abstract suspend fun fetchRemote(id: Any): RemoteTable?
    protected abstract suspend fun findCachedTable(id: Any): BaseTable?
    protected abstract fun mapToTable(remote: RemoteTable): BaseTable
}
