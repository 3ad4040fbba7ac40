package app.preferences

import android.content.Context
import app.notification.NotificationHelper
import ir.melvono.baham.enums.ConversationType

/** Removes the notification posted for a chat when the chat is opened. */
object NotificationClearer {
    /**
     * The id is the one NotificationHelper posts the chat under: a group's id goes through
     * parseNotificationId, any other chat uses its id as a number. A non-numeric id clears nothing.
     */
    @JvmStatic
    fun clear(context: Context?, chatType: ConversationType, id: String?) {
        if (context == null || id.isNullOrEmpty()) return
        try {
            val notificationId =
                if (chatType == ConversationType.Group) NotificationHelper.parseNotificationId(id) else id.toInt()
            NotificationHelper.cancelNotification(context, notificationId)
        } catch (e: NumberFormatException) {
        }
    }
}
