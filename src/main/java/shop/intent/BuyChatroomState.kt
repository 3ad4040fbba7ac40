/*
 * Closed set of purchase screen states. A tab change carries its index, and a payment start
 * carries the market flavor and the coin item.
 */
package shop.intent

import app.paging.adapter.UiState
import ir.melvono.baham.model.Coin
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType

sealed class BuyChatroomState : UiState() {
    data object SuccessBuy : BuyChatroomState()
    data object OpenCoinShop : BuyChatroomState()
    data class SelectTab(val index: Int) : BuyChatroomState()
    data class StartPayment(val flavorType: MarketFlavorType, val coin: Coin) : BuyChatroomState()
}
