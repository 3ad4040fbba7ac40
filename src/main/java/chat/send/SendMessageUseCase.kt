package chat.send

import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.api.serializePvMessage
import app.chat.ApiServices
import app.helpers.AppHelper
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.muc.AppSchedulers
import app.muc.ChannelService
import app.ui.viewext.getStringRes
import app.ui.viewext.toJsonSafe
import ir.melvono.baham.R
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ChatRequestType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.GroupSendMessageResponse
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.SecretPvMessage
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2
import chat.messages.convert.toPvMessage
import chat.messages.convert.toGroupMessages

/**
 * Sends one outgoing chat message and records the outcome. Private, group and channel messages
 * each go either through an HTTP call on ApiService or through a stanza or pubsub publish. Most
 * HTTP outcomes then end in finalizeSent, which marks the message delivered, or in handleResult,
 * which marks it failed; both write the change to the local store through MessageDbWriter.
 */
class SendMessageUseCase : BaseUseCase<Any?, Unit>(UseCaseStrategyType.PARALLEL)   {

    override suspend fun  execute(item: Any?) {
        // The cast happens before sendMessage's try, so an item that is not a NewMessage throws to
        // the caller instead of being reported through message.result.
        sendMessage(item as SendMessage.NewMessage)
    }

    suspend fun  sendMessage(message: SendMessage.NewMessage) {

        // Exceptions that escape dispatch land here, including ones from the xmpp sends and the DB
        // writes. The result is then marked as an error with no text, and the local row is left as
        // it was.
        try {
            dispatchByChatType(message)
        } catch (ex: Exception) {
            ex.printStackTrace()
            message.result.setResultAsError()
        }
    }

    private suspend fun  dispatchByChatType(message: SendMessage.NewMessage) {

        when (message.chatType) {
            ConversationType.PV -> sendPvMessage(message)
            ConversationType.Group -> sendGroupMessage(message)
            ConversationType.Channel -> sendChannelMessage(message)
            else -> Unit
        }
    }

    private suspend fun  sendPvMessage(message: SendMessage.NewMessage) {

        // A message already flagged as sent skips the network and only writes the delivered state,
        // with no server id.
        if (message.messageSentByServer) {
            finalizeSent(message, null)
            return
        }
        // After a chat request, this returns if the message was sent (the Secret branch or
        // finishPrivate's success) or if it failed. The XMPP request branch changes neither, so it
        // falls through to the ordinary send. The Story replies "Friend" and "CHRequestAccept"
        // also change neither, so whether they fall through depends on result.success as it was
        // before.
        if (message.asPvChatRequest != ChatRequestType.None) {
            handlePrivateMessage(message)
            if (message.messageSentByServer)
                return
            if (!message.result.success)
                return

        }

        if (!message.xmpp) {


            // Network and parsing exceptions become null, and null is handled below as a failure.
            val response = try {
                ApiService.sendPrivateMessage(
                    message.message,
                    if (message.acceptPvChatRequest) "1" else "0",
                ).executeSuspend() as? TextHolder
            } catch (_: Exception) {
                null
            }

            val isBlocked = response?.text?.trim() == "-777"

            // A null reply, a checked reply, or reply text that trims to exactly -777 counts as
            // failure. handleResult is called with fromApi false, so the local row is kept and
            // marked -1 rather than deleted.
            if (response == null || response.checked || isBlocked) {
                handleResult(message, false, response?.text)
            } else {
                finalizeSent(message, null)
            }
        } else {
            // The flag is set before toPvMessage, so the conversion sees it. This xmpp branch
            // calls neither finalizeSent nor handleResult; only thrown exceptions report an error.
            if (message.acceptPvChatRequest)
                message.message.chatAccepted = true

            val pvMessage = message.message.toPvMessage()
            // A non-negative chatId sends the prepared stanza, with the serialized message set as
            // its body. A negative chatId passes the converted message object straight to
            // sendPrivateMessage.
            if (message.chatId >= 0L) {
                message.messageStanza.setBody(pvMessage.serializePvMessage())
                ApiServices.getInstance()
                    .sendPrivateStanzaWithBody(message.chatId.toString(), message.messageStanza)
                    .executeSuspend()
            } else
                ApiServices.getInstance()
                    .sendPrivateMessage(
                        message.chatId.toString(),
                        pvMessage
                    )
                    .executeSuspend()

        }
    }

