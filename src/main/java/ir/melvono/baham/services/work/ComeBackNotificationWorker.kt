/*
 * Picks a title and message for the user's state and posts them as a ComeBack-group notification
 * that opens MainActivity. Each path through doWork returns success, so a finished run is not
 * retried.
 */
package ir.melvono.baham.services.work

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.notification.NotificationContent
import app.notification.NotificationHelper
import app.notification.NotificationItem
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.enums.ComeBackItems
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import java.util.concurrent.TimeUnit

/**
 * Hourly job: once a day has passed since the app was last seen, posts a silent notification
 * inviting the user back to the current come-back item, then moves on to the next item.
 */
class ComeBackNotificationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val prefs = AppPreferences.getInstance()
        // If the app was seen 20 hours ago, the gap is under 24 hours, so the run ends with no
        // notification and no change to the stored item.
        if (System.currentTimeMillis() - prefs.getSeenTime() < TimeUnit.DAYS.toMillis(1)) return Result.success()
        val loggedIn = prefs.isLoggedIn()
        // Logged-out users get the sign-in strings; only logged-in users see the item that
        // rotates.
        val (title, message) = if (!loggedIn) R.string.Not_Login_ComeBackTitle to R.string.Not_Login_ComeBackMessage
        else when (prefs.getComeBackItem()) {
            ComeBackItems.ChatRoom -> R.string.ChatRoom_ComeBackTitle to R.string.ChatRoom_ComeBackMessage
            ComeBackItems.Quiz -> R.string.Quiz_ComeBackTitle to R.string.Quiz_ComeBackMessage
            ComeBackItems.HotVideos -> R.string.PostsVideo_ComeBackTitle to R.string.PostsVideo_ComeBackMessage
        }
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context
        // rather than from an activity.
        val intent = Intent(applicationContext, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val content = NotificationContent(
            applicationContext.getString(title), applicationContext.getString(message), intent, NotificationGroup.ComeBack.value
        )
        NotificationHelper.showNotificationInBackground(applicationContext, NotificationItem(content, NotificationGroup.ComeBack))
        // The item moves on only after a logged-in user has been shown it, so a logged-out run
        // keeps the same item for later.
        if (loggedIn) prefs.advanceComeBackItem()
        BadgeUtils.setLastSeenTime(applicationContext)
        return Result.success()
    }
}
