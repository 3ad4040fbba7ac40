package ir.melvono.baham.ui.shop.sticker.detail.domain.model

import ir.melvono.baham.model.Sticker
import app.shop.model.StickerDetailUiModel
import app.shop.model.StickerItemUiModel

/**
 * Null names become empty strings, and there is one item for each index from 0 to count - 1. A
 * count of 0 or less gives no items. emoji stays null when the sticker has no emoji list or no
 * matching entry.
 */
fun Sticker.toStickerItem(): StickerDetailUiModel {
    return StickerDetailUiModel(
        iD = this.id,
        name = this.name ?: "",
        enName = this.enName ?: "",
        desc = this.description,
        price = this.price,
        discount = this.discount,
        count = this.count,
        special = this.special,
        type = StickerType.fromSticker(this),
        iconPath = this.icon,
        items = (0 until this.count).map { index ->
            StickerItemUiModel(
                index = index,
                iconImageName = this.getTinyItem(index),
                bigImageName = this.getBigItem(index),
                emoji = this.getEmojis()?.let { emojis ->
                    this.findEmojiItem(
                        this.getChildId(index),
                        emojis
                    )
                }?.sr_emoji
            )

        }
    )
}
