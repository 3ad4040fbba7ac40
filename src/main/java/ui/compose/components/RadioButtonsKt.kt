/*
 * Draws circular radio indicators on a Canvas and builds a right-to-left list of text options from
 * them. RadioButtonSingleSelectionPersian keeps the chosen string in remembered state, forces RTL
 * layout, and hands state and setter to radioOptionsContent, which renders one selectable row per
 * string. The indicator is a filled disc with a white center when checked and a stroked ring
 * otherwise.
 */
package ui.compose.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.ui.theme.AppTheme

@Composable
fun PinkWhiteRadioIndicator(
    checked: Boolean,
    modifier: Modifier = Modifier,
    color: Color,
    size: Dp = 20.dp,
) {
    Canvas(modifier = modifier.size(size)) {
        drawRadioIndicator(checked, color)
    }
}

private fun DrawScope.drawRadioIndicator(
    checked: Boolean,
    color: Color,
) {
    // minDimension holds the diameter and is halved below, e.g. a 16px canvas gives an 8px outer
    // radius.
    val radiusPx = this.size.minDimension
    val strokeWidthPx = 2.dp.toPx()

    if (checked) {
        drawCircle(
            color = color,
            radius = radiusPx / 2f,
        )
        // The white center uses 0.22 of the diameter, about 3.5px on 16px, leaving a colored band
        // around it.
        drawCircle(
            color = Color.White,
            radius = radiusPx * 0.22f,
        )
    } else {
        // The radius shrinks by half the stroke, so the outer edge of the 2dp ring stays inside
        // the canvas.
        drawCircle(
            color = color,
            radius = radiusPx / 2f - strokeWidthPx / 2f,
            style = Stroke(width = strokeWidthPx),
        )
    }
}


@Composable
fun RadioButtonSingleSelectionPersian(
    modifier: Modifier = Modifier,
    radiosList: List<String>,
    color: Color = AppTheme.radioButtonColor(),
) {
    // Selection starts on the first string, so an empty list throws here. The state has no key, so
    // a new list keeps the old selection.
    val (selectedOption, onOptionSelected) = remember { mutableStateOf(radiosList[0]) }
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        radioOptionsContent(
            modifier = modifier,
            radiosList = radiosList,
            selectedOption = selectedOption,
            onSelect = onOptionSelected,
            color = color
        )
    }
}

@Composable
private fun radioOptionsContent(
    modifier: Modifier,
    radiosList: List<String>,
    selectedOption: String,
    onSelect: (String) -> Unit,
    color: Color,
) {
    // selectableGroup lets accessibility services treat the rows as one radio group.
    Column(modifier = modifier.selectableGroup()) {
        for (radioText in radiosList) {
            // Selection matches by text, so duplicate strings all show as selected together.
            val isSelected = radioText == selectedOption
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .selectable(
                        selected = isSelected,
                        role = Role.RadioButton,
                        onClick = { onSelect(radioText) },
                    )
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PinkWhiteRadioIndicator(
                    checked = isSelected,
                    modifier = Modifier
                        .size(20.dp)
                        .padding(2.dp),
                    color = color,
                )
                Text(
                    text = radioText,
                    modifier = Modifier.padding(start = 16.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
