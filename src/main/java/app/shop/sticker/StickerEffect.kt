/*
 * One-time UI effect that asks to open a sticker's detail screen, carrying an optional gift user.
 */
package app.shop.sticker

import app.viewmodel.Effect
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.User

sealed class StickerEffect : Effect {
    data class NavigateToStickerDetail(
        val sticker: Sticker,
        val giftUser: User?
    ) : StickerEffect()
}
