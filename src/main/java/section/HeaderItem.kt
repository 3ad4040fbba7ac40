package section

import app.paging.adapter.ChatItem2

/** A section title row of a settings list. */
data class HeaderItem(val title: String) : ChatItem2()
