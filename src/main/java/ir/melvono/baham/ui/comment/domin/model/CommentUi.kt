/*
 * Holds one comment as the list shows it, as a Parcelable Comment whose paging identity and sort
 * order come from commentId and whose thread grouping comes from parentId. Only replayCount is
 * mutable, and it changes only through addReplays.
 */
package ir.melvono.baham.ui.comment.domin.model

import android.os.Parcelable
import app.paging.Comment
import ir.melvono.baham.model.BaseMessage
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs
import kotlinx.parcelize.Parcelize

@Parcelize
class CommentUi(
    val commentId: Long,
    val text: TextWithAttrs?,
    val date : String,
    val sticker : String?,
    private var replayCount : Int,
    val parentId: Long?,
    val ownerId:Long,
    val reaction: MessageReactions,
    val isTextComment: Boolean,
    val isSingleEmoji: Boolean
) : Comment(), Parcelable {

    override fun getId() = commentId

    override val viewType: Int
    get() = 10
    override fun idAsString(): String {
        return commentId.toString()
    }

    // Replies are grouped under their parent; falls back to the comment itself when no parent id is known
    override val threadId: Long
    get() = if (hasParent) parentId ?: commentId else commentId
    /**
     * Adds count to the stored reply total and returns the updated value, so 3 existing replies
     * plus 2 gives 5.
     */
    override fun addReplays(count : Int): Int {
        replayCount += count
        return getReplayCount()
    }
    override fun getReplayCount(): Int {
        return replayCount
    }
    override val sortId: Long
    get() = commentId

    override val threadParentId: Long?
    get() = parentId

    /**
     * Builds a BaseMessage that carries only this comment's reactions and leaves every other field
     * as BaseMessage() sets it.
     */
    fun toBaseMessage(): BaseMessage {
        val message = BaseMessage()
        message.reactions = reaction
        return message
    }

}
