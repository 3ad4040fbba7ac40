/*
 * Resends work that never reached the server: queued delete, edit and secret-chat-accept requests,
 * undelivered private messages sent by the current user, seen receipts and reactions. execute runs
 * the four passes in a fixed order inside one try block. The three message passes read the private
 * message table through queryPaged, which fetches pages of 100 rows ordered by MessageTime and
 * passes each row to a callback. hasPendingMessages checks only the inError flag, the request
 * queue and undelivered private messages, not seen receipts or reactions, so a caller can decide
 * whether another run is needed.
 */
package app.pending.resend

import android.database.Cursor
import app.chat.ApiServices
import app.database.rangesync.PendingRequestQueue
import app.helpers.AnalyticsLogger
import app.helpers.DebugFlags
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.readNullableString
import chat.send.MessageDbWriter
import chat.send.SendMessageUseCase2
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType.PV
import ir.melvono.baham.enums.PvMessageType.myChatRequest
import ir.melvono.baham.enums.PvMessageType.myMessage
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.MessageBuilder
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.model.PendingRequestData
import ir.melvono.baham.model.PendingRequestType.ACCEPT_SECRET_CHAT
import ir.melvono.baham.model.PendingRequestType.PV_DELETE
import ir.melvono.baham.model.PendingRequestType.PV_EDIT
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.model.ReactionMessage
import ir.melvono.baham.model.SeenBody
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import java.util.concurrent.TimeUnit
import org.jivesoftware.smack.packet.Message
import chat.messages.convert.toDataSet

/**
 * execute returns true only when one of its passes threw, and false after all four passes finish.
 */
class PendingRequestResender : BaseUseCase<ApiServices, Boolean>(UseCaseStrategyType.QUEUE, 2) {

    private val logTag = "sendUndeliveredMessage"

    /**
     * Volatile, so a value written by setInError or execute on one thread is visible to
     * hasPendingMessages on another.
     */
    @Volatile
    private var inError = false

    /** A failed run counts as pending, so the next timed retry is not skipped. */
    fun setInError(error: Boolean) {
        inError = error
    }

    fun isRunning() = isBusy()

    /** Whether a failed run, a queued network request or an undelivered private message waits. */
    suspend fun hasPendingMessages(): Boolean {
        // A failed run reports true before any database work is done.
        if (inError) return true
        if (PendingRequestQueue.instance.getRequestsByTypes(PV_DELETE, PV_EDIT, ACCEPT_SECRET_CHAT).executeSuspend().isNotEmpty())
            return true
        // Uses the same filter as resendPvMessages, with bound arguments instead of inlined
        // values; a null cursor counts as nothing pending, and use closes the cursor.
        return Application.getInstance().contentResolver.query(
            BahamContentProvider.privateMessageUri, arrayOf("_id"),
            "MessageDeliver = ? AND MessageType IN (?, ?) AND StanzaID <> ''",
            arrayOf("0", myMessage.value.toString(), myChatRequest.value.toString()), null
        )?.use { it.count > 0 } ?: false
    }
    /**
     * An exception in any pass skips the passes after it in this run. inError is cleared only when
     * all four passes finish; after a failure it keeps its old value, so the caller must call
     * setInError(true) for hasPendingMessages to report the failure.
     */
    override suspend fun execute(service: ApiServices): Boolean{
        try {
            //Pending network request
            resendPendingNetworkRequests(service)

            //Un delivered messages
            resendPvMessages(service)

            //Un delivered seen message
            resendSeenStatus(service)

            //Un delivered reactions
            resendReactions(service)
            inError = false

        } catch (e: Exception) {
            e.printStackTrace()
            service.log(logTag, "get exception!", e, true)
            return true
        }
        return false
    }

    /**
     * Each page appends LIMIT and OFFSET to the sort order, and the selection must carry its
     * values inline because the selection arguments are empty. Example: with 250 matching rows the
     * pages hold 100, 100 and 50 rows, and an empty page at offset 300 ends the loop, so the
     * result is 250 after four queries.
     */
    private suspend fun queryPaged(
        selection: String,
        projection: Array<String>? = null,
        onCursor: suspend (Cursor) -> Unit
    ): Int {
        val limit = 100
        var offset = 0
        var counts = 0

        while (true) {
            val cursor = Application.getInstance().contentResolver.query(
                BahamContentProvider.privateMessageUri,
                projection,
                selection,
                emptyArray(),
                "MessageTime ASC LIMIT $limit OFFSET $offset"
            )
            // A null cursor ends paging early and returns the rows counted so far; the selection
            // is logged only in debug builds.
            if (cursor == null) {
                ApiServices.getInstance().log(
                    logTag,
                    "pagingQuery cursor is null! where: " + (if (DebugFlags.DEBUG) selection else null)
                )
                return counts
            }
            val cursorCount = cursor.count
            counts += cursorCount
            offset += limit
            // use closes the cursor even when onCursor throws, and the exception still reaches the
            // caller.
            cursor.use {
                if (it.moveToFirst()) {
                    do {
                        onCursor(it)
                    } while (it.moveToNext())
                }
            }
            // Only an empty page stops the loop, so a short last page is always followed by one
            // more query.
            if (cursorCount <= 0) {
                break
            }
        }
        return counts
    }

