package content

/** One row of a key/value listing: the field's id, the name stored under it, and the stored content. */
data class ContentViewModel(val id: String, val name: String, val content: String)
