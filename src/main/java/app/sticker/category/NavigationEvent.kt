/*
 * One-shot navigation effects for the sticker category screen; category and sticker-detail events
 * carry the optional gift recipient so the next screen keeps it.
 */
package app.sticker.category

import app.viewmodel.Effect
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.User

sealed class NavigationEvent : Effect {
    data class NavigateToCategory(
        val categoryId: String,
        val title: String,
        val giftUser: User?
    ) : NavigationEvent()

    data class NavigateToStickerDetail(
        val sticker: Sticker,
        val giftUser: User?
    ) : NavigationEvent()

    data class ShareLink(val url: String) : NavigationEvent()
}
