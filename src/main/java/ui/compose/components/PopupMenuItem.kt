/*
 * Describes one popup menu entry: a title, an optional resource or vector icon, a color, and a
 * click action that defaults to doing nothing.
 */
package ui.compose.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class PopupMenuItem(
    val iconRes: Int? = null,
    val icon: ImageVector? = null,
    val title: String,
    val color: Color = Color.Unspecified,
    val onClick: () -> Unit = {}
)
