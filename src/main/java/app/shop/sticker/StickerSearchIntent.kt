package app.shop.sticker

import ir.melvono.baham.model.Sticker

/**
 * What the sticker list screen asks its view model to do.
 */
sealed interface StickerSearchIntent {
    data class SearchQueryIntent(val query: String) : StickerSearchIntent
    data object ClearSearchIntent : StickerSearchIntent
    data class SendStickerIntent(val sticker: Sticker) : StickerSearchIntent
    data object CloseIntent : StickerSearchIntent
}
