package buystate

/** The buttons of the chatroom buy sheet. */
sealed class BuyChatroomAction {
    data object Buy : BuyChatroomAction()
    data object Dismiss : BuyChatroomAction()
}
