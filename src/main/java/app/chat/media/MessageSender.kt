/*
 * Sends every kind of chat message through one path. Each public send method passes its single
 * payload to sendMessage. For private chats, sendMessage first checks the delete and pending
 * states. It then builds message models with MessageBuilder and streams them through a cached
 * SendMessageUseCase2. The use case's own callback feeds appendMessages, which updates paging, the
 * group sync id and the adapter. The flow's result and error go to the companion's onSendResult
 * and onSendFailure, which both move to the UI thread. A result carrying an accepted chat id
 * reaches onChatIdAccepted, which clears the private chat's pending state.
 */
package app.chat.media

import android.view.View
import app.helpers.AppHelper
import app.ui.viewext.parseDialogStr
import chat.send.SendMessageUseCase2
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.model.ForwardData
import ir.melvono.baham.model.MessageBuilder
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.QuizGame
import ir.melvono.baham.model.SendMessage
import ir.melvono.baham.model.SendMessageResult
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity

class MessageSender {

    /**
     * This is null until the first send and is then reused. Its append callback therefore keeps
     * the activity passed on that first send.
     */
    private var pendingSender: SendMessageUseCase2? = null

    fun sendText(activity: chatActivity, text: CharSequence?) {
        sendMessage(activity, text)
    }

    fun sendFormattedText(activity: chatActivity, text: CharSequence?) {
        sendMessage(activity, text, isFormatted = true)
    }

    fun sendMedia(activity: chatActivity, attachments: ArrayList<MediaData>?) {
        sendMessage(activity, attachments = attachments)
    }

    fun sendPoll(activity: chatActivity, poll: Poll?) {
        sendMessage(activity, poll = poll)
    }

    fun sendQuizGame(activity: chatActivity, quiz: QuizGame?) {
        sendMessage(activity, quizGame = quiz)
    }

    fun forwardMessage(activity: chatActivity, forwardData: ForwardData?) {
        // The activity's forward preparation runs before the message models are built.
        activity.prepareForward()
        sendMessage(activity, forwardData = forwardData)
    }

    fun sendDataSet(activity: chatActivity, data: DataSet) {
        sendMessage(activity, dataSet = data)
    }

    fun sendSticker(activity: chatActivity, fullMessage: String?) {
        sendMessage(activity, fullMsg = fullMessage)
    }



    fun sendMessage(
        activity: chatActivity,
        message: CharSequence? = null,
        attachments: ArrayList<MediaData>? = null,
        forwardData: ForwardData? = null,
        fullMsg: String? = null,
        poll: Poll? = null,
        quizGame: QuizGame? = null,
        isFormatted: Boolean = false,
        dataSet: DataSet? = null
    ) {
        // ---- Pre-send checks ----
        (activity as? PrivateMessage_Activity)?.let { pm ->
            if (pm.deletedState) {
                // A deleted user blocks sending. The toast shows and nothing is built or sent, and
                // the composer keeps its text.
                mToast.ShowToast(activity, ToastType.Alert, activity.getString(R.string.user_is_deleting))
                return
            }
            if (pm.requestPending) {
                // Sending still goes on while a request is pending. The progress dialog stays up
                // until onChatIdAccepted sees the matching chat id.
                activity.progressDialog.show()
            }
        }

        // ---- Build message models ----
        val messages = MessageBuilder.buildMessageModel(
            activity = activity,
            messageText = message,
            mediaList = attachments,
            forwardData = forwardData,
            sticker = fullMsg,
            poll = poll,
            quizGame = quizGame,
            centerMessage = isFormatted,
            retryMessage = dataSet
        )

        // ---- Send ----
        val sender = pendingSender ?: SendMessageUseCase2 { result ->
            appendMessages(activity, result)
        }.also { pendingSender = it }

        // A non-null success value that is not a SendMessageResult makes the cast throw. Errors go
        // to the generic failure handler.
        sender.asFlow(messages).launchWithLifecycle(
            null,
            { result -> onSendResult(activity, this, result as SendMessageResult?) },
            { e -> onSendFailure(activity, e) }
        )

        // The composer is cleared as soon as the send is launched, not after delivery, so it is
        // empty even when the send later fails.
        activity.clearComposer()
    }




