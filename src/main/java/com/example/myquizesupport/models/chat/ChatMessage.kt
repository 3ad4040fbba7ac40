/*
 * Serializable chat message; id, text, type and time are fixed, while progress, media fields and
 * sendStatus can change after creation.
 */
package com.example.myquizesupport.models.chat

import java.io.File
import java.io.Serializable

data class ChatMessage(
    val id: Int?,
    val message: String?,
    var progress: Int?,
    var mediaPath: String?,
    var mediaResizePath: String?,
    var mediaUrl: String?,
    var mediaFile: File?,
    val type: Int,
    val createdAt: String,
    var sendStatus: SendStatus,
) : Serializable {

    sealed class ChatMessageUpdate {
        data object ProgressBarUpdate : ChatMessageUpdate()
        data object SendStatusUpdate : ChatMessageUpdate()
    }

    enum class SendStatus(){
        /**
         * NULL is an ordinary enum constant, not Kotlin null.
         */
        SENT, SENDING, FAIL, NULL;
    }

}
