/*
 * Maps shop data into UI models for a chatroom shop screen. buildCountdown turns epoch-second
 * deadlines into remaining days, hours and minutes, and its results depend on the clock at call
 * time. toShopItemUi derives each service's price, discount and tax fields. buildShopSections
 * sorts and groups services into titled sections and marks each item's position within rows of
 * three.
 */
package shop.mapping

import jalvivel.model.RemindDate
import jalvivel.model.RemindDetailChatroomShopUi
import jalvivel.model.ShopDetail
import adapter.ViewState
import app.ui.viewext.getStringRes
import ir.melvono.baham.model.Service
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.BuyType
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorType
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.TitleCyriLorUi
import java.util.ArrayList
import java.util.concurrent.TimeUnit

object ShopMapper {
    fun buildCountdown(shopDetail: ShopDetail): RemindDetailChatroomShopUi {
        val remindDate: RemindDate? = shopDetail.remindChatRequestDetail?.let { detail ->
            val diffMs = detail.remindDate * 1000 - System.currentTimeMillis()
            if (diffMs <= 0L) null else RemindDate(
                TimeUnit.MILLISECONDS.toDays(diffMs).toInt(),
                (TimeUnit.MILLISECONDS.toHours(diffMs) % 24).toInt(),
                (TimeUnit.MILLISECONDS.toMinutes(diffMs) % 60).toInt()
            )
        }
        val countDownShowMore: RemindDate? = shopDetail.remindShowMoreDate?.let { showMore ->
            val diffMs = showMore.toLong() * 1000 - System.currentTimeMillis()
            if (diffMs <= 0L) null else RemindDate(
                TimeUnit.MILLISECONDS.toDays(diffMs).toInt(),
                (TimeUnit.MILLISECONDS.toHours(diffMs) % 24).toInt(),
                (TimeUnit.MILLISECONDS.toMinutes(diffMs) % 60).toInt()
            )
        }
        return RemindDetailChatroomShopUi(
            isActive = remindDate != null,
            showMoreActive = countDownShowMore != null,
            remindCount = shopDetail.remindChatRequestDetail?.remindCount ?: 0,
            remindChatRequest = remindDate,
            remindShowMore = countDownShowMore,
        )
    }

    /**
     * Null or any other BuyType maps to null.
     */
    fun BuyType?.toBuyChatroomType(): BuyChatroomType? = when (this) {
        BuyType.COIN -> BuyChatroomType.COIN_PAY
        BuyType.MONEY -> BuyChatroomType.DIRECT_PAY
        else -> null
    }

    fun Service.toShopItemUi(): ItemCyriLorUi {
        var price: Long = this.price.toLong()
        val priceOriginal: Long = this.tomanPrice.toLong()
        // When a gift price exists, the regular price is kept as the discount reference
        val priceDiscount: Long? = this.gift
            ?.takeIf { it.isNotEmpty() }
            ?.let { gift ->
                val previousPrice = price
                // A non-empty gift replaces price, and the former price becomes priceDiscount;
                // e.g. price 100 with gift "80" gives price 80 and priceDiscount 100.
                price = gift.toLong()
                previousPrice
            }
        // This holds the regular toman price, not the gift, and is set only when giftTomanPrice is
        // non-empty.
        val priceOriginalDiscount: Long? = this.giftTomanPrice
            ?.takeIf { it.isNotEmpty() }
            ?.let { priceOriginal }
        val priceAfterDiscount: Long =
            if (priceOriginalDiscount == null) priceOriginal else this.giftTomanPrice.toLong()
        // Integer arithmetic truncates, e.g. 9 percent of 1050 gives 94.
        val taxPrice = taxPercent * priceAfterDiscount / 100
        // Tax is added to finalPrice only when tax == 1, but taxPrice is reported either way.
        val finalPrice = if (tax == 1) {
            priceAfterDiscount + taxPrice
        } else priceAfterDiscount
        // Only a positive difference counts, e.g. 1000 against 800 gives 200; equal or higher
        // prices give null.
        val discountAmount: Long? = (priceOriginal - priceAfterDiscount).takeIf { it > 0L }
        // Arguments are positional, so their order must match the ItemCyriLorUi constructor.
        return ItemCyriLorUi(
            this.extra_data.toLong(),
            this.getSKU(),
            this.title,
            this.picLocation,
            this.discount?.trim(),
            this.label,
            priceOriginal,
            discountAmount,
            finalPrice,
            taxPercent,
            taxPrice,
            priceAfterDiscount,
            price,
            priceOriginalDiscount,
            priceDiscount,
            this.newItemType,
            this.tax == 1,
            this.mdays,
            this.service,
        )
    }

    fun List<Service>.toShopItemUiList() = this.map { it.toShopItemUi() }

    fun ArrayList<Service>.buildShopSections(): ArrayList<ViewState> {
        val result: ArrayList<ViewState> = ArrayList()
        // groupBy keeps keys in first-seen order, so sections follow the order of each type's
        // first service after sorting by service.
        val sortedShopList = this.sortedBy { it.service }
        sortedShopList
            .groupBy { it.newItemType }
            .forEach { (key, value) ->
                result.add(
                    ViewState.DataState(
                        viewModel = TitleCyriLorUi(
                            icon = value.first().picLocation,
                            itemType = key,
                            title = getStringRes(key.resTitle)
                        )
                    )
                )
                value.toShopItemUiList()
                    .also { shopItems ->
                        shopItems.mapIndexed { index, shopItem ->
                            shopItem.isFirst = index % 3 == 0
                            shopItem.isLast = index % 3 == 2
                            shopItem
                        }
                        // groupBy never yields empty groups, so first() and last() do not throw;
                        // e.g. with 5 items, index 4 is forced to last.
                        shopItems.first().isFirst = true
                        shopItems.last().isLast = true
                    }
                    .map { ViewState.DataState(viewModel = it) }
                    .apply {
                        // Each group's items are added right after its title entry.
                        result.addAll(this)
                    }
            }
        return result
    }

}
