/*
 * Holds three related colours, soft, base and strong, as one value.
 */
package ui.compose.components

import androidx.compose.ui.graphics.Color

data class TypeTone(
    val soft: Color,
    val base: Color,
    val strong: Color
)
