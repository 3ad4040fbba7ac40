package state

import com.example.myquizesupport.models.chat.ChatMessage

/** Upload progress of a support message's file, in percent. */
data class UploadProgressEvent(val chatMessage: ChatMessage, val percent: Int)
