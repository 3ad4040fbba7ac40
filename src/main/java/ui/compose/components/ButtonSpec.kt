/*
 * Holds a height, text size and font weight as one immutable value with value equality.
 */
package ui.compose.components

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

data class ButtonSpec(
    val height: Dp,
    val textSize: TextUnit,
    val weight: FontWeight
)
