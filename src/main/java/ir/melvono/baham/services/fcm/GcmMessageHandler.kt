/*
 * Receives Firebase Cloud Messaging pushes and handles each one in two independent steps. First,
 * the payload's "cloud" data entry, if present, is passed to GcmMessageHandler2 with the source
 * label "FCM". Then a support notification is shown when the message carries both a title and a
 * body. Failures in the first step are logged with the whole message as JSON and do not stop the
 * second.
 */
package ir.melvono.baham.services.fcm

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.UserSession
import app.notification.NotificationContent
import app.notification.NotificationHelper
import app.notification.NotificationItem
import app.preferences.AppPreferences
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import app.api.GsonHolder

/**
 * The lint suppression covers the fact that onNewToken is not overridden here.
 */
@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class GcmMessageHandler : FirebaseMessagingService() {

  override fun onCreate() {
    super.onCreate()
    Log.i(tag, "onCreate: ")
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    Log.i(tag, "${remoteMessage.messageId.orEmpty()}")
    try {
      val data=getCloudData(remoteMessage)
      data?.let {
        GcmMessageHandler2.handleGcmMessage(it, baseContext, "FCM")
      }
    } catch (e: Throwable) {
      AnalyticsLogger.logError(tag, GsonHolder.gson.toJson(remoteMessage), e)
    }
    // Runs even when there was no cloud entry or when handling it threw.
    showSupportNotification(remoteMessage)
  }

    private fun getCloudData(message: RemoteMessage): String? {
      try {
        return message.data["cloud"]
      } catch (e: Throwable) {
        AnalyticsLogger.logError(tag, GsonHolder.gson.toJson(message), e)
      }
      return null
    }

  private fun showSupportNotification(message: RemoteMessage) {
    try {
      // The notification is shown only to subscribed users, and only when both title and body are
      // present.
      if (UserSession.isSubscribed) {
        val title = message.data["title"]
        val body=message.data["body"]
        if(title!=null&&body!=null){
          val intent = Intent(baseContext, LinkActivity::class.java).apply {
            putExtra("goToSupport", true)
            // The intent is built from a service context, which has no task of its own, so
            // NEW_TASK is set.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
          }
          val content = NotificationContent(title, body, intent)
          val notificationItem = NotificationItem(content,NotificationGroup.Support)
          NotificationHelper.showNotificationInBackground(baseContext, notificationItem)
          AppPreferences.getInstance().setMapKey("true")
        }

      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  val tag=GcmMessageHandler::class.java.simpleName
}
