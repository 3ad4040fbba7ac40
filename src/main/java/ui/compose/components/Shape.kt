/*
 * Lists the shape options; only RoundedRectangle carries a corner radius.
 */
package ui.compose.components

import androidx.compose.ui.unit.Dp

sealed class Shape {
    data object Circle : Shape()
    data object Rectangle : Shape()
    data class RoundedRectangle(val cornerRadius: Dp) : Shape()
}
