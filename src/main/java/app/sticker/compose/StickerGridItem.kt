/*
 * Renders one sticker-shop grid cell by passing the item, click handler and modifier to
 * StickerItemCard, with the image sized by a default ImageSize.AspectRatio.
 */
package app.sticker.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.sticker2.StickerShopItemUiModel
import shop.sticker.components.ImageSize
import shop.sticker.components.StickerItemCard

@Composable
fun StickerGridItem(
    item: StickerShopItemUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {


    return StickerItemCard(
        item,
        onClick,
        ImageSize.AspectRatio(),
        modifier
    )
}
