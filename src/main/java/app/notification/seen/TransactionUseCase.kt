/*
 * Deletes the seen events inside a transaction on the shared writable database and returns true
 * once the commit step runs; an exception from the delete reaches the caller rather than a false
 * result.
 */
package app.notification.seen

import app.database.rangesync.EventDao
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.data.database.Database

@Suppress("UNCHECKED_CAST")
class TransactionUseCase : BaseUseCase<Unit, Boolean>() {
    override suspend fun execute(params: Unit): Boolean {
        return runInTransaction(request = params)
    }

    suspend fun runInTransaction(request: Unit): Boolean {
        val database = Database.instance.writableDatabase
        database?.beginTransaction()
        EventDao.getInstance().deleteSeenEvents()
        database?.commitTransaction()
        return true
    }
}
