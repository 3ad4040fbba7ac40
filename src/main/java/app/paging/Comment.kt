package app.paging

/**
 * A comment row: its id, its row type, its thread and the count of replies under it.
 */
abstract class Comment : UiModel {
    abstract fun getId(): Long
    abstract val viewType: Int
    abstract fun idAsString(): String
    abstract val threadId: Long
    abstract val threadParentId: Long?
    abstract fun addReplays(count: Int): Int
    abstract fun getReplayCount(): Int

    val hasParent: Boolean get() = threadParentId != null
    fun isTopLevel() = !hasParent

    override val id: Any get() = getId()
    /** A comment's row is a plain data row; type 10 is the page-key row (CommentAdapter). */
    override val typeId: Int get() = ir.melvono.baham.ui.base.partiotion.StateType.DATA.typeId
    override fun numericId(): Long? = threadParentId

    /** A reply that changes is taken out of its parent's block, which is rebuilt around it. */
    override val isUpdate: Boolean get() = false
    override val isMove: Boolean get() = hasParent

    override fun offset(count: Int) {
        addReplays(count)
    }
}
