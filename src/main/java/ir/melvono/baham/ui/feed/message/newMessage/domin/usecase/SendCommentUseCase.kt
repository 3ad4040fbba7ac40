/*
 * Sends a comment or reply on a post through the API and reports success as true, turning a
 * server-side rejection into an exception. Callers run execute directly or use sendCommentFlow,
 * which wraps the base class's dispatch in a RemoteCall.
 */
package ir.melvono.baham.ui.feed.message.newMessage.domin.usecase

import android.os.Parcelable
import app.api.ApiService
import app.api.TextHolder
import app.api.RemoteCall
import app.paging.adapter.BaseUseCase
import errors.ApiException2
import kotlinx.parcelize.Parcelize
import java.io.Serializable

class SendCommentUseCase() : BaseUseCase<SendCommentUseCase.Request, Boolean>() {

    @Parcelize
    data class Request(
        var commentMessage: String, val postId: Long,
        val sticker: String? = null,
        val parentCommentId: Long? = null,
        val replayCommentId: Long? = null,
        val replayCommentText: String? = null,
        val replayCommentSenderId: Long? = null,
        val replayCommentSenderName: String? = null,
        val messageAttr: String? = null
    ) : Serializable, Parcelable


    override suspend fun execute(params: Request): Boolean {
        // Absent parent and reply ids are sent as empty strings, so a top-level comment sends ""
        // for all three, while sticker, reply text and attributes stay null.
        val result = ApiService.sendComment(
            params.commentMessage,
            params.postId.toString(),
            params.sticker,
            params.parentCommentId?.toString().orEmpty(),
            params.replayCommentSenderId?.toString().orEmpty(),
            params.replayCommentId?.toString().orEmpty(),
            params.replayCommentText,
            params.messageAttr
        ).executeSuspend() as TextHolder
        // A set checked flag marks a failed send, and its text becomes the exception message, so
        // execute never returns false.
        if (result.checked) {
            throw ApiException2(result.text)
        }
        return true
    }


    fun sendCommentFlow(
        params: Request
    ): RemoteCall<Boolean> = RemoteCall {
        dispatch(params)
    }

}
