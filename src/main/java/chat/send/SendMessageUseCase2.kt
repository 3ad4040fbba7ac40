/*
 * Runs a batch of outgoing chat messages through a fixed sequence of suspend steps inside execute,
 * each step reading and changing the same list of items in place: message fields, the xmpp flag
 * and each item's result. Most steps after the checks filter out items whose error flag is set, so
 * an item failed early is not routed, saved or sent. The order matters: the xmpp flag set by
 * markXmppMessages is read by fixXmppMessages, insertOrUpdate and the final logging, and database
 * copies written back by insertOrUpdate are what uploadMedia later hands to sendMessageSuspend. At
 * the end items are split by result.success into the returned SendMessageResult, and an optional
 * callback is given the inserted messages on the main dispatcher.
 */
package chat.send

import android.util.Log
import app.paging.adapter.BaseUseCase
import app.database.ChatRepository
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.helpers.UserSession
import app.preferences.BadgeUtils
import app.ui.viewext.toJsonSafe
import app.api.NetworkStatus
import app.muc.ChatMediaState
import app.muc.AppSchedulers
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatRequestType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.model.SendMessageResult
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends a batch of messages through a step-by-step processing pipeline.
 *
 * Pipeline steps:
 * 1. Prepare messages (format text, fix file extras, assign order, owner info)
 * 2. Reject messages owned by another user
 * 3. Check the allowed message length
 * 4. Accept pending PV chat requests
 * 5. Mark messages as XMPP or HTTP
 * 6. Assign stanza IDs to XMPP group messages
 * 7. Send edited messages
 * 8. Copy scoped storage files
 * 9. Save/update messages in DB
 * 10. Create polls
 * 11. Upload media and send each new message
 */
