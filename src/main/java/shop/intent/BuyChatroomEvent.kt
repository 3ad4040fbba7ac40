/*
 * Closed set of inputs for the chatroom purchase screen. Only a payment change carries data: the
 * chosen BuyChatroomType.
 */
package shop.intent

import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType

sealed class BuyChatroomEvent : UiEvent() {
    data object Init : BuyChatroomEvent()
    data object BuyItemByCoin : BuyChatroomEvent()
    data object RequestMyCoinCount : BuyChatroomEvent()
    data class ChangePayment(val type: BuyChatroomType) : BuyChatroomEvent()
}
