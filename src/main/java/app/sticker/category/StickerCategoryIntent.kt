package app.sticker.category

import ir.melvono.baham.model.Sticker

/**
 * What the sticker category screen asks its view model to do.
 */
sealed interface StickerCategoryIntent {
    data object LoadCategories : StickerCategoryIntent
    data class OpenCategory(val categoryId: String, val title: String) : StickerCategoryIntent
    data class OpenStickerDetail(val sticker: Sticker) : StickerCategoryIntent
    data object OpenStickerList : StickerCategoryIntent
    data object Back : StickerCategoryIntent
}