    fun resendAcceptSecretChat(service: ApiServices,from :String,img : String?){
        // from must parse as a Long; toLong throws NumberFormatException otherwise, and
        // resendPendingNetworkRequests does not catch it, so it reaches execute and fails the run.
        service.sendPrivateStanza(from.toLong(), Message().apply { body = img }).launchInScope(service.scope, {})
    }

    private suspend fun resendPendingNetworkRequests(service: ApiServices) {
        try {
            val pendingRequestQueue = PendingRequestQueue.instance

            val pendingNetworkRequests = pendingRequestQueue.getRequestsByTypes(
                PV_DELETE,
                PV_EDIT,
                ACCEPT_SECRET_CHAT
            ).executeSuspend()

            // One queue query is split by type into three lists, and each list is handled below in
            // turn.
            val pvDeleteRequests = pendingNetworkRequests.filter { it.type == PV_DELETE }
            val pvEditRequests = pendingNetworkRequests.filter { it.type == PV_EDIT }
            val acceptSecretChatRequests = pendingNetworkRequests.filter { it.type == ACCEPT_SECRET_CHAT }

            // More than 10 accept requests are reported to analytics, but all of them are still
            // resent.
            if (acceptSecretChatRequests.size > 10){
                AnalyticsLogger.logError("PendingNetwork", "ACCEPT_SECRET_CHAT", Exception( "more than 10 pending request : ${acceptSecretChatRequests.size}"))

            }

            //--region deleteMessage
            pvDeleteRequests.groupBy { it.parentId }.forEach { (chatId, rows) ->
                val stanzaIds = rows.joinToString(",") { "'${it.requestId}'" }

                // Deletes are grouped by parentId so each chat gets one call; request ids are
                // quoted and joined, so requests a and b in one chat become 'a','b'.
                service.log(logTag, "sendPendingNetworkRequests again type: $PV_DELETE chatId:$chatId stanzaIds:$stanzaIds")
                // A null parentId throws a NullPointerException. In release builds the catch below
                // swallows it and ends this pass. In debug builds it becomes an AssertionError,
                // which is not an Exception, so execute's catch does not stop it.
                val pvDeleteRequest =
                    service.deleteMessage(chatId!!.replace("-", ""), stanzaIds)
                pvDeleteRequest.executeSuspend()
            }
            //endregion
            //--region editMessage
            pvEditRequests.forEach { pvEdit ->

                val pvEditData = pvEdit.data as PendingRequestData.PvEdit
                // If data is not a PvEdit, the cast throws a ClassCastException. The catch below
                // prints it and skips the remaining requests in this pass, and execute still goes
                // on to its other passes.
                service.log(logTag, "sendPendingNetworkRequests again type: $PV_EDIT chatId:${pvEdit.parentId} message:$pvEditData")
                val pvEditRequest =
                    service.editMessage(pvEdit.parentId!!.replace("-", ""), pvEditData.editedMessage)
                pvEditRequest.executeSuspend()
            }
            //endregion
            //--region acceptSecretChat
            acceptSecretChatRequests.forEach { acceptSecretChat ->

                val acceptSecretChatData = acceptSecretChat.data as PendingRequestData.AcceptSecretChat
                service.log(logTag, "sendAcceptSecretChatRequests again type: $ACCEPT_SECRET_CHAT chatId:${acceptSecretChat.parentId} message:$acceptSecretChatData")
                resendAcceptSecretChat(service, acceptSecretChatData.from, acceptSecretChatData.body)

            }
            //endregion
        } catch (e: ClassCastException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            if (DebugFlags.DEBUG)
                throw AssertionError(e.message, e)
        }
    }

