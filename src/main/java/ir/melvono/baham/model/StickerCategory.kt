package ir.melvono.baham.model

/** A sticker shop category as the shop screen lists it; the class stands as StickerCategoryUiModel. */
typealias StickerCategory = app.sticker2.StickerCategoryUiModel
