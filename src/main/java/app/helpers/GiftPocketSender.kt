/*
 * Sends a gift pocket to a channel, group or private chat and reports the outcome through a
 * SendCallback. send submits the request with channel or group params. handleSendResponse then
 * reads the reply into serverText, mid, messageId and chatRequest, and either shows a status
 * dialog or stamps mid into the gift extra and posts the chat message via SendMessageUseCase2.
 * sendMessage and the dialogs read those four fields, so they rely on the response handler having
 * run first. Outcomes end in onComplete, either directly or from a dialog's OK button, and only
 * the confirmed transfer dialog reports true.
 */
package app.helpers

import androidx.fragment.app.FragmentActivity
import app.api.ApiService
import app.api.TextHolder
import ir.melvono.baham.util.utils.AppUtils2
import app.muc.AppSchedulers
import app.dialog.MessageDialog
import app.preferences.AppPreferences
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.toJsonSafe
import chat.messages.convert.toConversationType
import chat.send.SendMessageUseCase2
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.MessageType
import ir.melvono.baham.model.ChatRequestType
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.GiftPocketModel
import ir.melvono.baham.model.GiftPocketRequest
import ir.melvono.baham.model.MessageBuilder
import ir.melvono.baham.model.SendMessageParams
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application

class GiftPocketSender(
    private val activity: FragmentActivity?,
    private val request: GiftPocketRequest
) {

    interface SendCallback {
        fun onSuccess()
        fun onComplete(success: Boolean)
    }

    /**
     * Set by send and read by the asynchronous response, failure and dialog handlers.
     */
    private var callback: SendCallback? = null

    /**
     * Enum valueOf throws IllegalArgumentException at construction when request.areaType names no
     * AreaType constant.
     */
    private val areaType = AreaType.valueOf(request.areaType)
    /**
     * Built once at construction, so the gift id inside it starts as the placeholder and is
     * overwritten with the server MID only on the non-checked response path.
     */
    private val extraData: Extra_Data = buildExtraData()
    private var serverText: String? = null
    private var mid: String? = null
    private var messageId: String? = null
    private var chatRequest: Int? = null

    private fun buildExtraData(): Extra_Data {
        val amounts = request.giftPocketAmountsModel
        return Extra_Data().apply {
            this.giftPocketExtra = GiftPocketModel().apply {
                ownerId = UserSession.userId
                username = UserSession.userName
                coin = amounts.coin
                prcie = amounts.price
                message = request.message
                receiverCount = receiverCount
                id = "{{GIFT_POCKET_ID}}"
                attrs = request.attrs
            }
            reply_type = MessageType.Text
            reply_message = Application.getInstance().getString(R.string.giftpocket)
        }
    }

    fun send(callback: SendCallback) {
        this.callback = callback
        val params = buildSendParams()

        // When buildSendParams returns null (an unsupported area or a MUC room) the request still goes
        // out with null params.
        ApiService.submitGiftPocket(request, params)
            .execute(
                activity,
                { result -> handleSendResponse(callback, result) },
                { error -> handleSendFailure(error) }
            )
    }

    private fun handleSendResponse(callback: SendCallback, result: TextHolder) {
        // A reply that does not parse leaves serverText null, so the transfer dialog shows an
        // empty message and the status dialog falls back to the network_not_work text.
        val parsedText: String? = try {
            result.text.fromJsonSafe(ServerJson::class.java)?.str
        } catch (e: Exception) {
            null
        }

        try {
            serverText = parsedText

            mid = AppHelper.parseReturnString(result.text, "MID")
            messageId = AppHelper.parseReturnString(result.text, "MessageID")
            chatRequest = AppHelper.parseReturnString(result.text, "chat_request")
                ?.toIntOrNull()

            // A MID of -10 reports onSuccess at once, and the branches below still run afterwards.
            if (mid == "-10") {
                callback.onSuccess()
            }

            // A checked result ends with the status dialog instead of posting a message, so
            // pressing OK reports onComplete(false).
            if (result.isChecked) {
                showSendDialog(null)
            } else {
                // mid is null when the reply lacks a MID field, and that null becomes the gift id.
                extraData.getGiftPocketExtra().id = mid
                sendMessage()
            }

        } catch (e: Exception) {
            AnalyticsLogger.logRequest(result.subtitle.orEmpty(), false, result.text)
            callback.onComplete(false)
        }
    }

    /**
     * A transport or API error shows the delivery-status dialog. With serverText unset, it
     * displays the network_not_work string.
     */
    private fun handleSendFailure(throwable: Throwable) {
        showSendDialog(null)
    }

    /**
     * Channels and non-MUC groups get params. A MUC group, a private chat and any other area type
     * get null.
     */
    private fun buildSendParams(): SendMessageParams? {
        return when (areaType) {
            AreaType.Channels -> {
                // A non-integer areaId makes toInt throw NumberFormatException, which leaves send
                // before the request is submitted.
                val channelId = request.areaId.toString().toInt()
                SendMessageParams().apply {
                    chatType = AreaType.Channels
                    Text = Application.getInstance().getString(R.string.giftpocket)
                    CID = channelId.toString()
                    CMID = ""
                    Sticker = ""
                    extra_data = extraData.toJsonSafe()
                    message_attr = ""
                    emojiAccess = null
                }
            }

            AreaType.Groups -> {
                val groupId = request.areaId
                if (!AppSchedulers.isMucRoom(groupId)) {
                    SendMessageParams().apply {
                        chatType = AreaType.Groups
                        Text = Application.getInstance().getString(R.string.giftpocket)
                        GID = groupId
                        // A fresh GMID is drawn from the id generator on every call.
                        GMID = AppUtils2.idGenerator.nextId().toString()
                        ftitle = ""
                        flenght = ""
                        fsize = ""
                        Sticker = ""
                        MediaUrl = ""
                        extra_data = extraData.toJsonSafe()
                        message_attr = ""
                        emojiAccess = null
                    }
                } else {
                    null
                }
            }

            else -> null
        }
    }

    private fun sendMessage() {
        val areaId = request.areaId
        // A MUC room is not sent by the server (it goes over XMPP), matching buildSendParams giving
        // null for it.
        val shouln = areaType == AreaType.Groups && AppSchedulers.isMucRoom(areaId)
        // For example, a private chat gives false, a MUC group gives false, and channels and
        // non-MUC groups give true.
        val shouldSendByServer = (areaType != AreaType.Private) && !shouln

        SendMessageUseCase2.send(
            MessageBuilder(
                chatId = areaId,
                chatType = areaType.toConversationType(),
            )
                .setMessageSentByServer(shouldSendByServer)
                .attachGiftPocket(extraData.getGiftPocketExtra())
                .apply {
                    // The server's MessageID becomes the message id only when it is non-empty.
                    // Otherwise nothing is set here.
                    if (!messageId.isNullOrEmpty()) {
                        setMessageId(messageId)
                    }
                    // A chat_request value of 1 marks only a private-chat message as an XMPP chat
                    // request. Any other value or area leaves it a normal message.
                    if (chatRequest == 1 && areaType == AreaType.Private) {
                        asChatRequest(ChatRequestType.XMPP)
                    }
                }
                .build())

        // Runs right after SendMessageUseCase2.send returns.
        onSendSuccess()
    }

    private fun onSendSuccess() {
        // Clears the gift pocket stored in preferences before success is reported.
        AppPreferences.getInstance().setGiftPocket(null)
        callback?.onSuccess()
        logGiftEvent()

        // Pressing OK here is the only path that reports onComplete(true).
        showDialog(
            Application.getInstance().getString(R.string.transfer),
            serverText.orEmpty(),
            MessageDialog.OnButtonClickListener { notifyConfirmed(it) }
        )
    }

    private fun showSendDialog(text: String?) {
        if (text.isNullOrEmpty()) {
            showDialog(
                Application.getInstance().getString(R.string.delivery_status),
                serverText.takeIf { !it.isNullOrEmpty() } ?: Application.getInstance().getString(R.string.network_not_work),
                MessageDialog.OnButtonClickListener { notifyUnconfirmed(it) }
            )
        } else {
            try {
                AppHelper.showJsonResultDialog(
                    activity,
                    text,
                    MessageDialog.OnButtonClickListener { notifyCancelled(it) },
                    MessageDialog.OnButtonClickListener { notifyDismissed(it) }
                )
            } catch (ignored: Exception) {
            }
        }
    }

    private fun logGiftEvent() {
        // Two separate Gift_POCKET events are logged, one mapping the area type to the coin amount
        // and one mapping it to the message.
        AnalyticsLogger.reportEventWithParams(
            AppEvents.Gift_POCKET,
            hashMapOf(request.areaType to request.giftPocketAmountsModel.coin)
        )
        AnalyticsLogger.reportEventWithParams(
            AppEvents.Gift_POCKET,
            hashMapOf(request.areaType to request.message)
        )
    }

    private fun showDialog(
        title: String,
        message: String,
        listener: MessageDialog.OnButtonClickListener
    ) {
        // With no activity, or a finishing one, no dialog appears and onComplete(false) is
        // called instead.
        val act = activity
        if (act == null) {
            callback?.onComplete(false)
            return
        }
        // If creating or showing the dialog throws, the error is printed and onComplete(false) is
        // reported.
        try {
            if (!act.isFinishing) {
                MessageDialog.newInstance().apply {
                    setTitle(title)
                    setMessage(message)
                    setPositiveButton(act.getString(R.string.ok), listener)
                    setCancelableFlag(false)
                }.showDialog(act.supportFragmentManager)
            } else {
                callback?.onComplete(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onComplete(false)
        }
    }

    private fun notifyUnconfirmed(messageDialog: MessageDialog?) {
        callback?.onComplete(false)
    }

    private fun notifyCancelled(dialog: MessageDialog?) {
        callback?.onComplete(false)
    }

    private fun notifyDismissed(dialog: MessageDialog?) {
        callback?.onComplete(false)
    }

    private fun notifyConfirmed(dialog: MessageDialog?) {
        callback?.onComplete(true)
    }
}
