/*
 * Toggles a reaction on a comment by passing the comment, the reaction and the filter the comment
 * is listed under to the shared repository.
 */
package comment.usecase

import ir.melvono.baham.data.database.entity.comment.TableComment
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import app.paging.adapter.BaseUseCase

import comment.repository.CommentRepository

import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.ui.comment.domin.model.CommentUi

class ReactionCommentUseCase :
    BaseUseCase<ReactionCommentUseCase.ReactionCommentUseCaseRequest, Unit>() {

    private val repository = CommentRepository.getInstance()

    /**
     * The expression body returns what toggleReaction returns. To override execute with Unit as
     * the result type, that value must be Unit.
     */
    override suspend fun execute(request: ReactionCommentUseCaseRequest) =
        with(request) {
            repository.toggleReaction(commnetUi, reaction, commentFilter)
        }

    data class ReactionCommentUseCaseRequest(
        val commnetUi: CommentUi,
        val reaction: Reaction,
        val commentFilter: Filter<TableComment, IdentityComment>,
    )
}
