/*
 * Cancels the notifications for the stored follow events of the given user id, and does nothing
 * when that id is the signed-in user.
 */
package app.story2

import app.database.rangesync.EventDao
import app.helpers.UserSession
import ir.melvono.baham.util.Application
import app.notification.NotificationHelper
import app.paging.adapter.BaseUseCase

class ShowNumbers : BaseUseCase<Long, Unit>() {
    override suspend fun execute(input: Long) {
         if(input != UserSession.userIdValue){
            EventDao.getInstance().queryFollowEventIds(input).forEach {
                // Each stored event id doubles as the notification id, narrowed from Long to Int.
                NotificationHelper.cancelNotification(
                    Application.getContext(),
                    it.toLong().toInt()
                )
            }
        }

    }

}
