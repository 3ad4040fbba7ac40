package buystate

import app.paging.adapter.UiState
import ir.melvono.baham.model.Coin
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType

/** What the chatroom buy sheet shows or does next, posted by BuyChatroomViewModel. */
sealed class BuyChatroomState : UiState() {
    data object Dismiss : BuyChatroomState()
    data object OpenCoinShop : BuyChatroomState()

    /** Pay for [coin] in the app store of [flavor]. */
    data class Market(val flavor: MarketFlavorType, val coin: Coin) : BuyChatroomState()

    /** Select the tab at [index], a BuyChatroomType ordinal. */
    data class SelectTab(val index: Int) : BuyChatroomState()
}
