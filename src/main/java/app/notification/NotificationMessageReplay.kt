/*
 * Bundles a notification's id, title, description, picture and Intent with a
 * SendCommentUseCase.Request in one value.
 */
package app.notification

import android.content.Intent
import ir.melvono.baham.ui.feed.message.newMessage.domin.usecase.SendCommentUseCase

data class NotificationMessageReplay(
    val id:Long,
    val title:String,
    val description:String,
    val intent:Intent,
    val pic:String,
    val data: SendCommentUseCase.Request
)
