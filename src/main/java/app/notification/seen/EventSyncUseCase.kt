/*
 * Pulls new events from the server, drops those already stored, shows notifications for the rest
 * and then saves their users and events in one SQLite transaction. The server list is mapped into
 * event/user pairs, and filterNewEvents checks those pairs against the database in a single query.
 * Notifications go out before the insert, so they still appear if the insert is rolled back. Every
 * path that doesn't throw returns true: only a checked response raises ApiException2, and insert
 * errors are logged, not rethrown.
 */
package app.notification.seen

import app.api.ApiService
import app.api.GsonHolder
import app.api.MEventListToken
import app.database.rangesync.EventDao
import app.helpers.AnalyticsLogger
import app.notification.NotificationHelper
import app.paging.adapter.BaseUseCase
import app.preferences.BadgeUtils
import errors.ApiException2
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.entity.TableEvent
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.data.database.entity.user.UserDao
import ir.melvono.baham.model.mEvent
import ir.melvono.baham.ui.notification.domin.models.EventCompositeKey
import ir.melvono.baham.ui.notification.domin.models.toDataBaseModel
import ir.melvono.baham.ui.notification.domin.models.toPushNotificationData
import ir.melvono.baham.util.Application

class EventSyncUseCase : BaseUseCase<SyncParams, Boolean>() {

    override suspend fun execute(params: SyncParams): Boolean {

        val response = ApiService.getEvents("1", params.isInitSync)
            .executeSuspend()
        // A checked response is treated as a server error and raised with the response text as its
        // message.
        if (response.isChecked)
            throw ApiException2(response.text)

        // A missing list or one that doesn't map counts as a finished sync, not a failure. The reply
        // is a bare list of events, read with its list type (the request itself reads a ServerJson).
        val list = GsonHolder.gson.fromJson<List<mEvent>>(response.text ?: return true, MEventListToken().type) ?: return true

        val data = list.toDataBaseModel() ?: return true
        val filteredData = data.filterNewEvents()
        if (filteredData.isEmpty())
            return true

        // Events and users are split from the same pairs, so index i of both lists comes from the
        // same server item.
        val events = filteredData.map { it.first }
        val users = filteredData.map { it.second }
        // Each notification is shown only if its group is enabled in BadgeUtils; disabled groups
        // are still stored below.
        filteredData.toPushNotificationData().forEach {
            if (BadgeUtils.isGroupNotifEnabled(Application.getContext(), it.group)) {
                NotificationHelper.showNotificationInBackground(
                    Application.getContext(),
                    it
                )
            }
        }
        // Logs, but does not stop, when a user's id is absent from the event user ids; e.g. events
        // for users 1 and 2 with users 1 and 3 logs, since 3 is missing.
        if (events.map {it.userId }.containsAll(users.map {it.userId }) ==false)
            AnalyticsLogger.logError("NotificationsInsert",
                "userInsertFailed GetEventFromServerAndUpdateDbUseCase"
                , Throwable("User IDs do not match : Data ${response.text}"))

        try {

            // If getSQLiteDatabase returns null, all three transaction calls are skipped and the
            // inserts run without a transaction.
            Database.getInstance().getSQLiteDatabase()?.beginTransaction()

            // Users are inserted before events, inside the same transaction, so a failure in
            // either rolls back both.
            UserDao.get().insertUsers(users, 5).executeSuspend()
            EventDao.getInstance().insertEvents(events, 5).executeSuspend()

            Database.getInstance().getSQLiteDatabase()?.commitTransaction()
        } catch (e: Exception) {
            Database.getInstance().getSQLiteDatabase()?.rollbackTransaction()
            AnalyticsLogger.logError("NotificationsInsert",
                "insertEventsFailed GetEventFromServerAndUpdateDbUseCase"
                , e)

        }
       // True is returned even after a rolled-back insert; the failure reaches only the analytics
       // log.
       return true
    }


    /**
     * Keeps a pair only if its event matches no stored event by id or by (userId, type,
     * contentType). For example, a new id 77 with the same user, type and contentType as a stored
     * event is dropped as already seen.
     */
    private suspend fun List<Pair<TableEvent, TableUser2>>.filterNewEvents():List<Pair<TableEvent, TableUser2>> {
        val incomingEvents = this.map { it.first  }

        val existing = EventDao.getInstance().findEventsMatching(incomingEvents)

        val existingIds = existing.map { it.id }.toSet()
        val existingComposites = existing.map {
            EventCompositeKey(it.userId, it.type, it.contentType)
        }.toSet()

        return this.filter {
            val event=it.component1()
          !  existingIds.contains(event.id)&&
                    !existingComposites.contains(
                EventCompositeKey(event.userId, event.type, event.contentType))
        }
    }

}
