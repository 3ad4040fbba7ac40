package partition

/** An item shown in a partitioned list: its id, its place in the order and its row type. */
interface AdapterItem {
    val id: Any
    val sortId: Long

    /** The key the lists find the item by. */
    val sortKey: String get() = sortId.toString()
    val key: String get() = id.toString()
    val stableId: Long get() = key.hashCode().toLong()

    /** The view type of the item's row. */
    val typeId: Int get() = 0
    val priority: Int get() = 0
}
