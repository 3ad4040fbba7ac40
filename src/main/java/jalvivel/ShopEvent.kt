package jalvivel

import app.paging.adapter.UiEvent
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi

/** Events of the chatroom shop screen: load, idle (request the items), refresh, and buy [PurchaseItem.item]. */
sealed class ShopEvent : UiEvent() {
    data object Loading : ShopEvent()
    data object Idle : ShopEvent()
    data object Refresh : ShopEvent()
    class PurchaseItem(val item: ItemCyriLorUi) : ShopEvent()
}
