package app.shop.model

/**
 * UI model for Sticker Item
 */
data class StickerItemUiModel(
    val position: Int,
    val tinyUrl: String,
    val bigUrl: String,
    val emoji: String?
)
