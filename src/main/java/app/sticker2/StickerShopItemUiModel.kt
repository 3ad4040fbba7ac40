/*
 * Holds one shop sticker: its raw price values, precomputed flags, formatted texts and the source
 * Sticker.
 */
package app.sticker2

import ir.melvono.baham.model.Sticker

data class StickerShopItemUiModel(
    val id: Int,
    val name: String,
    val price: Int,
    val discount: Int,
    val iconUrl: String,
    val isAnimated: Boolean,
    val sticker: Sticker,
    val hasDiscount: Boolean,
    val isFree: Boolean,
    val priceText: String,
    val discountText: String
)
