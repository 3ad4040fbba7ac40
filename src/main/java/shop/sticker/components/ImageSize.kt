/*
 * Chooses between two sizing modes for sticker images, a fixed width or a ratio, each with its own
 * padding, icon size and image size defaults.
 */
package shop.sticker.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens

sealed class ImageSize {
    abstract val padding: Dp
    abstract val iconSize: Dp
    abstract val imageSize: Dp

    data class FixedWidth(
        val width: Dp = 100.dp,
        override val padding: Dp = AppDimens.fixedWidthPadding,
        override val iconSize: Dp = 72.dp,
        override val imageSize: Dp = 60.dp
    ) : ImageSize() {
        /**
         * mainValue has no shared declaration because its type differs (Dp here, Float in
         * AspectRatio), so callers must check the subclass before reading it.
         */
        val mainValue: Dp get() = width
    }

    data class AspectRatio(
        val ratio: Float = 0.8f,
        override val padding: Dp = AppDimens.aspectRatioPadding,
        override val iconSize: Dp = 72.dp,
        override val imageSize: Dp = 72.dp
    ) : ImageSize() {
        val mainValue: Float get() = ratio
    }
}
