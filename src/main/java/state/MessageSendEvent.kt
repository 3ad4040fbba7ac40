package state

import com.example.myquizesupport.models.chat.ChatMessage

/** Whether a support message is being sent right now. */
data class MessageSendEvent(val isSending: Boolean, val chatMessage: ChatMessage)