    private suspend fun  sendGroupMessage(message: SendMessage.NewMessage) {

        // A group packet is published and the method returns. No delivery state is written here.
        if (message.xmpp) {
            ChannelService.publish(
                ChannelService.buildGroupPacket(
                    message.messageStanza,
                    message.message.toGroupMessages(),
                    message.chatId.toString()
                )
            )
            return
        }

        val response = try {
            ApiService.sendGroupMessage(
                message.message.chatId.toString(),
                message.message.messageID,
                message.message.messageText,
                message.message.fileTitle,
                message.message.fileLength?.toString(),
                message.message.fileSize?.toString(),
                message.message.RealMediaUrl,
                message.message._Sticker,
                message.message.extra_Data,
                message.message.attrs?.toJsonSafe(),
            ).executeSuspend() as? TextHolder
        } catch (_: Exception) {
            null
        }

        // The server id comes from the typed reply value. If the value is missing, of another
        // type, or 0, the send is treated as failed.
        val messageId = (response?.value as? GroupSendMessageResponse)?.messageID ?: 0L

        if (messageId == 0L) {
            handleResult(message, false, response?.text)
        } else {
            finalizeSent(message, messageId)
        }
    }

    private suspend fun  sendChannelMessage(message: SendMessage.NewMessage) {

        if (message.xmpp) {
            // Pubsub channels are always rejected here. withoutLimitation is true, and the local
            // row is kept and marked -1.
            handleResult(message, false, "pubsub channel not supported", true)
            return
        }

        val response = try {
            ApiService.sendChannelMessage(
                message.message.messageText,
                message.chatId.toString(),
                message.message.messageID,
                message.message._Sticker,
                message.message.extraDataObject,
                message.message.attrs.toJsonSafe(),
                message.message.RealMediaUrl,
                message.message.fileSize?.toString(),
                message.message.fileLength?.toString()
            ).executeSuspend() as? TextHolder
        } catch (_: Exception) {
            null
        }

        // The id is parsed from the reply text. For example, " 12345 " gives 12345, while "ok" or
        // null gives 0, which is a failure.
        val messageId = response?.text
            ?.trim()
            ?.toLongOrNull()
            ?: 0L

        if (messageId == 0L) {
            handleResult(message, false, response?.text)
        } else {
            finalizeSent(message, messageId)
        }
    }


    private suspend fun  handlePrivateMessage(message: SendMessage.NewMessage) {
        if (message.chatType != ConversationType.PV)
            return

        val request = message.asPvChatRequest

        when (request) {
            is ChatRequestType.XMPP -> {
                return
            }

            is ChatRequestType.Secret -> {

                // A Secret request sends a notice payload as the stanza body and then sets
                // messageSentByServer, so sendPvMessage returns right after. message.result is not
                // touched here.
                val secretMessage = SecretPvMessage().apply {
                    UID = UserSession.userId
                    UPic =
                        AppUtils2.partition
                            .toThumbUrl(AppPreferences.getInstance().getDisplayName().orEmpty())
                    UName = UserSession.userName
                    Message = getStringRes(R.string.secret_message)
                    Type = "3"
                    MID = message.message.messageID
                }

                message.messageStanza.setBody(secretMessage.toString())
                ApiServices.getInstance()
                    .sendPrivateStanza(message.chatId, message.messageStanza)
                    .executeSuspend()
                message.messageSentByServer = true
            }

            is ChatRequestType.Story -> {

                // Non-empty content takes precedence over messageText. The same text is passed
                // twice to sendChatRequest.
                val messageText = if (message.message.content.isNullOrEmpty())
                    message.message.messageText
                else
                    message.message.content

                val extra = message.message.extra_Data
                val attrs = message.message.attrs


                val storyResponse = try {
                    ApiService.sendChatRequest(
                        message.chatId.toString(),
                        messageText,
                        request.storyId,
                        extra,
                        attrs?.toJsonSafe(),
                        messageText
                    ).executeSuspend() as? TextHolder
                } catch (_: Exception) {
                    null
                }

                // A null or checked reply goes through finishPrivate, which deletes the local
                // message.
                if (storyResponse == null || storyResponse.checked) {
                    finishPrivate(message, storyResponse)
                } else {
                    val type = AppHelper.parseReturnString(storyResponse.text, "Type")

                    // The "Link" field of the reply is stored as the story id inside the message's
                    // extra data before the reply type is checked.
                    val privateId = storyResponse.text
                        .let { AppHelper.parseReturnString(it, "Link") }
                        .orEmpty()

                    if (privateId.isNotEmpty())
                        updateStoryMessage(message, privateId)

                    // Both of these reply types return without finalizing, which leaves
                    // messageSentByServer unset.
                    if (type == "Friend") return

                    if (type == "CHRequestAccept") return

                    finishPrivate(message, storyResponse)
                }
            }

            else -> {

                val messageText = if (message.message.content.isNullOrEmpty())
                    message.message.messageText
                else
                    message.message.content

                // Only ChatRoom sends 1. Every other remaining request type sends 0.
                val chatRoom = if (request == ChatRequestType.ChatRoom) 1 else 0

                val response = try {
                    ApiService.sendChatRequest(
                        message.chatId.toString(),
                        messageText,
                        chatRoom
                    ).executeSuspend() as? TextHolder
                } catch (_: Exception) {
                    null
                }

                finishPrivate(message, response)
            }
        }
    }
    private suspend fun finishPrivate(
        message: SendMessage.NewMessage,
        response: TextHolder?
    ) {
        // A failed chat request passes fromApi true, so the local message is deleted. This differs
        // from an ordinary send failure, where the row is kept with its delivery state set to -1.
        if (response == null || response.checked) {
            handleResult(message, true, response?.text)
        } else {
            finalizeSent(message, null)
        }
    }


