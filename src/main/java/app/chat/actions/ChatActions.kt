/*
 * Wraps chat server requests in RemoteCall values. Three of them switch to the IO dispatcher and
 * return null when the chat id is null or empty or when the request throws; otherwise they return
 * the server's TextHolder. loadChat and toggleBlock also update local block state through
 * AppHelper based on the reply's checked flag. Seen receipts go through PrivateMessage_Activity
 * only while ApiServices reports an authenticated state, and sendSeenAll runs them in the
 * ApiServices scope.
 */
package app.chat.actions

import android.util.Log
import app.api.TextHolder
import app.api.ApiService
import app.api.NetworkStatus
import app.api.RemoteCall
import app.chat.ApiServices
import app.helpers.AppHelper
import ir.melvono.baham.enums.BlockAction
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.SeenBody
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatActions {

    fun loadChat(chatId: String?): RemoteCall<TextHolder?> = RemoteCall {
        withContext(Dispatchers.IO) {
            // A missing id returns null before any request is made, so callers get the same null
            // they would get from a failed request.
            if (chatId.isNullOrEmpty()) return@withContext null
            val result = try {
                ApiService.blockForChatV2(chatId).executeSuspend()
            } catch (e: Exception) {
                null
            }
            // Local block marking happens only for a real reply whose checked is false; a thrown
            // exception becomes null and leaves local state unchanged.
            if (result != null && !result.checked) {
                AppHelper.markChatBlocked(chatId)
            }
            result
        }
    }

    fun queryChat(chatId: String?): RemoteCall<TextHolder?> = RemoteCall {
        withContext(Dispatchers.IO) {
            if (chatId.isNullOrEmpty()) return@withContext null
            try {
                ApiService.rejectChatRequest(chatId).executeSuspend()
            } catch (e: Exception) {
                null
            }
        }
    }

    fun sendSeenReceipt(set: DataSet?, chatId: String?): RemoteCall<Unit> = RemoteCall {
        // When not authenticated, the call returns without sending or logging anything.
        if (!ApiServices.getInstance().isAuthenticatedState) return@RemoteCall
        val stanzaID = set?.stanzaId
        if (!stanzaID.isNullOrEmpty()) {
            val destructTime = set?.extraDataObject
            val pic = set?._Pic ?: ""
            // Example: destructionTime of 10 seconds, _Pic "" (length 0, within 5) and info null
            // gives 10; a _Pic of six or more characters or a rounded video gives 0.
            val seconds = if (destructTime?.destructionTime != null && pic.length <= 5 &&
                (destructTime.info == null || !destructTime.info.isRoundedVideo)
            ) destructTime.destructionTime?.seconds ?: 0 else 0
            PrivateMessage_Activity.activeSelfDestruction(
                SeenBody(seconds, stanzaID),
                true,
                chatId
            )
            Log.d("TAGSEEN", "sent messageID: ${set?.messageID}, distructTimeSec:$seconds")
        } else {
            Log.d("TAGSEEN", "cancel(stanzaID is null) messageID: ${set?.messageID}")
        }
    }

    fun sendSeenAll(list: java.util.ArrayList<DataSet>?, chatId: String?): kotlinx.coroutines.Job = RemoteCall {
        Log.d("TAGSEEN", "sendXmppSeenAllMessage size: ${list?.size}")
        // Receipts are awaited one at a time in list order; a null list sends nothing.
        list?.forEach { set ->
            sendSeenReceipt(set, chatId).executeSuspend()
        }
    }.launchInScope(ApiServices.getInstance().scope, { })

    fun toggleBlock(chatId: String?): RemoteCall<TextHolder?> = RemoteCall {
        withContext(Dispatchers.IO) {
            if (chatId.isNullOrEmpty()) return@withContext null
            val internet = Application.getContext()
            val connectionType = NetworkStatus.getStatus(internet)
            val result = try {
                // blockContacts with UnBlock is sent first only when NetworkStatus returns 1, and
                // its result is discarded. If it throws, unblockForChat is skipped and the result
                // is null.
                if (connectionType == 1) {
                    ApiServices.getInstance().blockContacts(chatId, BlockAction.UnBlock).executeSuspend()
                }
                ApiService.unblockForChat(chatId).executeSuspend()
            } catch (e: Exception) {
                null
            }
            if (result != null && !result.checked) {
                AppHelper.markChatUnblocked(chatId)
            }
            result
        }
    }
}
