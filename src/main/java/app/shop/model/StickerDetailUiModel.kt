/*
 * Holds a sticker pack's display data and derives its pricing; a positive discount is the price
 * charged, not an amount taken off the price.
 */
package app.shop.model

import ir.melvono.baham.ui.shop.sticker.detail.domain.model.StickerType

/**
 * UI model for Sticker Detail screen
 */
data class StickerDetailUiModel(
    val id: Int,
    val name: String,
    val enName: String,
    val description: String?,
    val price: Int,
    val discount: Int,
    val count: Int,
    val special: Int,
    val type: StickerType,
    val iconUrl: String,
    val items: List<StickerItemUiModel>,
    val isInstalled: Boolean = false
) {
    /**
     * Example: price 100 and discount 80 give 80, and discount 0 gives 100. isFree checks only
     * price, so any price of 0 counts as free.
     */
    val effectivePrice: Int
        get() = if (discount > 0) discount else price

    val hasDiscount: Boolean
        get() = discount > 0

    val isFree: Boolean
        get() = price == 0
}