    private suspend fun  handleResult(
        message: SendMessage.NewMessage,
        fromApi: Boolean,
        errorMessage: String?,
        withoutLimitation: Boolean? = null
    ) {

        // Failures reported by a chat request remove the local row. All other failures keep it.
        if (fromApi) {
            message.result.setResultAsError(errorMessage, withoutLimitation)
            deleteLocalMessage(message.message, message.chatType, message.xmpp)
            return
        }
        // The failure marker is set before updateDeliver, which reads item.jokeDeliver when it
        // builds the DB action.
        message.message.JokeDeliver = -1
        message.result.setResultAsError(errorMessage, withoutLimitation)
        updateDeliver(message.message, message.chatType, message.xmpp)
    }

    private suspend fun  finalizeSent(message: SendMessage.NewMessage, messageId: Long?) {

        // messageSentByServer is set first. MessageID is reassigned only after the update is
        // issued, so the DB action is built from the values held before, with the server id passed
        // separately as packetId.
        message.messageSentByServer = true
        message.message.JokeDeliver = 1
        updateDeliver(message.message, message.chatType, message.xmpp, messageId)

        if (messageId != null) {
            message.message.MessageID = messageId.toString()
        }
    }


    private suspend fun updateStoryMessage(message: SendMessage.NewMessage, id: String) {
        // If extraDataObject is null, Extra_Data becomes null before the full update is written.
        val extra = message.message.extraDataObject
        extra?.storyExtra?.setId(id)
        message.message.Extra_Data = extra?.toJsonSafe()

        MessageDbWriter.perform(
            MessageDbAction.UpdateFull(
                message = message.message,
                newStanzaId = null,
                xmpp = message.xmpp
            )
        ).executeSuspend()
    }
    private suspend fun  deleteLocalMessage(
        item: DataSet,
        chatType: ConversationType,
        xmpp: Boolean
    ) {
        // messageID is converted with toLong, so a non-numeric id throws here, and the exception
        // reaches sendMessage's catch.
        MessageDbWriter.perform(
            MessageDbAction.Delete(
                false,
                chatType,
                item.chatId,
                xmpp,
                item.messageID?.toLong(),
                null,
                item,
                true
            )
        ).executeSuspend()
    }

    private suspend fun  updateDeliver(
        item: DataSet,
        chatType: ConversationType,
        xmpp: Boolean,
        packetId: Long? = null
    ) {
        // This writes the current delivery value and the current user id for the message. The null
        // arguments are passed through unchanged.
        MessageDbWriter.perform(
            MessageDbAction.UpdateDeliver(
                xmpp,
                item.chatId,
                chatType,
                item.jokeDeliver,
                item.messageID?.toLong(),
                packetId,
                null,
                null,
                UserSession.userId,
                null
            )
        ).executeSuspend()
    }
}