class SendMessageUseCase2(
    private val callback: ((List<DataSet>) -> Unit)? = null
) : BaseUseCase<ArrayList<SendMessage>, SendMessageResult>(strategy = UseCaseStrategyType.PARALLEL) {

    companion object {
        private fun log(message: String) {
            // Logging only happens when DebugFlags.DEBUG is true, always under the same tag.
            if (DebugFlags.DEBUG) Log.d("SendMessageUseCase", message)
        }

        fun send(message: SendMessage) {
            // Wraps the single message in a one-element list so both entry points share the same
            // path.
            sendAll(arrayListOf(message))
        }

        /**
         * Each call builds a new instance without a callback, so nothing is told about the
         * inserted messages.
         */
        fun sendAll(messages: ArrayList<SendMessage>) {
            // The result is not used
            SendMessageUseCase2().asFlow(messages).subscribe(null, { _ ->
            })
        }
    }

    /**
     * Steps run one after another and the order is load-bearing: moving insertOrUpdate before
     * fixXmppMessages would save group edits without their target stanza id.
     */
    override suspend fun execute(messages: ArrayList<SendMessage>): SendMessageResult {
        // A null MessageID becomes an empty entry, so ids "a", null, "b" log as "a,,b".
        val msgIds = messages.joinToString(",") { it.message.MessageID ?: "" }
        log("[START] execute - message count: ${messages.size} - message Ids: $msgIds")
        fixMessages(messages)
        rejectForeignMessages(messages)
        allowSendMessage(messages)
        acceptChatRequest(messages)
        markXmppMessages(messages)
        fixXmppMessages(messages)
        sendEditMessages(messages) // Process editing messages
        copyToScopedStorage(messages)
        insertOrUpdate(messages) // Save messages
        createPoll(messages)
        uploadMedia(messages) { sendMessageSuspend(it) } // Upload media, then process new messages
        // A missing key gives zero and an empty list; three items with two successes give lists of
        // two and one.
        val sendMessageResult = messages.groupBy { it.result.success }.let {
            val successCount = it[true]?.size ?: 0
            val errorCount = it[false]?.size ?: 0
            log("[END] execute - success=$successCount, error=$errorCount")
            SendMessageResult(it[true] ?: emptyList(), it[false] ?: emptyList())
        }
        return sendMessageResult
    }

    /**
     * Format message text, fix file extras and fill in order, time and owner info
     */
    private suspend fun fixMessages(messages: ArrayList<SendMessage>) {
        log("[fixMessages] started - count: ${messages.size}")
        for (item in messages) {
            val msg = item.message
            val extra = msg.extraDataObject
            val pic = msg._Pic
            // A null text is formatted as an empty string.
            msg.messageText = AppUtils2.numberFormatter.formatNumber(msg.messageText ?: "")

            val isFile = extra?.info?.isFile ?: false
            val mediaUrl = extra?.fileExtra?.mediaUrl
            // The check is a plain prefix match, so "https" URLs count as remote while a "content"
            // or file path does not.
            val hasRemoteMedia = extra != null && mediaUrl != null && mediaUrl.startsWith("http")

            // Only a file with no remote URL and a non-empty _Pic takes the picture path, and
            // setExtraDataFromObject writes the changed extra back onto the message.
            if (isFile && !hasRemoteMedia && !pic.isNullOrEmpty()) {
                extra?.fileExtra?.mediaUrl = pic
                msg.setExtraDataFromObject(extra)
            }

            msg.JokeDeliver = 0

            //Assign order and time
            if (msg.order.isNullOrEmpty()) {
                // One timestamp feeds both order and message time, so the two stay equal for new
                // entries; a message that already has an order keeps its time too.
                val now = AppUtils2.instance.now()
                msg.order = now.toString()
                msg.setMessageTime(now)
            }
            if (item.chatType == ConversationType.PV) {
                // The repository is queried only when the owner name is empty or the picture is
                // null, which suspends until the chat info returns.
                if (msg.messageOwnerName.isNullOrEmpty() || msg.messageOwnerPic == null) {
                    val (name, pic) = ChatRepository.getInstance().getChatInfo(item.chatId, item.chatType).executeSuspend()
                    msg.messageOwnerName = name
                    msg.MessageOwnerPic = pic
                }
            }
            // Only new messages whose asPvChatRequest is the XMPP variant are flagged as chat
            // requests.
            if (item is SendMessage.NewMessage && item.asPvChatRequest is ChatRequestType.XMPP) {
                item.message.chatRequest = true
                item.message.setMessageType(1)
            }
        }
        log("[fixMessages] completed")
    }

    /**
     * Mark every message whose length is not allowed as failed.
     */
    private fun allowSendMessage(messages: ArrayList<SendMessage>) {
        log("[allowSendMessage] started - count: ${messages.size}")
        for (item in messages) {
            // The attrs are serialized with toJsonSafe and MessageAttrs.isLengthAllowed decides; a
            // failing item is marked as an error with a localized text.
            if (!MessageAttrs.isLengthAllowed(item.message.attrs?.toJsonSafe())) {
                log("[allowSendMessage] message rejected - emoji count limit exceeded")
                item.result.setResultAsError(Application.getContext().getString(2131953040), true)
            }
        }
        log("[allowSendMessage] completed - errors: ${messages.count { it.error }}")
    }

    private suspend fun acceptChatRequest(messages: ArrayList<SendMessage>) {
        log("[acceptChatRequest] started")
        // Only new messages still free of errors are passed on for request acceptance.
        val newItems: List<SendMessage.NewMessage> = messages
            .filterIsInstance<SendMessage.NewMessage>()
            .filter { !it.error }
        log("[acceptChatRequest] processing ${newItems.size} new messages")
        // Any exception is only logged, so the pipeline goes on and no item is marked failed here.
        try {
            PvChatRequestAcceptor().acceptPvRequests(newItems)
        } catch (e: Exception) {
            log("[acceptChatRequest] error: ${e.message}")
            e.printStackTrace()
        }
        log("[acceptChatRequest] completed")
    }

    private fun markXmppMessages(messages: ArrayList<SendMessage>) {
        log("[isXmpp] started")
        messages.filter { !it.error }.forEach {
            val channelId = it.chatId.toString()
            // Items already in error keep whatever xmpp value they had; group chats depend on the
            // room check, PV chats need network status 1 and XMPP not disabled for the channel,
            // other types are false.
            it.xmpp = when (it.chatType) {
                ConversationType.Group -> AppSchedulers.isMucRoom(channelId)
                ConversationType.PV -> {
                    NetworkStatus.getStatus(Application.getContext()) == 1 &&
                            !BadgeUtils.isXmppDisabled(channelId)
                }

                else -> false
            }
        }
        // These counts cover the whole list, including items that failed earlier.
        val xmppCount = messages.count { it.xmpp }
        val httpCount = messages.count { !it.xmpp }
        log("[isXmpp] completed - XMPP: $xmppCount, HTTP: $httpCount")
    }

    /*
     * Reject messages where owner does not match current user.
     */
    private fun rejectForeignMessages(messages: ArrayList<SendMessage>) {
        val myUserId = UserSession.userId
        messages.filter { !it.error }.forEach {
            val owner = it.message.messageOwnerID
            // A null or empty owner passes; only a non-empty owner that differs from the session
            // user is rejected.
            if (!owner.isNullOrEmpty() && owner != myUserId) {
                log("[rejectForeignMessages] rejected - owner: $owner, messageId: ${it.message.MessageID}")
                AnalyticsLogger.logError("SendMessageUseCase", "foreignOutgoingMessage",
                    Exception("owner: $owner chatId: ${it.chatId} type: ${it.chatType}"))
                // The item is reported to AnalyticsLogger with owner, chat id and type, then its
                // result is cleared to a failure.
                it.result.success = false
                it.result.messageResponse = null
            }
        }
    }

    /**
     * Assign stanza IDs to XMPP group messages and update edited message dates
     */
    private fun fixXmppMessages(messages: ArrayList<SendMessage>) {
        log("[fixXmppMessages] started")
        val inGroupXmpp = messages.filter {
            !it.error && it.xmpp && it.chatType == ConversationType.Group
        }
        log("[fixXmppMessages] processing ${inGroupXmpp.size} XMPP group messages")
        // Only non-error XMPP group items get here; PV XMPP items receive their stanza id later in
        // insertOrUpdate.
        inGroupXmpp.forEach { item ->
            if (item is SendMessage.EditMessage) {
                // An edit reuses the stanza id of the message it targets.
                item.message.setStanzaId(item.targetStanzaId) // Update stanzaId
                item.targetStanzaId?.toLongOrNull()?.let {
                    // When the target id parses as a number, it is divided by 1000 for both time
                    // and order, so "5000" gives time 5 and order "5"; a non-numeric id leaves
                    // time and order unchanged.
                    val time = it / 1000
                    item.message.setMessageTime(time)
                    item.message.order = time.toString()
                }
            } else if (item is SendMessage.NewMessage) {
                item.message.setStanzaId(item.messageStanza.stanzaId)
            }
        }
        log("[fixXmppMessages] completed")
    }

    private suspend fun copyToScopedStorage(messages: ArrayList<SendMessage>) {
        log("[copyToScopedStorage] started")
        // The whole list is handed over, including items in error.
        MessageMediaUploader().processMessages(messages)
        log("[copyToScopedStorage] completed")
    }

    private suspend fun createPoll(messages: ArrayList<SendMessage>) {
        log("[createPoll] started")
        PollCreator().execute(messages)
        log("[createPoll] completed")
    }

    private suspend fun uploadMedia(
        messages: ArrayList<SendMessage>,
        sendItem: suspend (SendMessage) -> Unit
    ) {
        log("[uploadMedia] started - count: ${messages.size}")
        // sendItem is called back by MediaUploader; from execute it is sendMessageSuspend.
        MediaUploader(sendItem).execute(messages)
        log("[uploadMedia] completed")
    }

    /**
     * Assign stanza IDs where needed and save the messages in the database.
     */
    private suspend fun insertOrUpdate(messages: ArrayList<SendMessage>) {
        log("[insertOrUpdate] started")
        // Only Insert actions are built here, one for each item without an error.
        val dbActions = arrayListOf<MessageDbAction.Insert>()
        val success = messages.filter { !it.error }
        for (item in success) {
            // Every XMPP message gets its own stanza id here, except edits. Group edits had
            // their target id set in fixXmppMessages and keep it.
            val needsStanza = item !is SendMessage.EditMessage
            // Edits are skipped so group edits keep the target id set earlier and PV edits get no
            // new id.
            if (item.xmpp && needsStanza) {
                item.message.setStanzaId(item.messageStanza.stanzaId)
            }
            dbActions.add(MessageDbAction.Insert(item.message, xmpp = item.xmpp))
        }
        // Returning early also skips the callback when nothing was saved.
        if (dbActions.isEmpty()) {
            log("[insertOrUpdate] no actions to process")
            return
        }
        log("[insertOrUpdate] processing ${dbActions.size} db actions")
        val result = MessageDbWriter.performAll(dbActions).executeSuspend()
        // Write the stored messages back to the in-memory objects
        for (inserted in result.inserted) {
            // The first item with the same MessageID has its message replaced by the stored copy,
            // so later steps send the saved version.
            messages.find { it.message.MessageID == inserted.message.MessageID }
                ?.message = inserted.message
        }
        for (updated in result.updated) {
            // Only UpdateFull results that carry a message are copied back.
            if (updated is MessageDbAction.UpdateFull)
                updated.message?.let { message ->
                    messages.find { it.message.MessageID == message.MessageID }
                        ?.message = message
                }
        }
        log("[insertOrUpdate] db result - inserted: ${result.inserted.size}, updated: ${result.updated.size}")
        try {
            // The callback runs on the main dispatcher only when something was inserted, and any
            // throwable from it is logged rather than failing the send.
            if (result.inserted.isNotEmpty()) {
                callback?.let { listener ->
                    withContext(Dispatchers.Main) {
                        listener.invoke(result.inserted.map { it.message })
                    }
                }
            }
        } catch (t: Throwable) {
            log("[insertOrUpdate] callback error: ${t.message}")
            t.printStackTrace()
        }
        log("[insertOrUpdate] completed")
    }

    /**
     * Send edited messages; on failure, unsent ones are marked as failed.
     */
    private suspend fun sendEditMessages(messages: ArrayList<SendMessage>) {
        log("[sendEditMessage] started")
        // Only edit items still free of errors go to EditMessageUseCase, wrapped in a new
        // ArrayList.
        val editItems: List<SendMessage.EditMessage> = messages
            .filterIsInstance<SendMessage.EditMessage>()
            .filter { !it.error }
        log("[sendEditMessage] processing ${editItems.size} edited messages")
        try {
            EditMessageUseCase().execute(ArrayList(editItems))
            log("[sendEditMessage] sent successfully")
        } catch (e: Exception) {
            log("[sendEditMessage] error: ${e.message}")
            e.printStackTrace()
            // After an exception only edits not yet sent are failed, so items that went out before
            // the failure keep their result.
            editItems.filter { !it.sent }
                .forEach { it.result.setResultAsError() }
        }
        log("[sendEditMessage] completed")
    }

    /**
     * Send a single new message; if sending throws and the message
     * was not sent, it is marked as failed.
     */
    private suspend fun sendMessageSuspend(item: SendMessage) {
        // Edits were already handled in sendEditMessages, and items in error are never sent.
        if (item !is SendMessage.NewMessage || item.error) return
        log("[sendMessage] sending msgId=${item.message.MessageID}, xmpp=${item.xmpp}")
        try {
            SendMessageUseCase().sendMessage(item)
            log("[sendMessage] sent successfully - msgId=${item.message.MessageID}")
        } catch (e: Exception) {
            log("[sendMessage] error: ${e.message}")
            e.printStackTrace()
            // If the message already counts as sent when the exception comes, its result is left
            // as it is.
            if (!item.sent) item.result.setResultAsError()
        }
    }

}
