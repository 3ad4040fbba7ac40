package comment.usecase

import ir.melvono.baham.data.database.entity.comment.TableComment
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import app.paging.adapter.BaseUseCase

import comment.repository.CommentRepository

import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.ui.comment.domin.model.CommentUi

/**
 * Deletion is delegated to the shared repository along with the filter the comment was shown
 * under: the server deletes the comment first, then the local copy goes.
 */
class DeleteCommentUseCase : BaseUseCase<DeleteCommentUseCase.DeleteCommentUseCaseRequest, Unit>() {

    private val repository = CommentRepository.getInstance()

    override suspend fun execute(request: DeleteCommentUseCaseRequest) {
        repository.syncWithRetry(request.commentUi, request.commentFilter)
    }

    data class DeleteCommentUseCaseRequest(
        val commentUi: CommentUi,
        val commentFilter: Filter<TableComment, IdentityComment>,
    )
}
