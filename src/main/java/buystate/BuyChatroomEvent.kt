package buystate

import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType

/** The work the chatroom buy sheet asks of BuyChatroomViewModel. */
sealed class BuyChatroomEvent : UiEvent() {
    data object CheckBalance : BuyChatroomEvent()
    data object Purchase : BuyChatroomEvent()
    data object ResolveAmount : BuyChatroomEvent()
    data class SelectType(val type: BuyChatroomType) : BuyChatroomEvent()
}
