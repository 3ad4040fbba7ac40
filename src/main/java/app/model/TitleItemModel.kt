package app.model

/** A row of a titled, checkable list (e.g. the stored preference keys): its title and whether it is checked. */
data class TitleItemModel(val title: String, val check: Boolean) : app.paging.adapter.ChatItem2()
