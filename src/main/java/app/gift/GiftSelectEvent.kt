/*
 * Lists gift-selection actions: choosing a sticker, golden or pocket gift, or sending the gift.
 */
package app.gift

import app.paging.adapter.BaseAction

sealed class GiftSelectEvent : BaseAction() {
    data object SelectSticker : GiftSelectEvent()
    data object SelectGolden : GiftSelectEvent()
    data object SelectGiftPocket : GiftSelectEvent()
    data object SendGift : GiftSelectEvent()
}
