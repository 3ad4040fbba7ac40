package app.cyrilor.adapter

import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.TitleCyriLorUi

/** A tap in the chatroom shop list: an item to buy, or a section title whose description is shown. */
sealed class ShopItemEvent {
    class Purchase(val item: ItemCyriLorUi) : ShopItemEvent()
    class Description(val item: TitleCyriLorUi) : ShopItemEvent()
}
