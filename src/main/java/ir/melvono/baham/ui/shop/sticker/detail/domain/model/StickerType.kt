/*
 * Two sticker kinds for the detail UI; fromSticker maps each Sticker.Type value to exactly one of
 * them.
 */
package ir.melvono.baham.ui.shop.sticker.detail.domain.model

import ir.melvono.baham.model.Sticker

enum class StickerType {
    NORMAL,
    ANIMATED;

    companion object {
        fun fromSticker(sticker: Sticker): StickerType {
            return when (sticker.type) {
                Sticker.Type.Normal -> NORMAL
                Sticker.Type.Animated -> ANIMATED
            }
        }
    }
}
