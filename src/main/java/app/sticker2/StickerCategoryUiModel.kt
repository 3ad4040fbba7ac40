/*
 * Groups a category's id and title with its shop sticker items.
 */
package app.sticker2

data class StickerCategoryUiModel(
    val id: Long,
    val title: String,
    val stickers: List<StickerShopItemUiModel>
)
