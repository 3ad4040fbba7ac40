package title

/** A title row, with or without the images beside it. */
data class TitleItemModel(val title: String, val isImageVisible: Boolean)
