package state

import com.example.myquizesupport.models.chat.ChatMessage

/** Whether sending a support message failed, and the message to show. */
data class MessageErrorEvent(val isError: Boolean, val message: String, val chatMessage: ChatMessage)
