package headerstate

/** What the profile header shows: button text, animation, card visibility, message and which layouts are visible. */
data class HeaderState(
    val buttonTextRes: Int,
    val animationRes: Int,
    val cardVisibility: Int,
    val isActionButtonVisible: Boolean,
    val messageRes: Int,
    val isExtraLayoutVisible: Boolean,
    val isBottomLayoutVisible: Boolean
)
