/*
 * Maps one row of the comment table to an object and adapts it to the range and parent-child
 * interfaces. The row id also serves as the sort id, and replayCount serves as the child count.
 */
package ir.melvono.baham.data.database.entity.comment

import chat.ChatAdapter
import ir.melvono.baham.data.database.base.ParentChildItem
import ir.melvono.baham.data.database.base.RangeTable
import ir.melvono.baham.data.database.orm.annotation.Column
import ir.melvono.baham.data.database.orm.annotation.Table
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs

/**
 * Rows are keyed by id, with postId and parentID declared as the secondary key; the column indexes
 * 0 to 9 follow the constructor order.
 */
@Table(id = "id", name = "comment", secondaryKey = ["postId", "parentID"])
class TableComment(
    @Column(index = 0, name = "id", primaryKey = true) val commentId: Long,
    @Column(index = 1, name = "text") val text: TextWithAttrs?,
    @Column(index = 2, name = "postId") val postId: Long,
    @Column(index = 3, name = "userId") val userId: Long,
    @Column(index = 4, name = "createAt") val createAt: Long,
    @Column(index = 5, name = "updateAt") val updateAt: Long,
    @Column(index = 6, name = "sticker") val sticker: String?,
    @Column(index = 7, name = "replayCount") val replayCount: Int,
    @Column(index = 8, name = "parentID") val parentID: Long,
    @Column(index = 9, name = "reaction") val reaction: MessageReactions
) : RangeTable, ParentChildItem {

    override val id: Long
        get() = commentId
    override val sortId: Long get() = commentId
    override fun createAt(): Long = createAt
    override fun updateAt(): Long = updateAt
    override val childCount: Int get() = replayCount
    override val parentId: Long get() = parentID

    var childIndex: Int? = null
    /**
     * Both the child and parent checks are delegated to ChatAdapter, which receives this whole
     * comment.
     */
    override fun isChild(): Boolean {
        return ChatAdapter.isChildOf(this)
    }

    override fun isParent(): Boolean {
        return ChatAdapter.isParentOf(this)
    }

    var child: TableComment? = null

    /**
     * Builds a fresh identity from the stored columns, so filters built from it match this comment
     * by id, post and parent.
     */
    override fun getIdentity(): IdentityComment {
        return IdentityComment(commentId, postId, parentID)
    }

    override fun itemId(): Long {
        return commentId
    }

    override fun sortId(): Long {
        return commentId
    }

}
