/*
 * Describes single edits to a list of partition rows: insertion, update with an optional payload,
 * old-to-new replacement, range or sort-key deletion, and a batch insert tied to a scroll
 * direction.
 */
package partition

/**
 * هر تغییر اتمیک در لیست
 */
sealed class ItemChange {

    data class Insert(
        val item: PartitionStateViewType,
    ) : ItemChange()


    data class Update(
        val item: PartitionStateViewType,
        val payload: Any?,
    ) : ItemChange()

    data class UpdateAtomic(
        val oldItem: PartitionStateViewType,
        val newItem: PartitionStateViewType,
    ) : ItemChange()

    data class DeleteRange(
        val first: PartitionStateViewType,
        val last: PartitionStateViewType,
    ) : ItemChange()

    /**
     * Finds its row by sort key alone, and non-data placeholders all share an empty key.
     */
    data class Delete(
        val itemSortKey: String
    ) : ItemChange()

    data class AdvanceInsert(
        val item: List<PartitionStateViewType>,
        val direction: ScrollAnchor
    ) : ItemChange()
}
