package app.sticker2

/** The names the post search uses for the sticker and its shop item, which stand under these. */
typealias Sticker = ir.melvono.baham.model.Sticker
typealias ShopItemUiModel = StickerShopItemUiModel
