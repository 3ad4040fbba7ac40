/*
 * Marks notification events as seen in the local database and returns the seen time in epoch
 * milliseconds. A null argument marks every event. Otherwise the content type picks the scope:
 * like events for one post, all follow events, or a single comment, other-comment or reply event.
 * Each branch opens a transaction before its DAO call, and the single commit after the when closes
 * it.
 */
package app.notification.seen

import app.database.rangesync.EventDao
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.ui.notification.domin.models.EventContentState
import ir.melvono.baham.ui.notification.domin.models.NotificationUi
import java.util.Date

class MarkNotificationSeen : BaseUseCase<NotificationUi?, Long>() {

    override suspend fun execute(params: NotificationUi?): Long {
        return markSeen(params)
    }

    suspend fun markSeen(ui: NotificationUi?): Long {
        // Uses the item's own seenDate when it has one, otherwise the current time, so the
        // returned value matches what was stored.
        val seenDate = ui?.seenDate ?: Date()
        when {
            ui == null -> {
                Database.getInstance().getDatabase()?.beginTransaction()
                EventDao.getInstance().markAllEventsSeen(seenDate)
            }

            ui.eventContent is EventContentState.Like -> {
                val postId = ui.getPostId()!!
                Database.getInstance().getDatabase()?.beginTransaction()
                EventDao.getInstance().markLikeEventsSeenForPost(
                    postId, seenDate
                )
            }

            ui.eventContent is EventContentState.Follow -> {
                Database.getInstance().getDatabase()?.beginTransaction()
                EventDao.getInstance().markFollowEventsSeen(seenDate)
            }

            ui.eventContent is EventContentState.Comment ||
                    ui.eventContent is EventContentState.OtherComment ||
                    ui.eventContent is EventContentState.Replay -> {
                Database.getInstance().getDatabase()?.beginTransaction()
                EventDao.getInstance().markEventSeen(ui.eventId, seenDate).executeSuspend()
            }

            else -> throw NoWhenBranchMatchedException()
        }
        Database.getInstance().getDatabase()?.commitTransaction()
        return seenDate.time
    }
}
