package partition

/**
 * هر تغییر اتمیک در لیست
 */
sealed class ListChange2 {

    data class Insert(
        val item: PartitionStateViewType,
    ) : ListChange2()


    data class Update(
        val item: PartitionStateViewType,
        val payload: Any?,
    ) : ListChange2()

    data class UpdateAtomic(
        val oldItem: PartitionStateViewType,
        val newItem: PartitionStateViewType,
    ) : ListChange2()

    /**
     * Removes the span between the two items, both ends included.
     */
    data class DeleteRange(
        val first: PartitionStateViewType,
        val last: PartitionStateViewType,
    ) : ListChange2()

    /**
     * Identifies the row by sort key only, so the item itself is not needed to remove it.
     */
    data class Delete(
        val itemSortKey: String
    ) : ListChange2()

    data class AdvanceInsert(
        val item: List<PartitionStateViewType>,
        val direction: ScrollAnchor
    ) : ListChange2()
}
