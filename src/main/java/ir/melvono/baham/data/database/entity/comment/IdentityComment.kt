/*
 * Holds the id, post and parent keys that locate comment rows, and turns them into range checks,
 * cache keys and filter builders.
 */
package ir.melvono.baham.data.database.entity.comment

import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.dao.filter.Identity
import ir.melvono.baham.data.database.orm.annotation.ColumnIndex
import partition.IdRange
import partition.containsId

data class IdentityComment(
    @ColumnIndex(0) var id: Long? = null,
    @ColumnIndex(1) var postId: Long? = null,
    @ColumnIndex(2) var parentId: Long? = null
) : Identity<TableComment> {
    /**
     * True when either the comment id or its parent id falls in one of the given ranges; postId is
     * not checked.
     */
    override fun inRange(range: List<IdRange>): Boolean =
        range.containsId(id)
                || range.containsId(parentId)

    override fun getPrimaryId(): Any? {
        return id ?: -1
    }

    override fun getKey(): String {
        // Missing parts become 0, so id 7, postId 3 and no parent give 7_3_0.
        return "${id ?: 0}_${postId ?: 0}_${parentId ?: 0}"
    }
    override fun isComplex(): Boolean {
        return childRequestId != null
    }

    override fun toFilterBuilder(): Filter.Builder<TableComment, IdentityComment> {
        return Filter.Builder<TableComment, IdentityComment>(
            TableComment::class,
            this
        )
    }
    var childRequestId: Long? = null
    override fun clearComplexity() {
        childRequestId = null
    }
}
