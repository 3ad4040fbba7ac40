/*
 * Creates a comment on a post and returns it as a CommentUi. When the request replies to a
 * comment, the replied-to user's name is first put into the message as a mention, and the reply
 * target is worked out. The message attrs are then sent as JSON to the shared repository, and its
 * result is mapped back with toCommentUi.
 */
package comment.usecase

import app.comments.toCommentUi

import app.paging.adapter.BaseUseCase

import comment.repository.CommentRepository

import ir.melvono.baham.data.database.entity.comment.IdentityComment
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.ui.comment.domin.model.CommentUi
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs

import app.api.GsonHolder

import ir.melvono.baham.data.database.entity.user.UserDao

class AddCommentUseCase : BaseUseCase<AddCommentUseCase.AddCommentUseCaseRequest, CommentUi>() {

    private val repository = CommentRepository.getInstance()

    override suspend fun execute(request: AddCommentUseCaseRequest): CommentUi {

        val message = with(request) {
            replayInfo?.let {
                // The owner's name comes from the local user store. If no user is found, an empty
                // name is passed on.
                val item = UserDao.get().getUser(it.ownerId)
                message.addMentionToFirst(item?.userName ?: "")
            } ?: message
        }

        val attrs = MessageAttrs().apply {
            attrs = ArrayList(message.attrs)
        }

        val identityComment = with(request) {
            // Reply to the parent comment when there is one, otherwise to the comment itself
            val replyId = replayInfo?.run {
                // A null, zero or negative parentId falls back to commentId. For example, parentId
                // 0 and commentId 7 give 7.
                val id = this.parentId?.takeIf { it > 0 } ?: commentId
                id
            }
            IdentityComment(postId = postId, parentId = replyId)
        }

        // A null sticker is sent as an empty string.
        return repository
            .createComment(
                message.text, GsonHolder.gson.toJson(attrs),
                request.sticker.orEmpty(), identityComment, request.replayInfo
            )
            .run { toCommentUi() }
    }
    data class AddCommentUseCaseRequest(
        val message: TextWithAttrs,
        val sticker: String?,
        val postId: Long,
        val replayInfo: CommentUi?,
    )
}
