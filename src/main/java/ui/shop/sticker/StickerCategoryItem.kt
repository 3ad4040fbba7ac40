/*
 * Shows one sticker shop item through StickerItemCard with fixed-width image sizing. The Callback
 * is wrapped in a lambda, and the caller's modifier is passed through unchanged.
 */
package ui.shop.sticker

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.coroutine.function.Callback
import app.sticker2.StickerShopItemUiModel
import shop.sticker.components.ImageSize
import shop.sticker.components.StickerItemCard

@Composable
fun StickerCategoryItem(
    item: StickerShopItemUiModel,
    onClick: Callback,
    modifier: Modifier = Modifier
) {
    StickerItemCard(
        item = item,
        padding = ImageSize.FixedWidth(),
        onClick = { onClick.invoke() },
        modifier = modifier,
    )
}
