/*
 * Edits already-sent messages one at a time. Each edit first rewrites the local row, then goes out
 * by the path its conversation type selects, and the outcome is written back onto the edit item.
 * Private edits are queued as pending requests before the API call. Group edits go out either as a
 * packet over the chat connection or as a REST call, depending on item.xmpp. Channel edits always
 * use the REST call.
 */
package chat.send

import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.chat.ApiServices
import chat.messages.convert.toGroupMessages
import app.database.rangesync.PendingRequestQueue
import app.paging.adapter.BaseUseCase
import app.ui.viewext.toJsonSafe
import app.muc.AppSchedulers
import app.muc.ChannelService
import ir.melvono.baham.R
import ir.melvono.baham.data.database.entity.pending.PendingNetworkRequestTable
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.EditedMessage
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.PendingRequestData
import ir.melvono.baham.model.PendingRequestType
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.Application
import kotlin.math.abs

/**
 * Use case responsible for editing previously sent messages.
 *
 * Applies editing logic to group messages, PV messages, or channel messages.
 */
class EditMessageUseCase : BaseUseCase<Any?, Unit>(UseCaseStrategyType.PARALLEL) {
    override suspend fun execute(param: Any?) {
        // The cast is unchecked, so a list holding other element types fails with
        // ClassCastException only when the loop reads an element.
        editMessages(param as List<SendMessage.EditMessage>, Unit)
    }

    /**
     * Passing Unit explicitly selects the suspend overload below instead of calling this function
     * again.
     */
    fun editMessages(messages: List<SendMessage.EditMessage>) = Unit.let { RemoteCall { editMessages(messages, Unit) }.executeIgnoringResult(null) }

    /**
     * The dummy parameter only keeps this signature distinct from the non-suspend overload; items
     * are handled strictly in order.
     */
    suspend fun editMessages(messages: List<SendMessage.EditMessage>, dummy: Unit = Unit) {
        for (item in messages) {
            val message = item.message
            // The sender's own row takes the new text, with the edit record its extra data carries.
            MessageDbWriter.perform(MessageDbAction.UpdateFull(message, null, item.xmpp)).executeSuspend()
            val reply: TextHolder? = when (item.chatType) {
                // As a private delete: over the chat connection, queued until the server takes it
                // (ChatStanzaListener drops it then; PendingRequestResender sends it again).
                ConversationType.PV -> {
                    // The same record is both queued and sent, so a resend carries exactly the
                    // content of the first attempt.
                    val edit = EditedMessage(item.targetStanzaId, item.targetMessageId, message.messageText)
                    // Inserted before the API call, so the request is already stored by the time
                    // the call runs.
                    PendingRequestQueue.instance.insertRequest(PendingNetworkRequestTable(null, item.targetStanzaId,
                        item.chatId.toString(), PendingRequestData.PvEdit(edit), PendingRequestType.PV_EDIT)).executeSuspend()
                    // The sign is dropped only here: a chatId of -42 is sent as "42" while the
                    // queue row keeps "-42".
                    ApiServices.getInstance().editMessage(abs(item.chatId).toString(), edit).executeSuspend()
                    null
                }
                // The packet path yields no reply, so these items always end up marked sent.
                ConversationType.Group -> if (item.xmpp) {
                    ChannelService.publish(ChannelService.buildGroupPacket(item.messageStanza, message.toGroupMessages(), item.chatId.toString()))
                    null
                } else ApiService.editGroupMessage(message.messageText, item.targetMessageId, message.extraDataObject,
                    message.attrs?.toJsonSafe(), item.chatId.toString()).executeSuspend()
                ConversationType.Channel -> ApiService.editChannelMessage(message.messageText, item.targetMessageId,
                    message.extraDataObject, message.attrs?.toJsonSafe(), item.chatId.toString(), message.messageType.toString()).executeSuspend()
                else -> null
            }
            // Only a reply with checked set marks the item failed; a null reply, including those
            // from PV, packet and other types, counts as sent.
            if (reply?.checked == true) item.result.setResultAsError(reply.text) else item.sent = true
        }
    }
}
