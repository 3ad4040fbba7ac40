/*
 * Sealed set of user events the comment screen raises: the initial load, sending a comment with
 * text plus optional text attributes or sticker, paging child comments by a page key, and changing
 * a comment's reaction.
 */
package app.comment.intent

import app.paging.PageKey
import app.paging.adapter.UiEvent
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.ui.comment.domin.model.CommentUi

sealed class CommentIntent: UiEvent() {
    data object InitIntent : CommentIntent()

    data class SendCommentIntent(
        val text: String,
        val textAttrs: MessageAttrs?,
        val sticker: String?
    ) : CommentIntent()

    data class LoadChildCommentsIntent(val loadMoreModel: PageKey) : CommentIntent()

    data class UpdateReaction(val commentUi: CommentUi, val reaction: Reaction) : CommentIntent()
}
