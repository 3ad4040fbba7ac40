/*
 * Lists the events a comment row can raise toward its screen. CommentAdapter creates these from
 * its click and reaction listeners and passes each one to a single onClick callback.
 */
package comment.adapter

import app.paging.PageKey
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.ui.comment.domin.model.CommentUi
import ir.melvono.baham.ui.notification.domin.models.SimpleItemUserUi

sealed class CommentAction {

    data class ShowEmoji(val emojiId: Int?) : CommentAction()

    /**
     * position comes from bindingAdapterPosition at the moment of the reaction. It can be
     * RecyclerView.NO_POSITION if the row is no longer bound.
     */
    data class AddReaction(val comment: CommentUi, val reactions: MessageReactions?, val reaction: Reaction, val select: Boolean, val position: Int) : CommentAction()

    data class OpenProfile(val user: SimpleItemUserUi?) : CommentAction()

    data class AddReplay(val comment: CommentUi) : CommentAction()

    data class OpenMenu(val comment: CommentUi, val position: Int) : CommentAction()

    /**
     * Carries the page key of a load-more row, not a comment.
     */
    data class OpenReplay(val replayCommentUi: PageKey) : CommentAction()

    data class ShowSticker(val stickerID:String) : CommentAction()
}
