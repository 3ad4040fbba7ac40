package app.database.rangesync

import android.util.Log
import app.api.RemoteCall
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.pending.PendingNetworkRequestTable
import ir.melvono.baham.data.database.entity.pending.generated.PendingNetworkRequestTableQueries
import ir.melvono.baham.model.PendingRequestType

class PendingRequestQueue {

    val logTag = "PendingNetwork"

    companion object {

        /**
         * Created on first access; Kotlin's lazy is synchronized by default, so all callers share
         * one queue.
         */
        val instance: PendingRequestQueue by lazy { PendingRequestQueue() }
    }

    fun insertRequests(requests: ArrayList<PendingNetworkRequestTable>): RemoteCall {
        return RemoteCall {
            requests.forEach {
                Log.d(logTag, "insert type: ${it.type} , requestId: ${it.requestId}, parentId: ${it.parentId} , data: ${it.data}")
            }
            // With no open database the call finishes without storing anything or raising an
            // error.
            val db = Database.instance.getDatabase() ?: return@RemoteCall null
            db.beginTransaction()
            try {
                // Inside the transaction the whole batch is all-or-nothing, so a failing row
                // leaves none of the others stored.
                PendingNetworkRequestTableQueries.insertAll(db, requests, 5)
                db.commitTransaction()
            } catch (ex: Exception) {
                // Roll back before rethrowing so the transaction is closed and the error still
                // reaches the caller of the RemoteCall.
                db.rollbackTransaction()
                throw ex
            }

        }
    }

    fun insertRequest(request: PendingNetworkRequestTable): RemoteCall {
        return RemoteCall {
            Log.d(logTag, "insert type: ${request.type} , requestId: ${request.requestId}, parentId: ${request.parentId} , data: ${request.data}")
            val db = Database.instance.getDatabase() ?: return@RemoteCall null
            db.beginTransaction()
            try {
                PendingNetworkRequestTableQueries.insertWithConflict(db, request, 5)
                db.commitTransaction()
            } catch (ex: Exception) {
                db.rollbackTransaction()
                throw ex
            }

        }
    }

    fun getRequestsByTypes(vararg types: PendingRequestType): RemoteCall {
        return RemoteCall {
            Log.d(logTag, "get type: ${types.joinToString(", ")}")
            // With no open database the result is an empty list, not an error.
            val db = Database.instance.getDatabase() ?: return@RemoteCall listOf<PendingNetworkRequestTable>()
            // Each type's value is joined into an OR chain, e.g. types with values 1 and 3 give "
            // type = 1 or type = 3".
            val query = types.joinToString(" or type = ") { it.getValue().toString() }.let { " type = $it" }
            PendingNetworkRequestTableQueries.selectWhere(db, query).also {
                Log.d(logTag, "get result size: ${it.size}")
            }
        }
    }

    fun deleteRequest(type: PendingRequestType, requestId: String): RemoteCall {
        return RemoteCall {
            Log.d(logTag, "delete type: ${type.getValue()} , requestId: $requestId")
            val db = Database.instance.getDatabase() ?: return@RemoteCall null
            db.beginTransaction()
            try {
                // single quotes are doubled so the id stays inside the SQL string literal
                PendingNetworkRequestTableQueries.deleteWhere(db, "type = ${type.getValue()} AND request_id = '${requestId.replace("'", "''")}'")
                db.commitTransaction()
            } catch (ex: Exception) {
                db.rollbackTransaction()
                throw ex
            }
        }
    }
}
