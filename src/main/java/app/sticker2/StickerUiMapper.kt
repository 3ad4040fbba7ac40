/*
 * Turns stickers and sticker categories into UI models for the sticker shop, precomputing display
 * flags and formatted number text. The list and category mappers all build each item with
 * toShopItemUiModel.
 */
package app.sticker2

import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.Stickers
import ir.melvono.baham.util.utils.AppUtils2

fun Sticker.toShopItemUiModel(): StickerShopItemUiModel {
    // A discount counts only if it is above zero and below the price, so a price of 100 with a
    // discount of 100 gives false.
    val hasDiscount = discount > 0 && discount < price
    val isFree = price == 0
    return StickerShopItemUiModel(
        id = getID(),
        name = name.orEmpty(),
        price = price,
        discount = discount,
        iconUrl = icon,
        isAnimated = type == Sticker.Type.Animated,
        sticker = this,
        hasDiscount = hasDiscount,
        isFree = isFree,
        priceText = AppUtils2.numberFormatter.formatNumber(price.toString()),
        discountText = AppUtils2.numberFormatter.formatNumber(discount.toString())
    )
}

fun List<Sticker>.toShopItemUiModels(): List<StickerShopItemUiModel> {
    return map(Sticker::toShopItemUiModel)
}

fun Stickers.toCategoryUiModel(): StickerCategoryUiModel {
    return StickerCategoryUiModel(
        id = getID(),
        title = title.orEmpty(),
        stickers = getStickers().map(Sticker::toShopItemUiModel)
    )
}

fun List<Stickers>.toCategoryUiModels(): List<StickerCategoryUiModel> {
    return map(Stickers::toCategoryUiModel)
}

/**
 * Takes an untyped list and casts each element to Stickers, so any other element throws
 * ClassCastException.
 */
object StickerUiMapper {
    /** Maps the sticker categories the server listed, each a Stickers, in their order. */
    fun toCategoryUiModels(list: List<*>): List<StickerCategoryUiModel> = list.map { (it as Stickers).toCategoryUiModel() }
}
