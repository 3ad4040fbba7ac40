package app.chatmedia

/**
 * Same as [IndexedMapper]: returns the result of [mapper] for the item at `index` inside the `items` list.
 */
internal class IndexedMapperM(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Throws IndexOutOfBoundsException when index is outside items, like IndexedMapper.
     */
    override fun invoke(index: Int): Any? = mapper(items[index])
}
