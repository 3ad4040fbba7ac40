package content

import app.paging.adapter.ChatItem2

/** One row of a key/value listing: the field's id, the name stored under it, and the stored content. */
data class ContentViewModel(val id: String, val name: String, val content: String) : ChatItem2()