    /**
     * Each matching row either has its message sent again, is marked as failed, or is only logged.
     * Deliver updates are written only after paging ends, so the matched rows do not change while
     * OFFSET advances.
     */
    private suspend fun resendPvMessages(service: ApiServices) {
        val pvMessageNotDelivered =
            "MessageDeliver= 0 AND MessageType IN (${myMessage.value}, ${myChatRequest.value}) AND StanzaID<>''"
        val deliverUpdates = mutableListOf<MessageDbAction.UpdateDeliver>()

        val cursorCount = queryPaged(pvMessageNotDelivered) { cursor ->
            val chatConversationType = PV
            val messageDataSet = cursor.toDataSet(chatConversationType)

            val messageCurrentUserId = cursor.readNullableString("MessageOwnerID")
            // Rows owned by another user are logged, reported to analytics and skipped.
            if (messageDataSet.messageOwnerID != UserSession.userId) {
                service.log(
                    logTag,
                    "skip resending foreign pv message stanzaId: " + messageDataSet.stanzaId + " owner: " + messageDataSet.messageOwnerID
                )

                AnalyticsLogger.logError(
                    logTag,
                    "foreignUndeliveredPvMessage",
                    Exception("owner: ${messageDataSet.messageOwnerID} chatId: ${messageDataSet.chatId}")
                )
                return@queryPaged
            }
            if (messageDataSet.mediaUploaded()) {
                service.log(logTag, "send pv message again: " + messageDataSet.messageText)
                // A null MessageOwnerID throws here; this pass has no catch, so the exception
                // leaves queryPaged and fails execute.
                val sendMessage = MessageBuilder(
                    messageCurrentUserId!!,
                    chatConversationType,
                    messageDataSet,
                    false
                ).build()
                SendMessageUseCase2().asFlow(arrayListOf(sendMessage)).launchInScope(service.scope, {})
            } else if (messageDataSet.mTimeAsMillis < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)) {
                // If the media was not uploaded and the message is more than one day old, for
                // example sent 30 hours ago, MessageDeliver is set to -1. That takes the row out
                // of this filter and out of hasPendingMessages.
                service.log(logTag, "send pv message set deliver to -1 for stanzaId: " + messageDataSet.stanzaId)
                val dbDeliverUpdateAction = MessageDbAction.UpdateDeliver(
                    true,
                    messageDataSet.chatId,
                    chatConversationType,
                    -1,
                    messageDataSet.messageID.toLongOrNull(),
                    null,
                    messageDataSet.stanzaId,
                    null,
                    messageDataSet.messageOwnerID,
                    null
                )
                deliverUpdates.add(dbDeliverUpdateAction)
            } else {
                // If the media was not uploaded and the message is less than a day old, the row
                // stays pending and is tried again on later runs.
                service.log(logTag, "send pv message: not handled messageId:" + messageDataSet.messageID)
            }
        }
        // Updates are written one at a time, and each write finishes before the next starts.
        deliverUpdates.forEach { MessageDbWriter.perform(it).executeSuspend() }
        service.log(logTag, "send pv message queryCount: $cursorCount")
    }

    private suspend fun resendReactions(api: ApiServices) {
        val fields = arrayOf(
            "reaction",
            "StanzaID",
            "MessageOwnerID"
        )

        val where =
            "reactionSeen= -1  AND StanzaID<>''"

        val cursorCount = queryPaged(where, fields) { cursor ->
            try {
                val ownerMessageId = cursor.readNullableString("MessageOwnerID")
                val reactionJson = cursor.readNullableString("reaction")

                // Picks the current user's entry by matching flags to the user id; malformed JSON
                // gives null here instead of throwing.
                val reactionModel = try {
                    GsonHolder.gson
                        .fromJson(reactionJson, MessageReactions::class.java)
                        ?.results
                        ?.firstOrNull { it.flags == UserSession.userId }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // The fallback is used when the JSON is missing, cannot be parsed, or has no entry
                // for the current user.
                val messageReaction: Reaction = reactionModel ?: Reaction().apply {
                    flags = "1"
                    count = 0
                    chosen = false
                }

                val stanzaId = cursor.readNullableString("StanzaID") ?: ""

                // The fifth argument is 1 when MessageOwnerID parses to a negative number, for
                // example -42, and 0 for 42 or for a null owner. A non-numeric owner, or a null
                // access token, throws and is caught by the catch for each row.
                val reactionMessage = ReactionMessage(
                    UserSession.userId,
                    null,
                    UserSession.userName,
                    UserSession.accessToken!!,
                    if ((ownerMessageId?.toLong() ?: 0L) < 0L) 1 else 0,
                    stanzaId,
                    messageReaction,
                    null
                )

                api.log(logTag, "send reaction again: " + reactionMessage.reaction)
                // A null owner is sent as an empty string.
                api.sendReaction(ownerMessageId ?: "", reactionMessage).launchInScope(api.scope, {})
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        api.log(logTag, "send reaction queryCount: $cursorCount")

    }

    /**
     * Rows matching the inline filter have their seen status sent again. This pass has no catch,
     * so anything thrown for one row stops paging and fails execute.
     */
    private suspend fun resendSeenStatus(api: ApiServices) {

        val selection =
            "MessageDeliver= 0 AND MessageType= 2 AND Status= 3 AND StanzaID<>''"
        val fields = arrayOf(
            "MessageOwnerID",
            "Extra_Data",
            "StanzaID"
        )

        val cursorCount = queryPaged(selection, fields) { cursor ->

            val messageOwnerID = cursor.readNullableString("MessageOwnerID")

            // A missing or unparsable Extra_Data gives null, so seconds falls back to 0.
            val extraData = try {
                cursor.readNullableString("Extra_Data")?.let { extra_data ->
                    extra_data.fromJsonSafe(Extra_Data::class.java)
                }
            } catch (e: Exception) {
                null
            }
            val seconds = extraData?.destructionTime?.seconds ?: 0

            val stanzaID = cursor.readNullableString("StanzaID") ?: ""

            api.log(logTag, "sendSeen stanzaID: $stanzaID")
            PrivateMessage_Activity.activeSelfDestruction(
                SeenBody(seconds, stanzaID),
                true,
                messageOwnerID
            )
        }
        api.log(logTag, "sendSeen queryCount: $cursorCount")

    }

}
