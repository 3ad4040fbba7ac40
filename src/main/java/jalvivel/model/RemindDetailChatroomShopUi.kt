package jalvivel.model

/** The shop's countdowns: the chat request reminder and the show-more reminder, each null when over. */
data class RemindDetailChatroomShopUi(
    val isActive: Boolean,
    val showMoreActive: Boolean,
    val remindCount: Int,
    val remindChatRequest: RemindDate?,
    val remindShowMore: RemindDate?
)
