/*
 * Builds the sticker detail screen's UI model from a Sticker. It copies the sticker's fields,
 * turns null names into empty strings, and makes one item model per position from 0 to count − 1.
 */
package ir.melvono.baham.ui.shop.sticker.detail.domain.model

import ir.melvono.baham.model.Sticker
import app.shop.model.StickerDetailUiModel
import app.shop.model.StickerItemUiModel

/**
 * A count of 0 or less gives an empty item list. An item's emoji is null when the sticker has no
 * emoji list or no entry for that child id.
 */
fun Sticker.toStickerItem(): StickerDetailUiModel {
    return StickerDetailUiModel(
        id = this.id,
        name = this.name ?: "",
        enName = this.enName ?: "",
        description = this.description,
        price = this.price,
        discount = this.discount,
        count = this.count,
        special = this.special,
        type = StickerType.fromSticker(this),
        iconUrl = this.icon,
        items = (0 until this.count).map { index ->
            StickerItemUiModel(
                position = index,
                tinyUrl = this.getTinyItem(index),
                bigUrl = this.getBigItem(index),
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
