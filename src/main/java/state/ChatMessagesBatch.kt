package state

import com.example.myquizesupport.models.chat.ChatMessage

/** The messages of a ticket as one batch, oldest first. */
data class ChatMessagesBatch(val messages: List<ChatMessage>)
