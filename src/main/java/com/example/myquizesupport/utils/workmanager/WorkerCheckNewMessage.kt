/*
 * A background job that checks one support ticket. It reads the ticket's messages from the support
 * server, takes the newest one the user did not write, and compares it with the last message
 * stored for the chat. A different id raises a support notification whose tap opens LinkActivity
 * toward support.
 */
package com.example.myquizesupport.utils.workmanager

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.notification.NotificationContent
import app.notification.NotificationHelper
import app.notification.NotificationItem
import com.example.myquizesupport.models.chat.ChatMessage
import com.google.gson.Gson
import helper.DataStoreRepository
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import kotlinx.coroutines.flow.first
import network.PushNotificationApi

/**
 * The periodic check of an open support ticket: when the desk has written a message newer than the
 * last one the chat received, the user is notified and the support screen opens from the notice.
 */
class WorkerCheckNewMessage(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A missing ticket id fails the work for good; network errors and a non-ok status ask
        // WorkManager to retry.
        val ticketId = inputData.getString("worker_ticket_id_key") ?: return Result.failure()
        val userId = inputData.getInt("worker_user_id_key", -1)
        val response = try {
            PushNotificationApi.sendMessage(ticketId).await()
        } catch (e: Exception) {
            return Result.retry()
        }
        if (response?.status != "ok") return Result.retry()
        // Messages with the user's own id are skipped, and the highest id wins, with a null id
        // counting as 0. With none left, there is nothing to announce.
        val latest = response.data?.messages?.filterNotNull()?.filter { it.userId != userId }?.maxByOrNull { it.id ?: 0 }
            ?: return Result.success()
        val store = DataStoreRepository(applicationContext)
        // Nothing stored gives null, so any desk message notifies.
        val seenId = store.loadChatMessages().first()?.let { Gson().fromJson(it, ChatMessage::class.java).id }
        if (latest.id == seenId) return Result.success()
        val intent = Intent(applicationContext, LinkActivity::class.java)
            .putExtra("goToSupport", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val title = applicationContext.applicationInfo.loadLabel(applicationContext.packageManager).toString()
        NotificationHelper.showNotificationInBackground(
            applicationContext,
            NotificationItem(NotificationContent(title, latest.message, intent), NotificationGroup.Support)
        )
        return Result.success()
    }
}
