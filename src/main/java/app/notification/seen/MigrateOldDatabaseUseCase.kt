package app.notification.seen

import android.database.sqlite.SQLiteDatabase
import app.api.RemoteCall
import app.database.rangesync.EventDao
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.user.UserDao
import ir.melvono.baham.ui.notification.domin.models.getNewDatabaseEventsModelsFromOldDatabaseCursor

@Suppress("UNCHECKED_CAST")
class MigrateOldDatabaseUseCase(private val database: SQLiteDatabase) : BaseUseCase<Unit, Unit>() {
    override suspend fun execute(params: Unit) {
        migrateOldEvents(request = params)
    }

    fun createFlow(): RemoteCall<Any?> = RemoteCall {
        dispatch(Unit)
    }

    suspend fun migrateOldEvents(request: Unit) {
        try {
            // Every row of the legacy table is read and converted into users and events in one
            // pass.
            val oldEventsCursor = database.rawQuery("SELECT * FROM mEvents", null)
            val (users, events) = getNewDatabaseEventsModelsFromOldDatabaseCursor(oldEventsCursor)
            val database = Database.instance.writableDatabase
            database?.beginTransaction()
            UserDao.get().insertUsers(users, transactionLevel = 5).executeSuspend()
            EventDao.getInstance().insertEvents(events, transactionLevel = 5).executeSuspend()
            // The legacy table is dropped only after the commit, so a failed insert leaves it in
            // place for a later retry.
            database?.commitTransaction()
            // the legacy table lives in the old database
            this.database.execSQL("DROP TABLE mEvents")
        } catch (ex: Exception) {
            val database = Database.instance.writableDatabase
            // A failure rolls back the new database writes and is only printed, so execute still
            // returns Unit.
            database?.rollbackTransaction()
            ex.printStackTrace()
        }
    }
}
