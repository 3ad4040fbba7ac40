package app.chatmedia

/**
 * Returns the result of [mapper] for the item at `index` inside the `items` list.
 */
internal class IndexedMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? = mapper(items[index])
}
