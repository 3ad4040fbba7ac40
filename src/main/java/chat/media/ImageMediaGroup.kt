package chat.media

/**
 * A headed group of media items, identified by key.
 */
internal data class ImageMediaGroup(
    val key: String,
    val headerText: String,
    val items: List<Any>
)
