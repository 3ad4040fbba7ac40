/*
 * Registers each outgoing message's new poll with the server, then records the outcome in the
 * message table through MessageDbWriter. For each poll that gets an id, the id is stored in the
 * message's extra data and the stored message is updated. When no id comes back, the message's
 * send result is marked as an error and its stored row is deleted.
 */
package chat.send

import app.api.ApiService
import app.helpers.AppHelper
import app.paging.adapter.BaseUseCase
import app.ui.viewext.toJsonSafe
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType

class PollCreator : BaseUseCase<List<SendMessage>, Unit>(UseCaseStrategyType.PARALLEL) {
    override suspend fun execute(input: List<SendMessage>) {
        // Only polls that have not been registered on the server yet
        for (msg in input.filter {
            // A message is skipped if it is flagged as an error, has no extra data, has no poll,
            // or its poll already has an id.
            !it.error && it.message.extraDataObject?.poll.let { poll -> poll != null && poll.id.isNullOrEmpty() }
        }) {
            val messageExtra = msg.message.extraDataObject
            val poll = messageExtra?.poll!!
            val res = try {
                ApiService.createPoll(
                    AreaType.Groups.value, poll.type?.value?:0 , poll.duration
                ).executeSuspend()
            } catch (e: Exception) {
                null
            }

            // A thrown exception leaves res null, and a checked reply counts as failure; both lead
            // to the error-and-delete branch.
            val pollId = if (res != null && !res.checked)
                AppHelper.parseMid(res.text)
            else null

            if (!pollId.isNullOrEmpty()) {
                poll.id = pollId
                msg.message.apply {
                    // Extra_Data is rebuilt from the same object whose poll id was just set, so
                    // the update stores the new id.
                    Extra_Data = messageExtra.toJsonSafe()
                }
                MessageDbWriter.perform(
                    MessageDbAction.UpdateFull(
                        msg.message,
                        null,
                        msg.xmpp
                    )
                ).executeSuspend()
            } else {
                msg.result.setResultAsError(res?.text)
                // keepMessage is false here.
                MessageDbWriter.perform(
                    MessageDbAction.Delete(
                        keepMessage =false,
                        conversationType = msg.chatType,
                        chatId = msg.chatId,
                        xmpp = msg.xmpp,
                        messageId = msg.message.messageID?.toLong(),
                        stanzaId = msg.message.stanzaId,
                        deletedMessageOnDb = msg.message
                    )
                ).executeSuspend()
            }
        }
    }
}
