/*
 * Holds one purchasable shop item as both a chat list row and a Parcelable, with money, tax, coin
 * and optional expired prices, and turns it into the request for choosing how to pay.
 */
package ir.melvono.baham.ui.chatting.shop.detail.domin.models

import adapter.ChatItem
import android.os.Parcelable
import app.ui.viewext.getStringRes
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType
import ir.melvono.baham.ui.chatting.shop.buyType.state.SelectBuyTypeRequest
import kotlinx.parcelize.Parcelize

/**
 * isFirst and isLast are mutable constructor properties, so they default to false and still take
 * part in equals, hashCode and copy.
 */
@Parcelize
data class ItemCyriLorUi(
    val id: Long,
    val sku: String,
    val title: String?,
    val icon: String,
    val discount: String?,
    val label: String?,
    val originalPriceMoney: Long,
    val discountPriceMoney: Long?,
    val priceMoneyWithTax: Long,
    val taxPercent: Int,
    val taxPrice: Long,
    val priceMoney: Long,
    val priceCoin: Long,
    val expiredPriceMoney: Long?,
    val expiredPriceCoin: Long?,
    val itemType: ItemCyriLorType,
    val accountingTax: Boolean,
    val dayDuration: Int,
    val key: String,
    var isFirst: Boolean = false,
    var isLast: Boolean = false,
) : ChatItem(), Parcelable {
    /**
     * Works on a copy, so this item is left as it is, and every field except a null title,
     * including isFirst and isLast, carries over unchanged.
     */
    fun toSelectBuyTypeRequest(
        callFromChatroom: Boolean,
        defaultPayment: BuyChatroomType?,
        coinCount: Long?
    ): SelectBuyTypeRequest {
        // Fall back to the item type's title when no title is set
        return SelectBuyTypeRequest(
            item = copy(title = title ?: getStringRes(resId = itemType.resTitle)),
            callFromChatroom = callFromChatroom,
            defaultPayment = defaultPayment,
            coinCount = coinCount,
        )
    }
}
