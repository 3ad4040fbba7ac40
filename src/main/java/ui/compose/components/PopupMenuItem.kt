package ui.compose.components

import graphics.CustomColor
import icons.IconImage

/**
 * Both iconRes and icon may be null; the item then has no icon.
 */
data class PopupMenuItem(
    val iconRes: Int? = null,
    val icon: IconImage? = null,
    val title: String,
    val textColor: CustomColor = CustomColor.Default,
    val onClick: () -> Unit = {}
)
