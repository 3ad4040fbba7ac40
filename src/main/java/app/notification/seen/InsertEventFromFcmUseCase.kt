/*
 * Stores one event received by push, together with its user, and shows a notification for it
 * first. The Cloud payload is converted into an event row and a user row. If a duplicate of the
 * event is already stored, the call ends with nothing shown or written. Otherwise a notification
 * appears if that event type is enabled. An id mismatch between event and user is logged but does
 * not stop the insert. Both rows are then written inside one transaction on the shared writable
 * database.
 */
package app.notification.seen

import app.api.GsonHolder
import app.database.rangesync.EventDao
import app.notification.NotificationHelper
import app.paging.adapter.BaseUseCase
import app.preferences.BadgeUtils
import app.helpers.AnalyticsLogger
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.TableEvent
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.data.database.entity.user.UserDao
import ir.melvono.baham.model.Cloud
import ir.melvono.baham.ui.notification.domin.models.toDataBaseModel
import ir.melvono.baham.ui.notification.domin.models.toPushNotificationData
import ir.melvono.baham.util.Application

@Suppress("UNCHECKED_CAST")
class InsertEventFromFcmUseCase : BaseUseCase<InsertEventFromFcmUseCase.Request, Unit>() {
    data class Request(val cloud: Cloud, val fcmKey: String)

    override suspend fun execute(params: Request) {
        insertEventFromFcm(params)
    }

    suspend fun insertEventFromFcm(request: Request) {
        val pair: Pair<TableEvent, TableUser2> = request.cloud.toDataBaseModel()
        val eventDb = pair.first
        val eventsFromDatabase = EventDao.getInstance().findDuplicateEventIds(eventDb)
        // Any non-null match counts as a duplicate, so a repeated push neither notifies twice nor
        // inserts again.
        if (eventsFromDatabase != null) return
        if (BadgeUtils.isEventNotifEnabled(Application.getContext(), eventDb.type))
            NotificationHelper.showNotificationInBackground(
                Application.getContext(), pair.toPushNotificationData()
            )
        if (eventDb.userId != pair.second.userId) {
            AnalyticsLogger.logError("NotificationsInsert", "userInsertFailed InsertEventFromFcmUseCase", Throwable("User IDs do not match : Data " + GsonHolder.gson.toJson(request.cloud)))
        }
        try {
            // The user row is inserted before the event row, and the commit comes after both.
            val database = Database.instance.writableDatabase
            database?.beginTransaction()
            UserDao.get().insertUser(pair.second, 5).executeSuspend()
            EventDao.getInstance().insertEvent(eventDb, 5).executeSuspend()
            database?.commitTransaction()
        } catch (e: java.lang.Exception) {
            // Rolls back the transaction begun above and logs the failure without rethrowing, so
            // the caller never sees the exception.
            val database = Database.instance.writableDatabase
            database?.rollbackTransaction()
            AnalyticsLogger.logError("NotificationsInsert", "insertEventsFailed GetEventFromServerAndUpdateDbUseCase", e)
        }
    }
}