    companion object {

        fun onSendResult(
            activity: chatActivity,
            sender: MessageSender,
            result: SendMessageResult?
        ) {
            // Results that arrive after the activity starts finishing are dropped.
            if (!activity.isFinishing) {
                activity.runOnUiThread {
                    handleSendResult(result, activity, sender)
                }
            }
        }

        private fun handleSendResult(
            result: SendMessageResult?,
            activity: chatActivity,
            sender: MessageSender
        ) {
            // A null result throws here on the UI thread. When there are errors, only the first
            // one is shown to the user.
            if (result!!.error.isNotEmpty()) {
                val error = result.error[0] as SendMessage
                val errorMsg = error.result.messageResponse
                if (!errorMsg.isNullOrEmpty()) {
                    if (error.result.messageResponseAsToast) {
                        val dialogStr = error.result.messageResponse.parseDialogStr()
                        // If parseDialogStr yields an empty string, the raw server response is
                        // shown instead.
                        val toastMsg = if (dialogStr.isEmpty()) error.result.messageResponse else dialogStr
                        mToast.ShowToast(activity, ToastType.Alert, toastMsg)
                    } else {
                        // Responses not flagged as toasts are shown in a dialog built from the
                        // JSON text.
                        AppHelper.showJsonResultDialog(activity, error.result.messageResponse, null, null)
                    }
                }
            }

            // The accepted chat id is handled even when an error was shown above.
            result.getAcceptedChatId()?.let { sender.onChatIdAccepted(activity, it.toString()) }
        }

        fun onSendFailure(activity: chatActivity, e: Throwable) {
            if (!activity.isFinishing) {
                activity.runOnUiThread {
                    // The throwable is not inspected, so every failure shows the same HTTP error
                    // toast.
                    showHttpError(activity)
                }
            }
        }

        private fun showHttpError(activity: chatActivity) {
            // The check is repeated because the posted runnable may run after the activity began
            // finishing.
            if (!activity.isFinishing) {
                mToast.ShowHttpError(activity)
            }
        }

        private fun hideProgress(privateActivity: PrivateMessage_Activity, activity: chatActivity) {
            privateActivity.blockedLayout.visibility = View.GONE
            privateActivity.inputBar.visibility = View.VISIBLE
            // The send progress spinner may be absent from the layout, so it is looked up with a
            // null-safe call.
            activity.findViewById<View>(R.id.send_button_progress)?.visibility = View.GONE
        }

    }


     fun onChatIdAccepted(activity: chatActivity, chatId: String?) {
        // The method goes on only when the accepted id equals the pending id, e.g. pending "42"
        // and accepted "42". Accepted "43", or no pending id, returns at once.
        if (activity.getPendingChatId() == null || chatId != activity.getPendingChatId() || activity.isFinishing) {
            return
        }
        try {
            activity.progressDialog.dismiss()
            // The progress dialog is already dismissed before this cast. For a non-private
            // activity the cast throws, and the empty catch swallows the exception.
            val privateActivity = activity as PrivateMessage_Activity
            privateActivity.requestPending = false
            activity.supportInvalidateOptionsMenu()
            // Posting defers the input bar and blocked layout changes to the view's message queue,
            // after the current work ends.
            privateActivity.blockedLayout.post {
                hideProgress(privateActivity, activity)
            }
        } catch (ignored: Exception) {
        }
    }

     /**
      * Receives the messages that SendMessageUseCase2 reports. It resets paging to 50, records a
      * group's sync id and clears the temporary messages. Unless the activity is silent, it adds
      * the messages to the adapter. It always scrolls to the bottom.
      */
     fun appendMessages(activity: chatActivity, message: List<DataSet>) {

        // Reset pageSize for PrivateMessage/Channel activities
        (activity as? PrivateMessage_Activity)?.pageSize = 50
        (activity as? Channel_MSG_Activity)?.pageSize = 50

        // For Group, handle localMamId from first message's stanzaId
        (activity as? Group_MSG_Activity)?.let { groupActivity ->
            if (groupActivity.groupPresenter.getSyncUseCase().isOfflineAvailable() && message.isNotEmpty()) {
                // Only the first message's stanzaId is used. A non-numeric id fails toLongOrNull
                // and is skipped.
                message.first().stanzaId?.let { stanzaId ->
                    stanzaId.toLongOrNull()?.let { localMamId ->
                        groupActivity.groupPresenter.getSyncUseCase().getRoom()?.lastSyncMamId?.localMamId = localMamId
                        // The assignment above is skipped through the safe call when lastSyncMamId
                        // is null, so this branch only logs it.
                        if (groupActivity.groupPresenter.getSyncUseCase().getRoom()?.lastSyncMamId == null) {
                            groupActivity.groupPresenter.logMessage("Can not add localMamId because mucRoom.lastSyncMamId is null")
                        }
                    }
                }
            }
        }

        // Clear temp messages
        activity.chatAdapter?.clearTempMessage(false)

        // Add messages to the adapter's data list
        if (!activity.isSilent) {
            // A silent activity does not add the messages to the list, but it still clears the
            // temporary messages and scrolls.
            activity.chatAdapter?.messages?.addAll(message)
            activity.chatAdapter?.notifyDataSetChanged()
        }

        // Scroll to bottom
        activity.scrollToBottom(true)
    }

}
